package callbacks

import androidx.lifecycle.lifecycleScope
import app.ui.actions.breedAcceptFlow
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import kotlinx.coroutines.launch

/**
 * Cat picks on [BreedAcceptActivity]; [kind] 5, the only pick there is, accepts the loaded invite
 * with the picked cat.
 */
class ClickHandler(private val kind: Int, private val activity: BreedAcceptActivity) : (String) -> Unit {
    override fun invoke(catId: String) {
        // The activity's inviteCode is the code that redeemInviteFlow checked.
        val code = activity.inviteCode ?: return
        activity.lifecycleScope.launch { activity.breedAcceptFlow(code, catId) }
    }
}
