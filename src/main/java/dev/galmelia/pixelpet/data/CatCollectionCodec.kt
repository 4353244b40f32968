/*
 * Converts the cat collection to and from a JSON string for storage. encode copies each Category
 * into a CatCollectionStore.StoredCat, keeping the gender as its enum name, and wraps the list
 * with the active ids and focus id. decode reverses this through the private toCat mapping. Empty
 * or unreadable input gives the shared EMPTY state instead of an error, so callers can decode
 * whatever is stored.
 */
package dev.galmelia.pixelpet.data

import kotlinx.serialization.json.Json
import model.CatGender
import model.Category
import model.CollectionState

object CatCollectionCodec {
    /**
     * Unknown keys in stored JSON are skipped on decode, and fields that hold default values are
     * still written on encode.
     */
    @JvmField internal val json = Json(builderAction = JsonSettings.DEFAULT)

    @JvmStatic fun encode(state: CollectionState): String =
        json.encodeToString(
            CatCollectionStore.StoredCollection.serializer(),
            CatCollectionStore.StoredCollection(
                cats = state.cats.map { cat ->
                    CatCollectionStore.StoredCat(
                        id = cat.id,
                        name = cat.name,
                        breedId = cat.breedId,
                        gender = cat.gender.name,
                        baseColor = cat.baseColor,
                        pattern = cat.pattern,
                        customColor = cat.customColor,
                        customPattern = cat.customPattern,
                        customPaint = cat.customPaint,
                        bornAtMillis = cat.bornAtMillis,
                        lastFedAtMillis = cat.lastFedAtMillis,
                        updatedAtMillis = cat.updatedAtMillis,
                        parentA = cat.parentA,
                        parentB = cat.parentB,
                        bredSuccess = cat.bredSuccess,
                    )
                },
                activeIds = state.activeIds,
                focusId = state.focusId,
            ),
        )

    /**
     * Shared result for missing or undecodable data: no cats, no active ids, no focus.
     */
    val EMPTY = CollectionState(emptyList(), emptyList(), null)

    fun decode(raw: String?): CollectionState {
        if (raw.isNullOrBlank()) return EMPTY
        return try {
            val stored = json.decodeFromString(
                CatCollectionStore.StoredCollection.serializer(),
                raw,
            )
            CollectionState(
                cats = stored.cats.map { it.toCat() },
                activeIds = stored.activeIds,
                focusId = stored.focusId,
            )
        } catch (e: IllegalArgumentException) {
            // kotlinx.serialization's SerializationException extends IllegalArgumentException, so
            // malformed JSON ends here, while other exception types propagate.
            EMPTY
        }
    }

    /**
     * A gender name that matches no CatGender constant falls back to F rather than failing the
     * whole decode.
     */
    private fun CatCollectionStore.StoredCat.toCat(): Category =
        Category(
            id = id,
            name = name,
            breedId = breedId,
            gender = runCatching { CatGender.valueOf(gender) }.getOrDefault(CatGender.F),
            baseColor = baseColor,
            pattern = pattern,
            customColor = customColor,
            customPattern = customPattern,
            customPaint = customPaint,
            bornAtMillis = bornAtMillis,
            lastFedAtMillis = lastFedAtMillis,
            updatedAtMillis = updatedAtMillis,
            parentA = parentA,
            parentB = parentB,
            bredSuccess = bredSuccess,
        )


}
