/*
 * Runs the onboarding gift tap. On the first click it marks the page as shown and restarts the
 * gift box progress from zero with a 600 ms overshooting animator. Each animator frame goes to
 * GiftBoxAnimationListener, along with a shared tapped flag and the showPage action. showPage
 * crops the first square frame of the white cat sheet and pops the cat in with a scale and upward
 * slide. It then starts the confetti and shows the greeting and hint. activity.pageShown is the
 * shared state that stops later clicks from restarting this.
 */
package app.ui.actions

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.ui.GiftBoxView
import dev.galmelia.pixelpet.ui.OnboardingActivity
import dev.galmelia.pixelpet.ui.PixelConfettiView

class OnboardingGiftClickListener(private val activity: OnboardingActivity, private val giftBox: GiftBoxView, private val confetti: PixelConfettiView, private val catImage: ImageView, private val messageView: TextView, private val hintView: TextView) : View.OnClickListener {
    override fun onClick(view: View) {
        // Once pageShown is true, later clicks do nothing.
        if (!activity.pageShown) {
            activity.pageShown = true
            val showPage = {
                    val sheet = BitmapFactory.decodeResource(activity.resources, R.drawable.cat_white)
                    // Ambil potongan persegi paling kiri, sisinya setinggi bitmap
                    val square = Bitmap.createBitmap(sheet, 0, 0, sheet.height, sheet.height)
                    val drawable = BitmapDrawable(activity.resources, square).apply {
                          // Bitmap filtering is turned off so the small pixel frame stays sharp
                          // rather than blurred when the view scales it up.
                          paint.isFilterBitmap = false
                    }
                    catImage.setImageDrawable(drawable)
                    catImage.visibility = View.VISIBLE
                    catImage.scaleX = 0f
                    catImage.scaleY = 0f
                    catImage.translationY = 40f
                    catImage.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .translationY(0f)
                        .setInterpolator(OvershootInterpolator(3f))
                        .setDuration(520)
                        .start()

                    confetti.start()

                    messageView.text = "Kenalan, yuk! Ini Koceng,\nkucing pertamamu 🎉"
                    hintView.visibility = View.VISIBLE
            }

            // Any animator the gift box already holds is cancelled before progress is set back to
            // zero.
            giftBox.animator?.cancel()

            giftBox.progress = 0f
            // This flag starts false and is handed to the listener together with showPage.
            val tapped = kotlin.jvm.internal.Ref.BooleanRef()
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 600
                // Overshoot with tension 2 lets the value pass 1 briefly before it settles.
                interpolator = OvershootInterpolator(2f)
                addUpdateListener(app.ui.actions.GiftBoxAnimationListener(giftBox, tapped, showPage))
                start()
            }
        }
    }
}
