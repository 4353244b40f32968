/*
 * Describes one catalog entry decoded from JSON, where @SerialName maps snake_case keys such as
 * price_idr and item_type onto the camelCase properties.
 */
package dev.galmelia.pixelpet.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing breed_id, allowed_colors or allowed_patterns decodes to its null default, while every
 * other field must be present.
 */
@Serializable
@SerialName("dev.galmelia.pixelpet.net.StoreClient.CatalogRow")
internal data class CatalogRow(
    val id: String,
    @SerialName("item_type") val itemType: String,
    @SerialName("breed_id") val breedId: String? = null,
    val title: String,
    @SerialName("price_idr") val priceIdr: Int,
    @SerialName("allowed_colors") val allowedColors: List<String>? = null,
    @SerialName("allowed_patterns") val allowedPatterns: List<String>? = null,
    val sort: Int,
)
