package app.ui.actions

import dev.galmelia.pixelpet.ui.HomeActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** The home screen's work while it is started: pet state, collection, mood refresh and blinking. */
class HomeLifecycleBlock(private val activity: HomeActivity) {

    suspend fun run() {
        coroutineScope {
            launch { StateCollectSuspend(activity).invoke() }
            launch { HomeRepoCollector(activity).run() }
            launch { HomeViewRefresher(activity).run(this) }
            launch { HomeBlinkLoop(activity).run(this) }
        }
    }
}
