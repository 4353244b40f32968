/*
 * Reacts to a dialog click by reading the trimmed text from the input field. When that text is a
 * new, non-empty name, it passes a rename request and a completion handler to the activity's
 * restartSync.
 */
package app.ui.actions

import android.content.DialogInterface
import android.widget.EditText
import dev.galmelia.pixelpet.ui.CollectionActivity
import kotlin.jvm.internal.Ref
import model.Category

class CategoryRenameListener(
    private val input: EditText,
    private val cat: Category,
    private val activity: CollectionActivity,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val newName = input.text.toString().trim()
        // Whitespace-only input ends here, and so does a name equal to the current one, so no work
        // starts. For example, input "  Toys " for a category named Toys is ignored.
        if (newName.isEmpty() || newName == cat.name) {
            return
        }
        // Shared between the rename work and its completion callback.
        val renameResult = Ref.ObjectRef<Any?>()
        activity.restartSync(
            CategoryRenameDone(renameResult, activity),
            CategoryRenameRequest(newName, renameResult, cat.id),
        )
    }
}
