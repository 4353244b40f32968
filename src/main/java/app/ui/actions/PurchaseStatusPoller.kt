package app.ui.actions

import dev.galmelia.pixelpet.ui.PurchaseActivity

/**
 * Starts the payment once, then again each time an event arrives, until cancelled.
 */
internal suspend fun pollPurchaseStatus(activity: PurchaseActivity) {
    activity.startPayment()
    while (true) {
        activity.events.receive()
        activity.startPayment()
    }
}
