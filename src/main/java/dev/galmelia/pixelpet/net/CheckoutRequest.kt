/*
 * Checkout input naming an item reference plus an optional target cat, color, pattern and paint.
 */
package dev.galmelia.pixelpet.net

data class CheckoutRequest(
val itemRef: String,
val targetCatId: String?,
val requestedColor: String?,
val requestedPattern: String?,
val requestedPaint: String?
)
