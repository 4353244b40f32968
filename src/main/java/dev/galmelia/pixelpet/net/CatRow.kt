package dev.galmelia.pixelpet.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire DTO for a cat row. `SerialName` maps each property to its snake_case column name.
 */
@Serializable
data class CatRow(
    val id: String? = null,
    @SerialName("owner_id") val ownerId: String? = null,
    val name: String? = null,
    @SerialName("born_at") val bornAt: String? = null,
    @SerialName("last_fed_at") val lastFedAt: String? = null,
    @SerialName("breed_id") val breedId: String = "koceng",
    @SerialName("base_color") val baseColor: String? = null,
    val gender: String? = null,
    val pattern: String? = null,
    @SerialName("custom_color") val customColor: String? = null,
    @SerialName("custom_pattern") val customPattern: String? = null,
    @SerialName("custom_paint") val customPaint: String? = null,
    @SerialName("acquired_via") val acquiredVia: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    // Lineage: the two parent cats and whether breeding succeeded.
    @SerialName("parent_a") val parentA: String? = null,
    @SerialName("parent_b") val parentB: String? = null,
    @SerialName("bred_success") val bredSuccess: Boolean = false,
)
