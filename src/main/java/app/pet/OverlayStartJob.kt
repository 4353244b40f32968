/*
 * Starts the controller's idle roaming within the given scope.
 */
package app.pet

import kotlinx.coroutines.CoroutineScope

internal suspend fun PetOverlayController.runIdleRoamLoop(scope: CoroutineScope) {
    roamIdle(scope)
}
