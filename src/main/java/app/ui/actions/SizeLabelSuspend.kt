/*
 * Initialises the settings size slider from the stored scale percent.
 */
package app.ui.actions

import android.widget.SeekBar
import android.widget.TextView
import dev.galmelia.pixelpet.data.PetDataStore
import kotlinx.coroutines.flow.first

class SizeLabelSuspend(
    private val repo: PetDataStore,
    private val bar: SeekBar,
    private val sizeLabel: TextView,
) {
    /**
     * Sets bar and label once from the stored percent.
     */
    suspend fun invoke() {
        // first() takes one emitted value and stops collecting, so later changes to the stored
        // percent do not update the bar.
        val v = repo.scalePercent.first()
        bar.progress = v
        sizeLabel.text = "Ukuran kucing: $v%"
    }
}
