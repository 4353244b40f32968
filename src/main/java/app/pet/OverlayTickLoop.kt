package app.pet

import behavior.BitmapState
import behavior.PetAction
import behavior.Schedule
import behavior.moodConfig
import behavior.resolveBitmapState
import dialogue.PetDialogue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.random.Random

internal suspend fun PetOverlayController.runTickLoop(scope: CoroutineScope) {
    while (scope.isActive) {
        // A tick is skipped while paused, while an event job runs, or while moving, but the loop
        // still waits one second.
        if (!paused && (eventJob?.isActive != true) && !moving) {
            refreshState()
            // While idle, play a scheduled action or occasionally blink.
            if (resolveBitmapState(getMood(), null, PetOverlayController.isNight()) == BitmapState.IDLE) {
                val now = System.currentTimeMillis()
                val action = actionSchedule.pick(now, lastFeedTime, pendingMessages, PetAction.IDLE)
                if (action != null) {
                    lastFeedTime = now
                    pendingMessages[action] = now
                    // first throws NoSuchElementException if the picked action has no entry in
                    // Schedule.actions.
                    val duration = Schedule.actions.first { it.action == action }.durationMs
                    // valueOf throws IllegalArgumentException unless BitmapState has a constant
                    // with the action's exact name.
                    petView?.setState(BitmapState.valueOf(action.name))
                    delay(duration)
                    // An event that started during the delay keeps its state instead of being
                    // overwritten.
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
                    fallbackSchedule = Schedule(config.actions, config.cooldowns)
                }
                val now = System.currentTimeMillis()
                fallbackSchedule?.pick(now, lastWalkTime, lastSpeechTimes, PetAction.WALK)?.let { message ->
                    lastWalkTime = now
                    lastSpeechTimes[message] = now
                    playAction(scope, message)
                }
            }
            if (!destroyed && canRoam() && needsAttention() && System.currentTimeMillis() - lastRoamTime >= moodConfig(getMood()).roamIntervalMs) {
                performAction(scope)
            }
            if (!destroyed && !busy && !isSleeping()) {
                maybeShowSpeech(PetDialogue.AMBIENT, 0.01)
            }
        }
        delay(1_000)
    }
}
