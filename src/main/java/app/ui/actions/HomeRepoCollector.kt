package app.ui.actions

import dev.galmelia.pixelpet.ui.HomeActivity

class HomeRepoCollector(private val activity: HomeActivity) {

    suspend fun run() {
        // Suspends until the flow completes or the calling coroutine is cancelled.
        activity.repo.migrationGuard.collect(HomeStateCollector(activity, 1))
    }
}
