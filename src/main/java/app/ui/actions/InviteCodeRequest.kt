package app.ui.actions

import dev.galmelia.pixelpet.ui.BreedInviteActivity

/**
 * Minta undangan kawin untuk [catId] lewat klien API milik [BreedInviteActivity].
 */
internal class InviteCodeRequest(private val activity: BreedInviteActivity, private val catId: String) {

    /**
     * Exceptions from the client are not caught here; they reach the caller.
     */
    suspend fun fetch(): dev.galmelia.pixelpet.net.InviteResult =
        activity.inviteApiClient.createBreedInvite(catId)
}
