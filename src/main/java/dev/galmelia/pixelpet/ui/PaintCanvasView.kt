package dev.galmelia.pixelpet.ui

import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.toColorInt
import java.util.ArrayDeque

/** The grid view. Owns the strokes so the activity can undo, clear, and read them back. */
class PaintCanvasView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /** The photo under the strokes; only its non-transparent pixels take paint. */
    var base: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }
    /** The strokes, as their own bitmap composited over the base. */
    var layer: Bitmap? = null
    var brushColor: Int = "#E9821F".toColorInt()
    /** Side of the square the brush paints around the touch, in bitmap pixels. */
    var brushSize: Int = 2
    var eraseMode: Boolean = false
    var onStroke: (() -> Unit)? = null
    /** The paint layer, under the name the button listeners use. */
    var layerBitmap: Bitmap?
        get() = layer
        set(value) { layer = value }
    /** Called after a change to the layer. */
    val onChanged get() = onStroke

    /** Layer snapshots taken as each stroke starts, newest first. */
    val undoStack = ArrayDeque<Bitmap>()

    /**
     * No filtering, so photo pixels stay hard-edged when scaled up.
     */
    private val basePaint = Paint().apply { isFilterBitmap = false }
    private val lightCellPaint = Paint().apply { color = "#FCF3DD".toColorInt() }
    private val darkCellPaint = Paint().apply { color = "#F6E7C6".toColorInt() }
    private val gridPaint = Paint().apply {
        color = Color.argb(28, 90, 58, 32)
        strokeWidth = 1f
    }
    private val srcRect = Rect()
    private val dstRect = Rect()

    /** Whether any pixel of the paint layer is not fully transparent. */
    val hasStrokes: Boolean
        get() {
            val l = layer ?: return false
            // Reads every pixel; a 64×64 layer means 4096 ints per call.
            val px = IntArray(l.width * l.height)
            l.getPixels(px, 0, l.width, 0, 0, l.width, l.height)
            // The top byte of an ARGB int is alpha.
            return px.any { it ushr 24 != 0 }
        }

    /**
     * One touch = ONE stroke = ONE undo entry: the layer is snapshotted at DOWN, before the
     * stroke's first pixel lands; the history keeps the latest 25.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Until both bitmaps exist, returning false leaves the gesture unconsumed.
        val composed = base ?: return false
        val l = layer ?: return false
        // UP and CANCEL need no work; the stroke ends once moves stop.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Analytics.track(AnalyticsEvent.BRUSH)
                layer?.let {
                    // A copy, because applyBrush edits the live layer in place.
                    undoStack.addFirst(it.copy(Bitmap.Config.ARGB_8888, true))
                    // The oldest snapshots drop off the tail.
                    while (undoStack.size > 25) undoStack.pollLast()
                }
                applyBrush(event, composed, l)
            }
            MotionEvent.ACTION_MOVE -> applyBrush(event, composed, l)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val composed = base ?: return
        val l = layer ?: return
        // Checkerboard behind the art, 12 cells across.
        val cell = width / 12f
        var row = 0
        while (row * cell < height) {
            var column = 0
            while (column * cell < width) {
                canvas.drawRect(column * cell, row * cell, (column + 1) * cell, (row + 1) * cell,
                    if ((column + row) % 2 == 0) lightCellPaint else darkCellPaint)
                column++
            }
            row++
        }
        // Both layers read the SAME source rect, so they scale identically and align pixel-for-pixel.
        srcRect.set(0, 0, composed.width, composed.height)
        dstRect.set(0, 0, width, height)
        canvas.drawBitmap(composed, srcRect, dstRect, basePaint)
        // The layer is drawn with the base's source rect, so it must be the same size as the base.
        canvas.drawBitmap(l, srcRect, dstRect, basePaint)

        // Pixel grid lines, only once a bitmap pixel is at least 6 view pixels wide.
        val pixel = width.toFloat() / composed.width
        if (pixel >= 6f) {
            var x = pixel
            while (x < width) {
                canvas.drawLine(x, 0f, x, height.toFloat(), gridPaint)
                x += pixel
            }
            var y = pixel
            while (y < height) {
                canvas.drawLine(0f, y, width.toFloat(), y, gridPaint)
                y += pixel
            }
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val side = MeasureSpec.getSize(widthSpec)   // square, as wide as offered
        setMeasuredDimension(side, side)
    }

    /**
     * Paints a brushSize square at the touch, limited to the photo's non-transparent pixels.
     * Erase writes fully transparent pixels, so the base shows through again.
     */
    private fun applyBrush(event: MotionEvent, composed: Bitmap, layer: Bitmap) {
        // The view is square and the photo fills its width; at scale 10, a touch at x = 55 lands
        // on pixel 5.
        val scale = width.toFloat() / composed.width
        val cx = (event.x / scale).toInt()
        val cy = (event.y / scale).toInt()
        var changed = false
        // Size 1 covers offset 0, size 2 covers 0..1, size 4 covers -1..2, so even sizes lean
        // right and down.
        val r = (brushSize - 1) / 2
        for (dy in -r..brushSize - 1 - r) for (dx in -r..brushSize - 1 - r) {
            val x = cx + dx
            val y = cy + dy
            if (x < 0 || y < 0 || x >= composed.width || y >= composed.height) continue
            if (composed.getPixel(x, y) ushr 24 == 0) continue        // not the cat
            layer.setPixel(x, y, if (eraseMode) 0 else brushColor)
            changed = true
        }
        if (changed) {
            // Called only when at least one pixel was written.
            onStroke?.invoke()
            invalidate()
        }
    }
}
