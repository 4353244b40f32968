/*
 * Chooses the first screen at launch. It reads the current user id and the onboarding flag once,
 * maps them to a route through resolveDestination, starts that activity and finishes the launcher.
 * The login route marks the account activity as a gate with an intent extra.
 */
package app.ui.actions

import android.content.Intent
import auth.AuthRepository
import app.routing.Route
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.ActivityParams
import dev.galmelia.pixelpet.ui.HomeActivity
import dev.galmelia.pixelpet.ui.LauncherActivity
import dev.galmelia.pixelpet.ui.OnboardingActivity
import kotlinx.coroutines.flow.first

/**
 * Penentu rute di awal: belum login → halaman Akun sebagai gerbang,
 * sudah login → Onboarding bila masih perlu, selain itu Home.
 */
internal class LauncherRouter(
    private val authStore: AuthRepository,
    private val repo: PetDataStore,
    private val activity: LauncherActivity,
) {
    suspend fun run() {
        val authed = authStore.currentUserId() != null
        val needsOnboarding = repo.needsOnboarding.first()
        val route = resolveDestination(authed, needsOnboarding)
        val intent = when (route) {
            Route.LOGIN -> Intent(activity, AccountActivity::class.java).putExtra(ActivityParams.EXTRA_AS_GATE, true)
            Route.ONBOARDING -> Intent(activity, OnboardingActivity::class.java)
            Route.HOME -> Intent(activity, HomeActivity::class.java)
        }
        activity.startActivity(intent)
        activity.finish()
    }

    companion object {
        /**
         * This is a pure mapping in the companion, so it needs no instance. Without a user it
         * always returns LOGIN, even when onboarding is still pending.
         */
        fun resolveDestination(authed: Boolean, needsOnboarding: Boolean) = if (authed) {
            if (needsOnboarding) Route.ONBOARDING else Route.HOME
        } else {
            Route.LOGIN
        }
    }
}
