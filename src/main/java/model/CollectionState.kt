package model

/** The player's cats, the ids out on the overlay (at most three) and the focused cat. */
data class CollectionState(
    val cats: List<Category>,
    val activeIds: List<String>,
    val focusId: String?,
) {
    /** The cats, as the loaders name them. */
    val items: List<Category> get() = cats
    val categories: List<Category> get() = cats
    /** The focused cat's id, as the screens name it. */
    val selectedId: String? get() = focusId
    /** The focused id, as the collection screen names it. */
    val focus: String? get() = focusId

    /** The same collection with cat [from] re-keyed as [to], in the active ids and focus too. */
    fun renameId(from: String, to: String) = CollectionState(
        cats.map { if (it.id == from) it.copy(id = to) else it },
        activeIds.map { if (it == from) to else it },
        if (focusId == from) to else focusId,
    )
}

/** The stored collection, as the repository flows name it. */
typealias CatRepository = CollectionState

/** [CollectionState.copy] under the collection screen's name for the focused id. */
fun CollectionState.copy(activeIds: List<String> = this.activeIds, focus: String?) = copy(activeIds = activeIds, focusId = focus)
