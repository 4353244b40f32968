/*
 * Writes the slider's current progress as the scale percent through DataStore's edit; progress is
 * read when invoke runs, not at construction.
 */
package app.ui.actions

import android.widget.SeekBar
import androidx.datastore.preferences.core.edit
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.SetScalePercentEffect
import dev.galmelia.pixelpet.data.dataStore

class SizeSaveSuspend(
    private val repo: PetDataStore,
    private val bar: SeekBar,
) {
    suspend fun invoke() {
        repo.context.dataStore.edit(SetScalePercentEffect(bar.progress))
    }
}
