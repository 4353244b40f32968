/*
 * Re-sizes and places home-screen views whenever a watched view is laid out, and the kind chooses
 * the work. Kind 0 hands off to resizeRoomPet. Kind 1 sizes the name-age text as fractions of
 * imgTopbar, and kind 2 calls layoutFill and lays the hearts along band. Other kinds post a
 * ViewPostTask for a carousel manager.
 */
package app.ui.actions

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.carousel.CarouselLayoutManager
import dev.galmelia.pixelpet.ui.HomeActivity
import tasks.ViewPostTask

/**
 * [kind] controls target layout role.
 */
class LayoutChangeListener(
    private val kind: Int,
    private val target: Any,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // target must match kind: HomeActivity for 0 to 2, CarouselLayoutManager otherwise. A
        // mismatch throws ClassCastException.
        // Home's passes with unchanged bounds are skipped: setting the same layout params again
        // would request another layout, and so on without end.
        if (kind <= 2 && left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) return
        when (kind) {
            0 -> (target as HomeActivity).resizeRoomPet()
            1 -> {
                val home = target as HomeActivity
                val w = home.imgTopbar.width
                val h = home.imgTopbar.height
                // Before the top bar is measured its size is 0, so the pass waits for a later one.
                // A bar 400 by 110 gives left 30, top 25, width 248 and height 63.
                if (w != 0 && h != 0) {
                    val lp =
                        home.txtCatNameAge.layoutParams as FrameLayout.LayoutParams
                    lp.leftMargin = (w * 0.075f).toInt(); lp.topMargin = (h * 0.2273f).toInt()
                    lp.width = (w * 0.620f).toInt();   lp.height = (h * 0.581f).toInt()
                    home.txtCatNameAge.layoutParams = lp
                }
            }
            2 -> {
                val home = target as HomeActivity
                home.layoutFill()
                val w = home.band.width
                val h = home.band.height
                if (w != 0 && h != 0) {
                    // Each step truncates. A band 800 by 200 gives hearts 49 tall and 55 wide with
                    // top 116, and left margins 302, 377 and 452 for the first three.
                    val bandH = (h * 0.2498f).toInt()
                    val heartW = (bandH * 1.125f).toInt()
                    val heartTop = (h * 0.5847f).toInt()
                    home.hearts.forEachIndexed { index, heart ->
                        val lp =
                            heart.layoutParams as FrameLayout.LayoutParams
                        lp.width = heartW; lp.height = bandH
                        lp.leftMargin = (w * (0.378f + index * 0.0935f)).toInt()
                        lp.topMargin = heartTop
                        heart.layoutParams = lp
                    }
                }
            }
            else -> {
                val manager = target as CarouselLayoutManager
                // Kinds above 2 pass the early return, so the bounds change is checked here, and
                // the carousel work is posted to run after this layout pass.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(ViewPostTask(1, manager))
                }
            }
        }
    }
}
