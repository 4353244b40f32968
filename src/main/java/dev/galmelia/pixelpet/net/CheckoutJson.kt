/*
 * Carries a checkout response with a purchase id, a QRIS payload, an amount in IDR and an expiry
 * kept as an unparsed string.
 */
package dev.galmelia.pixelpet.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("dev.galmelia.pixelpet.net.StoreClient.CheckoutJson")
internal data class CheckoutJson(
    @SerialName("purchase_id") val purchaseId: String,
    @SerialName("qris_payload") val qrisPayload: String,
    @SerialName("amount_idr") val amountIdr: Int,
    @SerialName("expires_at") val expiresAt: String,
)
