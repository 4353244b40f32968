/*
 * Passes each emission of the repo's collection flow to a HomeStateCollector created with code 1.
 */
package app.ui.actions

import dev.galmelia.pixelpet.ui.HomeActivity

class HomeRepoCollector(private val activity: HomeActivity) {

    suspend fun run() {
        activity.repo.collection.collect(HomeStateCollector(activity, 1))
    }
}
