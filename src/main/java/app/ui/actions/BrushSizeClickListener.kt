/*
 * Click listener that sets the canvas brush to sizes[index], then has the activity highlight that
 * choice.
 */
package app.ui.actions

import android.view.View
import dev.galmelia.pixelpet.ui.PaintActivity

class BrushSizeClickListener(
    private val activity: PaintActivity,
    private val sizes: IntArray,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.canvas.brushSize = sizes[index]
        activity.updateSizeSelection(index)
    }
}
