package app.ui.actions

import dev.galmelia.pixelpet.ui.CollectionActivity
import kotlin.jvm.internal.Ref
import model.CollectionState

internal suspend fun CollectionActivity.fetchCollectionInto(
    selector: (CollectionState) -> CollectionState?,
    onDone: (() -> Unit)?,
) {
    try {
        val holder = Ref.ObjectRef<CollectionState?>()
        repo.fetchCollection(collectionFetchStep(selector, holder = holder))
        val updated = holder.element
        // A null holder leaves the selection unpersisted and skips onDone.
        if (updated == null) {
            return
        }
        CollectionActivity.persistSelection(this, updated)
        CollectionActivity.renderRows(this, updated)
        onDone?.invoke()
    } finally {
        // Cleared on every exit, including the early return and exceptions.
        syncing = false
    }
}

// One DataStore edit step: the selector's state is kept in [holder] and saved; a null from the
// selector keeps the current state.
internal fun collectionFetchStep(
    selector: (CollectionState) -> CollectionState?,
    holder: Ref.ObjectRef<CollectionState?>,
): (CollectionState) -> CollectionState = { current ->
    holder.element = selector(current)
    holder.element ?: current
}

/** The screen's sync step: runs [callback] as one collection edit, then [action]. */
internal class CollectionFetchCoroutine(
    private val activity: CollectionActivity,
    private val action: (() -> Unit)?,
    private val callback: (CollectionState) -> CollectionState?,
) {
    suspend fun invoke() = activity.fetchCollectionInto(callback, action)
}
