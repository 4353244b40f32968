package app.pet

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.overlay.PetOverlayService

/**
 * Speech bubble for [PetOverlayService]. [getBubbleLayout] builds the bubble once and
 * reuses it; [dismiss] cancels the pending hide and removes the bubble.
 */
class OverlayBubble(
    service: PetOverlayService,
    val windowManager: WindowManager
) {
    private val context: Context = service
    private val density: Float = context.resources.displayMetrics.density
    private var layout: LinearLayout? = null
    private var label: TextView? = null
    private val handler = Handler(Looper.getMainLooper())
    var layoutParams: WindowManager.LayoutParams? = null
    private val bubbleWidth = (240f * density).toInt()
    /** Incremented by every [dismiss]; a delayed removal only runs while it still matches. */
    var generation = 0

    /** Hides the bubble when posted. */
    private val hideTask = Runnable { dismiss() }

    /**
     * Built once. Later calls return the same layout, and nothing here attaches it to the window.
     */
    fun getBubbleLayout(): LinearLayout {
        val existingLayout = layout
        if (existingLayout != null) return existingLayout
        val labelView = TextView(context).also { textView ->
            textView.setBackgroundResource(R.drawable.bubble_bg)
            val inset = (10 * density).toInt(); val vertical = (8 * density).toInt()
            textView.setPadding(inset, vertical, inset, vertical)
            textView.setTextColor(-0xd4dce0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            textView.gravity = Gravity.CENTER
            // At most two lines, ellipsized at the end.
            textView.maxLines = 2
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.includeFontPadding = false
            // Keeps the text 14 dp narrower than the bubble width that placeAbove assumes.
            textView.maxWidth = bubbleWidth - (14 * density).toInt()
            // If the font fails to load, the default typeface stays.
            runCatching { ResourcesCompat.getFont(textView.context, R.font.pixel_font) }
                .getOrNull()?.let { textView.typeface = it }
        }
        val bubbleTail = View(context).also { it.setBackgroundResource(R.drawable.bubble_tail) }
        val newLayout = LinearLayout(context).also { ls ->
            ls.orientation = LinearLayout.VERTICAL
            ls.gravity = Gravity.CENTER_HORIZONTAL
            ls.addView(
                labelView,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { params -> params.gravity = Gravity.CENTER_HORIZONTAL })
            val tailHeight = (8 * density).toInt()
            ls.addView(
                bubbleTail,
                LinearLayout.LayoutParams((12 * density).toInt(), tailHeight).also { tailParams ->
                    tailParams.gravity = Gravity.CENTER_HORIZONTAL
                    // The negative margin tucks the tail 2 dp under the body, so no seam shows.
                    tailParams.topMargin = -(2 * density).toInt()
                })
        }
        layout = newLayout
        label = labelView
        return newLayout
    }

    /**
     * Cancels the pending hide, invalidates scheduled removals and removes the bubble.
     */
    fun dismiss() {
        // The hide is cancelled and the generation bumped before the null check. This invalidates
        // pending removals even when no layout was built.
        handler.removeCallbacks(hideTask)
        generation++
        val container = layout ?: return
        container.animate().cancel()
        // removeView fails on a view not attached to the window, hence the parent check and
        // runCatching.
        runCatching { if (container.parent != null) windowManager.removeView(container) }
    }

    /** Compute bubble x/y so it sits above the anchor, clamped to the screen. */
    fun placeAbove(
            params: WindowManager.LayoutParams,
            anchorX: Int, anchorTop: Int, anchorWidth: Int, bubbleHeight: Int) {
        val dm = context.resources
            .displayMetrics
        val gap = (4 * density).toInt()
        // Centres the bubble on the anchor. At density 1, anchorX 100 and anchorWidth 80 give centre 140
        // and left 20.
        val centre = anchorX + anchorWidth / 2
        val left = centre - bubbleWidth / 2
        val maxLeft = dm.widthPixels - bubbleWidth
        // Math.max keeps the range non-empty on screens narrower than the bubble, since coerceIn
        // throws when min > max.
        params.x = left.coerceIn(0, Math.max(0, maxLeft))
        val top = anchorTop - bubbleHeight - gap
        // With no room above the anchor, the bubble is pinned to the top edge.
        params.y = if (top >= 0) top else 0
    }

    private companion object
}
