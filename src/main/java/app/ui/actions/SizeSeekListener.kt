/*
 * Keeps the size label in step with the slider while dragging and saves the value once the drag
 * ends.
 */
package app.ui.actions

import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.ui.SettingsActivity
import kotlinx.coroutines.launch

class SizeSeekListener(
    private val label: TextView,
    private val settingsActivity: SettingsActivity,
    private val repo: PetDataStore,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(s: SeekBar, progress: Int, fromUser: Boolean) {
        // The label never shows below 60: progress 45 reads as 60%.
        label.text = "Ukuran kucing: ${progress.coerceAtLeast(60)}%"
    }
    override fun onStartTrackingTouch(s: SeekBar) {}
    override fun onStopTrackingTouch(s: SeekBar) {
        // One write per drag; the launch is tied to the activity's lifecycle scope.
        settingsActivity.lifecycleScope.launch {
            SizeSaveSuspend(repo, s).invoke()
        }
    }
}
