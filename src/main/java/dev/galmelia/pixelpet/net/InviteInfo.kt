/*
 * Holds an invite's validity flag with optional breed and inviter details.
 */
package dev.galmelia.pixelpet.net

data class InviteInfo(
    val valid: Boolean,
    val breedId: String?,
    val inviterCatName: String?,
    val inviterGender: String?,
)
