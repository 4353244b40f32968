package app.ui.actions

import android.widget.SeekBar
import dev.galmelia.pixelpet.ui.PaintActivity

/** Serves both paint sliders: a drag makes the sliders the colour source, and the colour follows. */
class PaintSeekListener(private val activity: PaintActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(s: SeekBar, progress: Int, fromUser: Boolean) {
        // Moves made in code (a grid pick syncing the bars) keep the picked colour.
        if (fromUser) activity.setColorSource(ColorSource.SLIDERS)
        activity.updateColor()
    }
    override fun onStartTrackingTouch(s: SeekBar) {}
    override fun onStopTrackingTouch(s: SeekBar) {}
}
