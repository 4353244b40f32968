/*
 * Pairs a purchase status string with an optional minted cat id.
 */
package dev.galmelia.pixelpet.net

data class PurchaseStatus(val status: String, val mintedCatId: String?)
