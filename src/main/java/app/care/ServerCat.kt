/*
 * Holds one cat's server record: name, breed, gender, looks, parents, breeding result and
 * timestamps.
 */
package app.care

import model.CatGender

/**
 * Name, custom looks and parents are nullable; every other field is required.
 */
data class ServerCat(
    val id: String,
    val name: String?,
    val breedId: String,
    val gender: CatGender,
    val baseColor: String,
    val pattern: String,
    val customColor: String?,
    val customPattern: String?,
    val customPaint: String?,
    val bornAtMillis: Long,
    val lastFedAtMillis: Long,
    val updatedAtMillis: Long,
    val parentA: String?,
    val parentB: String?,
    val bredSuccess: Boolean,
)
