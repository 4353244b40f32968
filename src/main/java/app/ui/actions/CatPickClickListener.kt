/*
 * Click listener that launches loadInviteCode for one cat in the activity's lifecycle scope, so
 * the click returns immediately and the work ends with that lifecycle.
 */
package app.ui.actions

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import dev.galmelia.pixelpet.ui.BreedInviteActivity
import kotlinx.coroutines.launch

class CatPickClickListener(
    private val activity: BreedInviteActivity,
    private val catView: TextView,
    private val panel: View,
    private val catId: String,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.lifecycleScope.launch { activity.loadInviteCode(catView, panel, catId) }
    }
}
