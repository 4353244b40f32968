package app.ui.actions

import app.care.PetSyncer
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.net.CheckoutRequest
import dev.galmelia.pixelpet.net.CheckoutResult
import dev.galmelia.pixelpet.net.StoreClient
import dev.galmelia.pixelpet.ui.PurchaseActivity

/**
 * Builds the request from the activity's fields as they are when this is called.
 */
internal suspend fun PurchaseActivity.requestCheckout(): CheckoutResult =
    api.checkout(
        CheckoutRequest(
            itemRef = itemRef,
            targetCatId = targetCatId,
            requestedColor = reqColor,
            requestedPattern = reqPattern,
            requestedPaint = reqPaint,
        )
    )

/** Opens a checkout for [itemRef] with the requested colour, pattern and painting (each optional). */
internal suspend fun StoreClient.createCheckout(
    store: PetDataStore, itemRef: String, targetCatId: String?, color: String?, pattern: String?, paint: String?,
): CheckoutResult = checkout(CheckoutRequest(itemRef, targetCatId, color, pattern, paint))

/** The purchase's current status string ("pending", "paid", "fulfilled", "expired", "failed"). */
internal suspend fun StoreClient.fetchPaymentStatus(store: PetDataStore, checkout: CheckoutResult): String =
    getPurchaseStatus(checkout.purchaseId).status

/** Pulls the account's cats (a bought one included) into the local collection. */
internal suspend fun StoreClient.syncPets(store: PetDataStore, userId: String): Boolean = PetSyncer(store).sync(userId)
