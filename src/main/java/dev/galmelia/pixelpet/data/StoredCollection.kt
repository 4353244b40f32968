package dev.galmelia.pixelpet.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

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
