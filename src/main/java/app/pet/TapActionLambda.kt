/*
 * Runs one of three pet gestures picked by the action number: 0 records a tap, 1 ends an
 * interaction and saves the window position, and any other number counts a purr.
 */
package app.pet

import analytics.Analytics
import analytics.AnalyticsEvent
import dev.galmelia.pixelpet.data.SaveCatPositionsEffect
import dev.galmelia.pixelpet.data.dataStore
import helpers.CoroutineHelper
import kotlinx.coroutines.launch

class TapActionLambda(private val actionType: Int, private val owner: PetOverlayController) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> {  // Pet: tap
                owner.lastInteractionTime = System.currentTimeMillis()
                Analytics.track(AnalyticsEvent.TAP)
                owner.handleEvent("tap")
            }
            1 -> {  // Interaction finished: persist the window position
                owner.interacting = false
                // The position is read inside the launched coroutine, so the saved x and y are the
                // layout's values when the save runs, not when invoke was called.
                owner.scope.launch {
                    CoroutineHelper.update(
                        owner.repository.context.dataStore,
                        SaveCatPositionsEffect(owner.petProfile.catId, owner.layoutParams.x, owner.layoutParams.y)
                    )
                }
            }
            else -> {  // Purr
                owner.lastInteractionTime = System.currentTimeMillis()
                Analytics.track(AnalyticsEvent.PURR)
                owner.tapCount++
            }
        }
    }
}
