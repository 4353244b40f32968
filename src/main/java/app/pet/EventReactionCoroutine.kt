/*
 * Moves the pet view, if present, to the sprite resolved from mood, status and night time. It may
 * then show speech for unlock, power_connected or feed before waiting and calling refreshState.
 */
package app.pet

import app.pet.dialogue.DialogueContext
import behavior.resolveBitmapState
import kotlinx.coroutines.delay

suspend fun reactToEvent(owner: PetOverlayController, status: PetStatus, event: String) {
    val pv = owner.petView
    if (pv != null) pv.setState(resolveBitmapState(owner.getMood(), status, PetOverlayController.isNight()))
    when (event) {
        "unlock" -> owner.maybeShowSpeech(DialogueContext.UNLOCK, 0.5)
        "power_connected" -> owner.maybeShowSpeech(DialogueContext.POWER_CONNECTED, 1.0)
        "feed" -> owner.maybeShowSpeech(DialogueContext.FED, 1.0)
    }
    // The reaction sprite holds for 2.5 s before refreshState; other events show no
    // speech.
    delay(2500L)
    owner.refreshState()
}
