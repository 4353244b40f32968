/*
 * Polls purchase status while the activity is at least STARTED; repeatOnLifecycle cancels the poll
 * on stop and restarts it on each return.
 */
package app.ui.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import dev.galmelia.pixelpet.ui.PurchaseActivity

/** Jalankan [PurchaseStatusPoller] lewat helper lifecycle milik activity. */
internal class PurchaseActivityCoroutine(private val activity: PurchaseActivity) {
    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) { pollPurchaseStatus(activity) }
    }
}
