package dev.galmelia.pixelpet.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Random
import kotlin.math.sin

/**
 * Pixel confetti: square pieces fall, sway side to side, and wrap back to the top, so the
 * celebration keeps going until the view is detached.
 */
class PixelConfettiView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * x and y are fractions of the view's width and height; size is in dp.
     */
    private class Particle(var x: Float, var y: Float, val size: Float, val color: Int, val speed: Float, val sway: Float, val phase: Float)

    // Pixel palette.
    private val palette = intArrayOf(0xFFF59A3C.toInt(), 0xFF31C48D.toInt(), 0xFF5A8DEE.toInt(), 0xFFF25CA2.toInt(), 0xFFF4D35E.toInt(), 0xFFB084EB.toInt(), 0xFFD64545.toInt(), 0xFF7FA45B.toInt())

    private val paint = Paint()
    private val particles = ArrayList<Particle>(26)
    private var startTime = 0L
    private var elapsed = 0f
    var running = false

    init {
        // Fixed seed, so the pieces start out the same way every time.
        val rng = Random(42)
        repeat(26) {
            particles += Particle(
                x = rng.nextFloat(),              // start spread along the full width
                y = rng.nextFloat(),              // possibly already mid-fall
                size = 6f + rng.nextFloat() * 6f, // small pixel-sized square
                color = palette[rng.nextInt(palette.size)],
                speed = 0.06f + rng.nextFloat() * 0.10f,   // view heights per second
                sway = 0.01f + rng.nextFloat() * 0.02f,
                phase = rng.nextFloat() * 6.28f,
            )
        }
    }
    fun start() {
        // Guards against starting a second frame loop.
        if (running) return
        running = true
        startTime = System.currentTimeMillis()
        postInvalidateOnAnimation()
    }

    override fun onDetachedFromWindow() {
        // Stops the loop at the next frame; attaching again does not restart it without start().
        running = false
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // The frame loop continues only from the end of this method.
        if (!running || width == 0) return
        val now = System.currentTimeMillis()
        // Frame time capped at 64 ms, so a stalled frame doesn't make the pieces jump.
        val dt = (now - startTime).coerceAtMost(64L) / 1000f
        startTime = now
        elapsed += dt
        val density = resources.displayMetrics.density
        for (p in particles) {
            p.y += p.speed * dt
            // Past 1.05 a piece moves back to about -0.05, just above the top edge.
            if (p.y > 1.05f) p.y -= 1.1f      // tumble back up off-screen — continuous
            // Sway is 1–3 % of the width, with a period of π seconds.
            val px = (p.x + p.sway * sin(elapsed * 2f + p.phase)) * width
            val py = p.y * height
            // drawRect spans s/2 on each side, so the square's side is s; size 8 at density 2
            // gives an 8-pixel square.
            val s = p.size * density / 2f
            paint.color = p.color
            // Sharp-cornered square → reads as a pixel, not a circle/rect render.
            canvas.drawRect(px - s / 2, py - s / 2, px + s / 2, py + s / 2, paint)
        }
        postInvalidateOnAnimation()
    }
}
