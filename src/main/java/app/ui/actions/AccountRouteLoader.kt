/*
 * Sends a signed-in user onward from the account screen. It reads the onboarding flag once, opens
 * Onboarding or Home, then finishes the account activity so it is not left behind them.
 */
package app.ui.actions

import android.content.Intent
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.HomeActivity
import dev.galmelia.pixelpet.ui.OnboardingActivity
import kotlinx.coroutines.flow.first

/**
 * Membawa user yang sudah login ke Home atau OnboardingActivity.
 * Onboarding dibuka kalau [dev.galmelia.pixelpet.data.PetDataStore.needsOnboarding]
 * bernilai true.
 */
internal class AccountRouteLoader(
    private val activity: AccountActivity,
) {
    suspend fun run() {
        // With no current user id it returns without navigating, and the account screen stays
        // open.
        activity.stateHolder.currentUserId() ?: return

        val target = if (activity.repo.needsOnboarding.first()) {
            OnboardingActivity::class.java
        } else {
            HomeActivity::class.java
        }
        activity.startActivity(
            Intent(activity, target)
        )
        activity.finish()
    }
}
