package behavior

import app.pet.PetStatus
import model.BitmapState
import model.Mood

/**
 * The sprite state for a pet: an event's [status] picks its reaction; without one the pet sleeps at
 * night, sulks when grumpy and is otherwise idle.
 */
fun resolveBitmapState(mood: Mood, status: PetStatus?, night: Boolean): BitmapState = when (status) {
    PetStatus.FED -> BitmapState.EAT
    PetStatus.TAPPED -> if (mood >= Mood.HUNGRY) BitmapState.GRUMPY else BitmapState.HAPPY
    PetStatus.ALERTED -> if (night) BitmapState.YAWN else BitmapState.SURPRISED
    null -> when {
        night -> BitmapState.SLEEP
        mood == Mood.GRUMPY -> BitmapState.GRUMPY
        else -> BitmapState.IDLE
    }
}
