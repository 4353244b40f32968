package dev.galmelia.pixelpet.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class BreedClient {

    /** DTOs for the breeding flow. */
    @Serializable
    private data class InviteJson(
        val code: String,
        @SerialName("expires_at") val expiresAt: String,
    )

    @Serializable
    private data class ChildJson(
        val id: String,
        @SerialName("breed_id") val breedId: String? = null,
    )

    /**
     * Only "success" is required; a missing "child" decodes as null and a missing "attempts_left"
     * as 0.
     */
    @Serializable
    private data class AcceptJson(
        val success: Boolean,
        val child: ChildJson? = null,
        @SerialName("attempts_left") val attemptsLeft: Int = 0,
    )

    /**
     * Only "valid" is required; breed and inviter fields decode as null when absent.
     */
    @Serializable
    private data class InfoJson(
        val valid: Boolean,
        @SerialName("breed_id") val breedId: String? = null,
        @SerialName("inviter_cat_name") val inviterCatName: String? = null,
        @SerialName("inviter_gender") val inviterGender: String? = null,
    )
}
