package merge

import app.care.CarePush
import app.care.MergeResultV2
import app.care.ServerCat
import model.CatGender
import model.Category
import model.CollectionState

/**
 * The server decides which cats exist and how they look; for a cat on both sides the newer care
 * (name and feeding) wins, and newer local care is returned to be pushed. With no server cats the
 * focused (else first) local cat, or a new one, becomes the only cat and the starter to insert.
 */
fun CollectionState.mergeServerCats(server: List<ServerCat>): MergeResultV2 {
    if (server.isEmpty()) {
        val now = System.currentTimeMillis()
        val starter = cats.firstOrNull { it.id == focusId } ?: cats.firstOrNull() ?: Category(CatGender.F, now, now, now)
        return MergeResultV2(CollectionState(listOf(starter), listOf(starter.id), starter.id), emptyList(), starter)
    }
    val care = mutableListOf<CarePush>()
    val merged = server.map { s ->
        val newer = cats.firstOrNull { it.id == s.id && it.updatedAtMillis > s.updatedAtMillis }
        if (newer != null) care += CarePush(s.id, newer.name, newer.lastFedAtMillis, newer.updatedAtMillis)
        Category(
            s.gender, s.bornAtMillis, newer?.lastFedAtMillis ?: s.lastFedAtMillis, newer?.updatedAtMillis ?: s.updatedAtMillis,
            s.id, if (newer != null) newer.name else s.name, s.breedId, s.baseColor, s.pattern, s.customColor,
            s.customPattern, s.customPaint, s.parentA, s.parentB, s.bredSuccess,
        )
    }
    // Active ids and focus keep only cats still owned; with none left the first cat goes out.
    val ids = merged.map { it.id }
    val active = activeIds.filter { it in ids }.ifEmpty { listOf(ids.first()) }
    return MergeResultV2(CollectionState(merged, active, focusId?.takeIf { it in active } ?: active.first()), care, null)
}
