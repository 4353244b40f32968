/*
 * Catalog entry data: an IDR price, a nullable breed, and allowed colors and patterns.
 */
package dev.galmelia.pixelpet.net

data class CatalogItem(
val id: String,
val itemType: String,
val breedId: String?,
val title: String,
val priceIdr: Int,
val allowedColors: List<String>,
val allowedPatterns: List<String>,
val sort: Int
)
