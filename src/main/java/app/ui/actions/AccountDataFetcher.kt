package app.ui.actions

import dev.galmelia.pixelpet.ui.AccountActivity
import app.care.PetSyncer
import auth.AuthSuccess

class AccountDataFetcher(
    private val activity: AccountActivity,
    private val request: AuthSuccess
) {

    /**
     * Syncs using the uid from the successful sign-in result.
     */
    suspend fun run() = PetSyncer(activity.repo).sync(request.uid)
}

private val AuthSuccess.uid get() = userId
