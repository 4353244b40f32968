/*
 * Polls the purchase status for a checkout every three seconds, fetching it on the IO dispatcher
 * and copying it into the activity's status fields. The loop ends only on "fulfilled", "expired"
 * or "failed". A failed request, or any other status, just updates the status text before the next
 * try. Once the loop exits, done is completed, so anything awaiting it can resume.
 */
package app.ui.actions

import dev.galmelia.pixelpet.net.CheckoutResult
import dev.galmelia.pixelpet.ui.PurchaseActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun pollPaymentStatus(done: CompletableDeferred<Unit>, payment: CheckoutResult, activity: PurchaseActivity) {
    while (true) {
        // Any thrown exception becomes null here, so a network error shows a retry message and
        // keeps polling instead of ending the coroutine.
        val status = runCatching {
            withContext(Dispatchers.IO) { activity.api.getPurchaseStatus(payment.purchaseId) }
        }.getOrNull()
        if (status == null) {
            activity.txtPayStatus.text = "Koneksi terputus, mencoba lagi…"
        } else {
            val statusText = status.status
            activity.payStatus = statusText
            when (statusText) {
                "fulfilled" -> {
                    activity.handlePaid()
                    break
                }
                "expired" -> {
                    activity.state = PurchaseState.EXPIRED
                    activity.showError(
                        "QR kadaluarsa. Buat QR baru untuk melanjutkan pembayaran.",
                        "BUAT QR BARU",
                    )
                    break
                }
                "failed" -> {
                    activity.state = PurchaseState.FAILED
                    activity.showError(
                        "Pembayaran tidak berhasil diproses. Tenang, kamu tidak tertagih — coba lagi ya.",
                        "COBA LAGI",
                    )
                    break
                }
                else -> activity.txtPayStatus.text = activity.payStatusText(statusText)
            }
        }
        // This wait also follows a failed request, so retries are spaced 3000 ms apart.
        delay(3000)
    }
    done.complete(Unit)
}
