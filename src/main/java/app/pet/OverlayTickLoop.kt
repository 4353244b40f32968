/*
 * Drives the overlay pet once per second while the scope is active, skipping each pass while
 * paused, moving, or while an event job runs. A pass refreshes state, may hold a scheduled idle
 * action or a short blink, picks a roaming action from a mood-based schedule, calls performAction
 * when attention is needed and the mood's roam interval has elapsed, and rarely shows ambient
 * speech.
 */
package app.pet

import model.BitmapState
import behavior.PetAction
import behavior.Schedule
import behavior.moodConfig
import behavior.resolveBitmapState
import app.pet.dialogue.DialogueContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.random.Random

internal suspend fun PetOverlayController.runTickLoop(scope: CoroutineScope) {
    while (scope.isActive) {
        if (!paused && (eventJob?.isActive != true) && !moving) {
            refreshState()
            // While idle, play a scheduled action or occasionally blink.
            if (resolveBitmapState(getMood(), null, PetOverlayController.isNight()) == BitmapState.IDLE) {
                val now = System.currentTimeMillis()
                val action = actionSchedule.pick(now, lastIdleActionTime, idleActionTimes, PetAction.IDLE)
                if (action != null) {
                    lastIdleActionTime = now
                    idleActionTimes[action] = now
                    // first throws if the picked action has no entry in Schedule.actions; its
                    // durationMs is how long the pose is held.
                    val duration = Schedule.actions.first { it.action == action }.durationMs
                    // valueOf throws unless BitmapState has a constant with exactly the action's
                    // name.
                    petView?.setState(BitmapState.valueOf(action.name))
                    delay(duration)
                    // Refresh only if no event started during the delay, so the event's visuals
                    // are not overwritten.
                    if (eventJob?.isActive != true) refreshState()
                } else if (Random.nextDouble() < 0.28) {
                    petView?.setState(BitmapState.BLINK)
                    delay(160)
                    if (eventJob?.isActive != true) refreshState()
                }
            }
            if (canRoam()) {
                val mood = getMood()
                // Rebuild the schedule whenever the mood changes.
                if (mood != scheduleMood) {
                    scheduleMood = mood
                    val config = moodConfig(mood)
                    roamSchedule = Schedule(config.actions, config.cooldowns)
                }
                val now = System.currentTimeMillis()
                roamSchedule?.pick(now, lastWalkTime, roamActionTimes, PetAction.WALK)?.let { roamAction ->
                    lastWalkTime = now
                    roamActionTimes[roamAction] = now
                    playAction(scope, roamAction)
                }
            }
            if (!destroyed && canRoam() && needsAttention() && System.currentTimeMillis() - lastRoamTime >= moodConfig(getMood()).roamIntervalMs) {
                performAction(scope)
            }
            if (!destroyed && !busy && !isSleeping()) {
                maybeShowSpeech(DialogueContext.AMBIENT, 0.01)
            }
        }
        // This one-second wait runs even when the pass is skipped, so the loop keeps polling.
        delay(1_000)
    }
}
