package app.ui.actions

import dev.galmelia.pixelpet.ui.PurchaseActivity

internal suspend fun pollPurchaseStatus(activity: PurchaseActivity) {
    PurchaseActivity.startPayment(activity)
    // Each received event restarts payment; the loop ends only by cancellation.
    while (true) {
        activity.events.receive()
        PurchaseActivity.startPayment(activity)
    }
}

/** Runs [PurchaseActivity.startPayment] for [activity]. */
internal suspend fun PurchaseActivity.Companion.startPayment(activity: PurchaseActivity) = activity.startPayment()
