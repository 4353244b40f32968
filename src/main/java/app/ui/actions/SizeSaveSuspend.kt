package app.ui.actions

import android.widget.SeekBar
import androidx.datastore.preferences.core.edit
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.SetScalePercentEffect
import dev.galmelia.pixelpet.data.getDataStore2

class SizeSaveSuspend(
    private val repo: PetDataStore,
    private val bar: SeekBar,
) {
    /**
     * Saves the bar's progress as read at call time, i.e. after the drag ends.
     */
    suspend fun invoke() {
        getDataStore2(repo.context).edit(SetScalePercentEffect(bar.progress))
    }
}
