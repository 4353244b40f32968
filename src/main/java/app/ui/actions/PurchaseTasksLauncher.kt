package app.ui.actions

import dev.galmelia.pixelpet.net.CheckoutResult
import dev.galmelia.pixelpet.ui.PurchaseActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the countdown and the status poll in parallel, suspends until either one completes the
 * shared deferred, then cancels both jobs.
 */
internal suspend fun CoroutineScope.launchPurchaseTasks(payment: CheckoutResult, activity: PurchaseActivity) {
    val completion = CompletableDeferred<Unit>()
    val countdownJob = launch { purchaseCountdownLoop(payment, activity, completion) }
    val pollJob = launch { pollPaymentStatus(completion, payment, activity) }
    completion.await()
    countdownJob.cancel()
    pollJob.cancel()
}
