/*
 * Blinks the home pet view at random intervals, but only while the view is visible and the pet is
 * idle.
 */
package app.ui.actions

import android.view.View
import dev.galmelia.pixelpet.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import model.BitmapState
import kotlin.random.Random

class HomeBlinkLoop(private val activity: HomeActivity) {

    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // The upper bound is exclusive, so each wait is 4000 to 8000 ms.
            delay(Random.nextLong(4000, 8001))
            val view = activity.petView
            if (view != null && view.visibility == View.VISIBLE && activity.animState == BitmapState.IDLE) {
                view.setState(BitmapState.BLINK)
                delay(250)
                // Rechecks after the 250 ms blink, because visibility or animState may have
                // changed; if the pet left IDLE, the new state is left alone.
                if (view.visibility == View.VISIBLE && activity.animState == BitmapState.IDLE) {
                    view.setState(activity.animState)
                }
            }
        }
    }
}
