/*
 * Saves the sound switch. An edit on the context's dataStore applies SetSoundEnabledEffect built
 * with the chosen value, and run suspends until the edit completes.
 */
package app.ui.actions

import androidx.datastore.preferences.core.edit
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.SetSoundEnabledEffect
import dev.galmelia.pixelpet.data.dataStore

/** Tulis nilai [enabled] ke dataStore lewat [SetSoundEnabledEffect]. */
internal class PreferenceWriteCoroutine(
    private val repo: PetDataStore,
    private val enabled: Boolean,
) {
    suspend fun run() {
        repo.context.dataStore.edit(SetSoundEnabledEffect(enabled))
    }
}
