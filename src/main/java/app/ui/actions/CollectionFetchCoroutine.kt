package app.ui.actions

import dev.galmelia.pixelpet.ui.CollectionActivity
import kotlin.jvm.internal.Ref

internal suspend fun CollectionActivity.fetchCollectionInto(
    selector: (CollectionState) -> CollectionState?,
    onDone: (() -> Unit)?,
) {
    try {
        val holder = Ref.ObjectRef<CollectionState?>()
        repo.fetchCollection(collectionFetchStep(selector, updated1 = 1, holder = holder))
        val updated2 = holder.element
        // A null holder leaves the selection unpersisted and skips onDone.
        if (updated2 == null) {
            return
        }
        CollectionActivity.persistSelection(this, updated2)
        CollectionActivity.renderRows(this, updated2)
        onDone?.invoke()
    } finally {
        // Cleared on every exit, including the early return and exceptions.
        syncing = false
    }
}
