/*
 * Handles the per-cat buttons on a collection card by switching on kind. Kinds 3 and 2 open the
 * breed-invite and paint screens for this cat. Kind 1 and every unlisted kind restart the
 * activity's sync with a CatSlotUpdater. Kind 0 opens a rename dialog that CategoryRenameListener
 * saves, and the dialog is remembered on the activity.
 */
package app.ui.actions

import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import model.Category
import dev.galmelia.pixelpet.ui.BreedInviteActivity
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.PaintActivity

// Aksi tombol per kucing di [CollectionActivity]; [kind] memilih aksinya.
internal class CatCardClickListener(
    private val kind: Int,
    private val cat: Category,
    private val activity: CollectionActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Kinds 3 and 2 differ only in the target screen; both pass cat.id under the "cat_id"
            // extra.
            3 -> {
                val intent = Intent(activity, BreedInviteActivity::class.java)
                intent.putExtra("cat_id", cat.id)
                activity.startActivity(intent)
            }
            2 -> {
                val intent = Intent(activity, PaintActivity::class.java)
                intent.putExtra("cat_id", cat.id)
                activity.startActivity(intent)
            }
            // This branch and the else branch both pass null first; they differ only in the
            // updater's first argument, 1 versus 0.
            1 -> activity.restartSync(null, CatSlotUpdater(1, cat, activity))
            0 -> {
                val input = EditText(activity)
                input.setText(cat.name ?: "")
                input.setFilters(arrayOf(InputFilter.LengthFilter(20)))
                // The current name is prefilled with the cursor after it and capped at 20
                // characters.
                input.setSelection(input.text.length)

                // Converts 16 dp to pixels, so a density of 2.0 gives 32 px of side padding.
                val pad = (16 * activity.resources.displayMetrics.density).toInt()
                val frame = FrameLayout(activity)
                frame.setPadding(pad, 0, pad, 0)
                frame.addView(input)

                // Any dialog still open is closed first, so renameDialog tracks only the new
                // one.
                activity.renameDialog?.dismiss()
                val d = AlertDialog.Builder(activity)
                    .setTitle("Ganti nama kucing")
                    .setView(frame)
                    .setNegativeButton("Batal", null)
                    .setPositiveButton("Simpan", CategoryRenameListener(input, cat, activity))
                    .create()
                d.show()
                // It is stored after show so that the next rename tap can dismiss it.
                activity.renameDialog = d
            }
            else -> activity.restartSync(null, CatSlotUpdater(0, cat, activity))
        }
    }
}
