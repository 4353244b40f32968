/*
 * Runs a new HomeLifecycleBlock each time the activity reaches STARTED; repeatOnLifecycle cancels
 * it when the activity stops.
 */
package app.ui.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import dev.galmelia.pixelpet.ui.HomeActivity

class HomeLifecycleCollector(private val activity: HomeActivity) {

    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            HomeLifecycleBlock(activity).run()
        }
    }
}
