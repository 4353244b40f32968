/*
 * Handles the paint screen's buttons by the action code given at construction. Code 0 closes the
 * screen, and 1 restores the newest snapshot from the canvas undo stack. Code 2 saves a snapshot
 * and clears the drawing layer, and any other code sends the design to purchase. Undo and reset
 * share undoStack as a deque with the newest entry at the front, capped at 25 entries. Purchase
 * needs strokes or a changed base colour, and it passes the colour as hex and the strokes as a
 * Base64 PNG.
 */
package app.ui.actions

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.widget.Toast
import dev.galmelia.pixelpet.ui.PaintActivity
import dev.galmelia.pixelpet.ui.PurchaseActivity
import java.io.ByteArrayOutputStream

class PaintClickListener(private val activity: PaintActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
                0 -> { // Close Button
                    activity.finish()
                }
                1 -> { // Undo Button
                    val canvas = activity.canvas
                    // On an empty stack pollFirst returns null, so undo then does nothing.
                    val previous = canvas.undoStack.pollFirst()
                    if (previous != null) {
                        canvas.layerBitmap = previous
                        canvas.onChanged?.invoke()
                        canvas.invalidate()
                    }
                }
                2 -> { // Reset Button
                    val canvas = activity.canvas
                    val layer = canvas.layerBitmap
                    if (layer != null) {
                        // Simpan salinan untuk undo, paling banyak 25 langkah
                        canvas.undoStack.addFirst(layer.copy(Bitmap.Config.ARGB_8888, true))
                        // The oldest snapshots are dropped from the back. For example, a 26th push
                        // is followed by one pollLast, which leaves 25.
                        while (canvas.undoStack.size > 25) {
                            canvas.undoStack.pollLast()
                        }
                        layer.eraseColor(Color.TRANSPARENT)
                        canvas.onChanged?.invoke()
                        canvas.invalidate()
                    }
                }
                else -> { // Lanjut ke pembelian
                    val project = activity.project ?: return
                    if (!activity.canvas.hasStrokes && activity.baseHsv == null) {
                        Toast.makeText(activity, "Coret dulu kucingmu, atau ubah warna dasarnya \uD83D\uDC3E",
                            Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The alpha byte is masked off before formatting, so HSV (0, 1, 1) gives
                    // 0xFFFF0000 and becomes "#FF0000". Without a base colour the project's
                    // default is used.
                    val req = activity.baseHsv?.let { String.format("#%06X", Color.HSVToColor(it) and 0x00FFFFFF) }
                        ?: project.defaultColor
                    // With no strokes, req_paint is sent as null and only the colour request
                    // counts.
                    val png: String? = if (activity.canvas.hasStrokes) {
                        ByteArrayOutputStream().also { activity.canvas.layer?.compress(Bitmap.CompressFormat.PNG, 100, it) }
                            .toByteArray().let { Base64.encodeToString(it, Base64.NO_WRAP) }
                    } else null
                    activity.startActivity(
                        PurchaseActivity.purchaseIntent(activity, "custom_basic", "Custom Warna & Motif",
                            5000)
                            .putExtra("target_cat_id", project.targetCatId)
                            .putExtra("req_color", req)
                            .putExtra("req_pattern", "lukis")
                            .putExtra("req_paint", png)
                    )
                    // The paint screen closes after the purchase screen is launched.
                    activity.finish()
                }
            }
    }
}
