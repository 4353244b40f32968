/*
 * Checkout outcome: purchase id, QRIS payload, amount in IDR and expiry time in milliseconds.
 */
package dev.galmelia.pixelpet.net

data class CheckoutResult(
val purchaseId: String,
val qrisPayload: String,
val amountIdr: Int,
val expiresAtMillis: Long
)
