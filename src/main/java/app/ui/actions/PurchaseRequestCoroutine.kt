package app.ui.actions

import dev.galmelia.pixelpet.net.CheckoutRequest
import dev.galmelia.pixelpet.net.CheckoutResult
import dev.galmelia.pixelpet.ui.PurchaseActivity

/**
 * Builds the request from the activity's fields as they are when this is called.
 */
internal suspend fun PurchaseActivity.requestCheckout(): CheckoutResult =
    api.checkout(
        CheckoutRequest(
            itemKey = itemRef,
            targetCatId = targetCatId,
            color = reqColor,
            pattern = reqPattern,
            paint = reqPaint,
        )
    )
