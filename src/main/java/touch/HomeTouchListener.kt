package touch

import android.view.MotionEvent
import android.view.View
import app.ui.actions.FeedAction
import dev.galmelia.pixelpet.ui.HomeActivity

/** A touch on the home screen's pet area feeds the cat, as a tap on the pet does. */
class HomeTouchListener(private val kind: Int, private val activity: HomeActivity) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) FeedAction(kind, activity).invoke()
        return true
    }
}
