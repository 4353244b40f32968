package dev.galmelia.pixelpet.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The stored shapes of the cat collection, kept under catsV3. */
object CatCollectionStore {
    /**
     * The serial name is pinned, so moving or renaming the class keeps the stored form; fields with
     * defaults may be absent when decoding and take those defaults.
     */
    @Serializable
    @SerialName("dev.galmelia.pixelpet.data.CatCollectionStore.StoredCat")
    internal data class StoredCat(
        val id: String,
        val name: String? = null,
        val breedId: String,
        val gender: String,
        val baseColor: String,
        val pattern: String,
        val customColor: String? = null,
        val customPattern: String? = null,
        val customPaint: String? = null,
        val bornAtMillis: Long,
        val lastFedAtMillis: Long,
        val updatedAtMillis: Long,
        val parentA: String? = null,
        val parentB: String? = null,
        val bredSuccess: Boolean = false,
    )

    /**
     * Defaults let an empty object decode as an empty collection.
     */
    @Serializable
    @SerialName("dev.galmelia.pixelpet.data.CatCollectionStore.StoredCollection")
    internal data class StoredCollection(
        val cats: List<StoredCat> = emptyList(),
        val activeIds: List<String> = emptyList(),
        val focusId: String? = null,
    )
}
