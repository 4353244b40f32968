/*
 * Suspends while a PetSyncer built on the activity's repo syncs data for the AuthSuccess user id.
 */
package app.ui.actions

import dev.galmelia.pixelpet.ui.AccountActivity
import app.care.PetSyncer
import auth.AuthSuccess

class AccountDataFetcher(
    private val activity: AccountActivity,
    private val success: AuthSuccess
) {

    suspend fun run() = PetSyncer(activity.repo).sync(success.userId)
}
