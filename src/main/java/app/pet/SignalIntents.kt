/*
 * Builds explicit intents addressed to PetOverlayService that carry a fixed action and the given
 * signal as a string extra.
 */
package app.pet

import android.content.Context
import android.content.Intent
import dev.galmelia.pixelpet.overlay.PetOverlayService

object SignalIntents {
    fun createSignalIntent(context: Context, signal: String): Intent {
        return Intent(context, PetOverlayService::class.java).apply {
            action = "example.pixelpet.SIGNAL"
            putExtra("signal", signal)
        }
    }
}
