package dev.galmelia.pixelpet.net

import kotlinx.serialization.SerialName
import model.CatGender
import kotlinx.serialization.Serializable

/**
 * Starter-INSERT payload. All fields are required on the wire; only the
 * name may be null.
 */
@Serializable
data class StarterInsert(
    @SerialName("owner_id") val ownerId: String,
    @SerialName("breed_id") val breedId: String,
    @SerialName("acquired_via") val acquiredVia: String,
    val name: String?,
    val gender: CatGender,
    @SerialName("born_at") val bornAt: String,
    @SerialName("last_fed_at") val lastFedAt: String,
    @SerialName("updated_at") val updatedAt: String,
)
