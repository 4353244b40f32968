/*
 * Every 20 seconds, refreshes the pet's mood from the time and hides or shows the pet view
 * depending on the overlay pet.
 */
package app.ui.actions

import android.view.View
import dev.galmelia.pixelpet.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class HomeViewRefresher(private val activity: HomeActivity) {

    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(20_000)
            // A null moodAnimator counts as not running, so the mood is skipped only
            // mid-animation.
            if (activity.moodAnimator?.isRunning != true) {
                activity.updateMoodFromTime()
            }
            val shouldShow = activity.shouldShowOverlayPet()
            // The in-app pet is GONE whenever the overlay pet should show.
            activity.petView?.visibility = if (shouldShow) View.GONE else View.VISIBLE
        }
    }
}
