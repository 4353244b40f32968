/*
 * Stamps the focused cat's feeding time inside a preferences edit, usable as a direct extension
 * call or as a reusable transform object.
 */
package dev.galmelia.pixelpet.data

import androidx.datastore.preferences.core.MutablePreferences
import model.Category

/** Sets the focused cat's last-fed and updated times to [now] and writes the
 *  stored collection back. */
suspend fun MutablePreferences.setCatTimestampAction(now: Long, ) {
    // Unlike fetchCollection, this makes no migration from the older keys: without stored JSON,
    // nothing is written.
    val raw = this[PreferenceKeys.catsV3]?.takeIf { it.isNotBlank() } ?: return
    var current = CatCollectionCodec.decode(raw)
    val focusId = current.focusId
    // With no focus, or a focus id that matches no cat, the list is left as it is but is still
    // re-encoded below.
    if (focusId != null) {
        val idx = current.cats.indexOfFirst { it.id == focusId }
        if (idx >= 0) {
            val cat = current.cats[idx]
            val next: (Category) -> Category = { it.copy(lastFedAtMillis = now, updatedAtMillis = now) }
            val updatedCat = next(cat)
            val updatedCats = current.cats.toMutableList().also { it[idx] = updatedCat }
            current = current.copy(cats = updatedCats)
        }
    }
    this[PreferenceKeys.catsV3] = CatCollectionCodec.encode(current)
}

/** [setCatTimestampAction] as a DataStore edit transform. */
class SetCatTimestampAction(private val now: Long) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) = prefs.setCatTimestampAction(now)
}
