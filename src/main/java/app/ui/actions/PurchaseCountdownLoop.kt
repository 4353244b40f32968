/*
 * Once a second, updates the payment countdown, the progress bar and the animated pending status
 * text, until the checkout expires unpaid. Expiry sets the EXPIRED state, shows an error offering
 * a new QR and completes the deferred that the launcher awaits.
 */
package app.ui.actions

import dev.galmelia.pixelpet.net.CheckoutResult
import dev.galmelia.pixelpet.ui.PurchaseActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

internal suspend fun purchaseCountdownLoop(
    payment: CheckoutResult,
    activity: PurchaseActivity,
    completion: CompletableDeferred<Unit>,
) {
    while (true) {
        val remaining = payment.expiresAtMillis - System.currentTimeMillis()
        activity.txtCountdown.text = activity.formatCountdown(payment)
        // the bar spans 5 minutes
        activity.progressBar.progress = (remaining.coerceIn(0L, 300_000L) * activity.progressBar.max / 300_000L).toInt()
        if (activity.payStatus == null || activity.payStatus == "pending") {
            activity.dotPhase++
            activity.txtPayStatus.text = activity.payStatusText(activity.payStatus)
        }
        // A paid or fulfilled payment never counts as expired, so the loop keeps running after the
        // deadline until it is cancelled.
        if (remaining <= 0 && activity.payStatus != "paid" && activity.payStatus != "fulfilled") {
            activity.state = PurchaseState.EXPIRED
            activity.showError("QR kadaluarsa. Buat QR baru untuk melanjutkan pembayaran.", "BUAT QR BARU")
            completion.complete(Unit)
            return
        }
        delay(1000L)
    }
}
