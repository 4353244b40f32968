package app.ui.actions

import kotlin.jvm.internal.Ref
import model.CollectionState

/**
 * Renames the cat [catId] to [newName] and keeps the renamed cat in [renamed]; null (no change)
 * when the cat is not in the collection.
 */
class CategoryRenameRequest(
    private val newName: String,
    private val renamed: Ref.ObjectRef<Any?>,
    private val catId: String,
) : (CollectionState) -> CollectionState? {
    override fun invoke(s: CollectionState): CollectionState? {
        val cat = s.cats.firstOrNull { it.id == catId } ?: return null
        // The new updatedAt lets the name win when the server's cats are merged in.
        val next = cat.copy(name = newName, updatedAtMillis = System.currentTimeMillis())
        renamed.element = next
        return s.copy(cats = s.cats.map { if (it.id == catId) next else it })
    }
}
