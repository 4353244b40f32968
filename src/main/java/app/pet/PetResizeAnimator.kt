/*
 * Shrinks the pet window along an upward arc on each animation frame. The animated value drives
 * both the view's display size and the window's layout params, keeping originalX as the horizontal
 * centre. Update failures are ignored.
 */
package app.pet

import android.animation.ValueAnimator
import kotlin.math.sin

internal class PetResizeAnimator(
    private val originalWindowSize: Int,
    private val petViewRef: PetView,
    private val originalDisplaySize: Float,
    private val owner: PetOverlayController,
    private val originalX: Int,
    private val originalY: Int,
    animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val f = animation.animatedValue as Float
        // With a 200 px window, f = 0.5 gives fs = 0.765, a 153 px window, an arc of 28 and lp.y =
        // originalY + 23 - 28.
        val fs = (1.0f - 0.94f * f * f).coerceIn(0.02f, 1.0f)
        val newW = (originalWindowSize * fs).toInt().coerceAtLeast(1)
        val arc = 0.14f * originalWindowSize * sin(Math.PI * f).toFloat()
        val newDisplay = (originalDisplaySize * fs).toInt().coerceAtLeast(1)
        petViewRef.setDisplaySize(newDisplay)
        val lp = owner.layoutParams
        lp.width = newW; lp.height = newW
        lp.x = originalX - newW / 2
        lp.y = originalY + ((originalWindowSize - newW) * 0.5f).toInt() - arc.toInt()
        runCatching { owner.windowManager.updateViewLayout(petViewRef, lp) }
    }
}
