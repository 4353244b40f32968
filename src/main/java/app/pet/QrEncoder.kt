package app.pet

import behavior.resolveBitmapState
import model.Mood

/** Encodes an event's reaction as the sprite state to show. */
object QrEncoder {
    fun stateFor(mood: Mood, status: PetStatus, night: Boolean): PetView.BitmapState = resolveBitmapState(mood, status, night)
}
