package app.ui.actions

import dev.galmelia.pixelpet.ui.HomeActivity

class StateCollectSuspend(
    private val activity: HomeActivity,
) {
    suspend fun invoke() {
        // Feed pet-state updates into the home screen.
        // collect suspends until the flow ends or this coroutine is cancelled.
        activity.repo.petState.collect(HomeStateCollector(activity, 0))
    }
}
