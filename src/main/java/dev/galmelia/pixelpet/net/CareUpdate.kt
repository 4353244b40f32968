package dev.galmelia.pixelpet.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Care-update payload: name and care timestamps of a cat.
 */
@Serializable
data class CareUpdate(
    val name: String?,
    @SerialName("last_fed_at") val lastFedAt: String?,
    @SerialName("updated_at") val updatedAt: String?,
)
