package app.ui.actions

import android.animation.ValueAnimator
import dev.galmelia.pixelpet.ui.GiftBoxView
import kotlin.jvm.internal.Ref

class GiftBoxAnimationListener(
    private val view: GiftBoxView,
    private val fired: Ref.BooleanRef,
    private val onOpened: () -> Unit,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        // Clamped so progress stays in 0..1. Alpha at p = 0.75 is 1 - 0.25 * 2 = 0.5.
        val p: Float =
            (anim.animatedValue as Float).coerceIn(0f, 1f)
        view.openProgress = p
        // Fully opaque up to the halfway point, then fades out linearly.
        view.alphaFactor = (1f - ((p - 0.5f) * 2f)).coerceIn(0f, 1f)
        if (!fired.element && p >= 0.5f) {
            // Fire once, at the halfway point.
            fired.element = true
            onOpened()
        }
        view.invalidate()
    }
}
