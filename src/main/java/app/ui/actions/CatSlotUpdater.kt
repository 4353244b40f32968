/*
 * Builds a state transform for one cat, either making it the focus or toggling it in or out of the
 * active set. It returns the new CollectionState, or null when nothing changes, showing a toast
 * when the user must be told why.
 */
package app.ui.actions

import android.widget.Toast
import dev.galmelia.pixelpet.ui.CollectionActivity
import model.Category
import model.CollectionState
import model.copy

class CatSlotUpdater(
    private val type: Int,
    private val cat: Category,
    private val activity: CollectionActivity,
) : (CollectionState) -> CollectionState? {
    override fun invoke(s: CollectionState): CollectionState? {
        val id = cat.id
        // A type of 0 sets the focus, and any other value toggles the cat's active state.
        when (type) {
            0 -> { // focus
                if (id == s.focus) {
                    return null // already the focus
                }
                var next = s
                // Only an active cat can become the focus, so for an inactive cat the check below
                // fails and the toast is shown.
                if (id in next.activeIds) {
                    next = next.copy(focus = id)
                }
                if (next.focus != id) {
                    Toast.makeText(activity, "Keluarkan dulu kucingnya biar bisa jadi fokus \uD83D\uDC3E", Toast.LENGTH_SHORT).show()
                    return null
                }
                return next
            }
            else -> { // toggle active
                var next = s
                val was = s.activeIds
                if (id in was) {
                    if (id in was) {
                        // If this cat held the focus, the focus moves to the first remaining
                        // active id, or becomes null when none are left; for example, with active
                        // [a, b], focus a and a toggled, the result is [b] with focus b.
                        val updatedActiveIds = was - id
                        next = next.copy(
                            activeIds = updatedActiveIds,
                            focus = if (s.focus == id) updatedActiveIds.firstOrNull() else s.focus,
                        )
                    }
                } else {
                    val owned = s.categories.any { it.id == id }
                    // At most three cats may be active at once, and only a cat present in
                    // categories can be added.
                    if (owned && id !in was && was.size < 3) {
                        // The first cat added to an empty active set also becomes the focus.
                        next = next.copy(
                            activeIds = was + id,
                            focus = if (s.activeIds.isEmpty()) id else s.focus,
                        )
                    }
                    // An unchanged size covers both refusals, a cat that isn't owned and a full
                    // set, and both show the limit toast.
                    if (next.activeIds.size == was.size) {
                        Toast.makeText(activity, "Maksimal 3 kucing keluar bareng ya \uD83D\uDC31", Toast.LENGTH_SHORT).show()
                        return null
                    }
                }
                return next
            }
        }
    }
}
