package dev.galmelia.pixelpet.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

/** Pixel gift box on the onboarding screen; the lid lifts and tilts with openProgress. */
class GiftBoxView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Anti-aliasing stays off so rectangle edges remain hard-edged for the pixel look.
     */
    private val paint = Paint().apply { isAntiAlias = false }
    var openProgress = 0f
    var progress: Float
        get() = openProgress
        set(value) { openProgress = value }
    var animator: ValueAnimator? = null
    var wobblePhase: Float = 0f
    /** Color of the box body and lid. */
    private val bodyColor = Color.parseColor("#E8933B")
    /** Darker shade along the bottom of the body and the lid. */
    private val shadowColor = Color.parseColor("#C9762A")
    /** Ribbon and bow color. */
    private val ribbonColor = Color.parseColor("#F7E7C8")
    /** Ribbon highlight and bow knot color. */
    private val highlightColor = Color.parseColor("#E4CFA6")
    /** Opacity factor, written to the paint as an alpha before the lid is drawn. */
    var alphaFactor = 1f
    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w == 0f || h == 0f) return
        // The box fits 60% of the width and 40% of the height. For example, a 1000x2000 view gives
        // min(600, 800) = 600, so the body is 600x480 and the lid is 144 tall.
        val bodySize = minOf(w * 0.6f, h * 0.4f)
        val bodyHeight = bodySize * 0.8f
        val lidHeight = bodySize * 0.24f
        val cx = w / 2f
        // This centers the body vertically at 56% of the view height.
        val bodyTop = h * 0.56f - bodyHeight / 2f
        val bodyLeft = cx - bodySize / 2f

        // Ribbon thickness proportional to box size.
        val ribbonThickness = bodySize * 0.18f
        // Small wobble around the bottom center of the box.
        val wobble = sin(wobblePhase) * 0.05f
        canvas.save()
        // The wobble is at most ±0.05 rad (about ±2.9°), pivoting on the bottom center so the box
        // rocks on its base.
        canvas.rotate(Math.toDegrees(wobble.toDouble()).toFloat(), cx, bodyTop + bodyHeight)
        paint.color = bodyColor
        canvas.drawRect(bodyLeft, bodyTop, bodyLeft + bodySize, bodyTop + bodyHeight, paint)
        // Darker strip along the bottom.
        paint.color = shadowColor
        canvas.drawRect(bodyLeft, bodyTop + bodyHeight * 0.84f, bodyLeft + bodySize, bodyTop + bodyHeight, paint)
        // Vertical ribbon (center)
        paint.color = ribbonColor
        canvas.drawRect(cx - ribbonThickness / 2f, bodyTop, cx + ribbonThickness / 2f, bodyTop + bodyHeight, paint)
        // Highlight strip on the left edge of the vertical ribbon.
        paint.color = highlightColor
        canvas.drawRect(cx - ribbonThickness / 2f, bodyTop, cx - ribbonThickness / 2f + ribbonThickness * 0.3f, bodyTop + bodyHeight, paint)
        // Lid, slightly wider than the body; it lifts as openProgress grows.
        val lidWidth = bodySize * 1.14f
        val lidLeft = cx - lidWidth / 2f
        val baseLidBottom = bodyTop
        // At openProgress 1 the lid rises by 26% of the view height, e.g. 520 px when h = 2000.
        val lidShift = baseLidBottom - openProgress * h * 0.26f
        val lidTop = lidShift - lidHeight
        paint.alpha = (alphaFactor * 255).toInt().coerceIn(0, 255)
        // The lid tilts around its bottom center as it lifts, drawn on a layer of that alpha: each
        // paint.color below resets the paint's own alpha.
        canvas.saveLayerAlpha(null, paint.alpha)
        // The tilt reaches -12° at openProgress 1, pivoting on the lid's bottom center. It is
        // nested inside the wobble, so the lid rocks with the box.
        canvas.rotate(12f * -openProgress, cx, lidShift)
        paint.color = bodyColor
        canvas.drawRect(lidLeft, lidTop, lidLeft + lidWidth, lidShift, paint)
        // Darker strip along the bottom of the lid.
        paint.color = shadowColor
        canvas.drawRect(lidLeft, lidShift - lidHeight * 0.34f, lidLeft + lidWidth, lidShift, paint)

        // Vertical ribbon on the lid, in line with the ribbon on the body.
        paint.color = ribbonColor
        canvas.drawRect(cx - ribbonThickness / 2f, lidTop, cx + ribbonThickness / 2f, lidShift, paint)
        // Bow loops above the lid
        val bowSize = lidHeight * 1.0f
        paint.color = ribbonColor
        // Each loop extends 0.15 of bowSize down into the lid. The 0.3 bowSize gap between the
        // loops is covered by the 0.48-wide knot.
        canvas.drawRect(cx - bowSize, lidTop - bowSize, cx - bowSize * 0.15f, lidTop + bowSize * 0.15f, paint)
        canvas.drawRect(cx + bowSize * 0.15f, lidTop - bowSize, cx + bowSize, lidTop + bowSize * 0.15f, paint)
        // Bow knot
        paint.color = highlightColor
        canvas.drawRect(cx - bowSize * 0.24f, lidTop - bowSize * 0.7f, cx + bowSize * 0.24f, lidTop + bowSize * 0.15f, paint)
        // This restore undoes only the lid tilt and lays the faded lid down. The restore below
        // undoes the wobble, so the two saves and restores must stay paired.
        canvas.restore()
        // Reset the alpha for the next draw.
        paint.alpha = 255
        canvas.restore()
    }

    override fun onDetachedFromWindow() {
        // The wobble animator repeats forever, so it is cancelled here to stop it invalidating a
        // detached view.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

}
