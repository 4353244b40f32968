/*
 * Hides views on the home screen, with the behaviour picked by type.
 */
package app.ui.actions

import android.view.View
import dev.galmelia.pixelpet.ui.HomeActivity

class HomeViewHider(
    private val activity: HomeActivity,
    private val type: Int,
) : Runnable {
    override fun run() {
        // Type 0 hides the sync badge, type 1 removes the bubble from layout, and any other type
        // fades the bubble over 300 ms and then runs a type 1 hider.
        if (type != 0) {
            if (type != 1) {
                activity.homeBubble.animate().alpha(0f).setDuration(300).withEndAction(HomeViewHider(activity, 1)).start()
                return
            } else {
                activity.homeBubble.visibility = View.GONE
                return
            }
        } else {
            activity.syncBadge.visibility = View.GONE
            return
        }
    }
}
