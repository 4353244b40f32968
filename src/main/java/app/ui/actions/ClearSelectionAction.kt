package app.ui.actions

import android.view.View

/** Clears the selected state of a view. */
object ClearSelectionAction : (View) -> Unit {
    override fun invoke(view: View) {
        // Can be passed wherever a (View) -> Unit is expected, such as forEach.
        view.isSelected = false
    }
}
