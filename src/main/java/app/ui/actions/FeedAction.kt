package app.ui.actions

import android.animation.ValueAnimator
import androidx.lifecycle.lifecycleScope
import dev.galmelia.pixelpet.ui.HomeActivity
import kotlinx.coroutines.launch
import model.BitmapState

/** Feeds the home cat: the tap on the room pet ([kind] 4) and a touch on the pet area ([kind] 1). */
class FeedAction(private val kind: Int, private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        val now = System.currentTimeMillis()
        activity.animState = BitmapState.EAT
        activity.petView?.setState(BitmapState.EAT)
        // The fill bar grows back to full; the time-based mood update waits for it.
        activity.moodAnimator?.cancel()
        activity.moodAnimator = ValueAnimator.ofFloat(activity.fillScale, 1f).apply {
            duration = 600
            addUpdateListener { activity.fillScale = it.animatedValue as Float; activity.layoutFill() }
            start()
        }
        activity.updateHearts(100)
        activity.lifecycleScope.launch { HomeStateSynchronizer(activity, now).run() }
        activity.petView?.let { view -> activity.lifecycleScope.launch { activity.petStateResetTask(view) } }
    }
}
