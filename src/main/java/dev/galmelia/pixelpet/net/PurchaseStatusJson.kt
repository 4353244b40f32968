/*
 * Decodes a purchase status reply where status is a plain string and an absent minted_cat_id stays
 * null.
 */
package dev.galmelia.pixelpet.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("dev.galmelia.pixelpet.net.StoreClient.PurchaseStatusJson")
internal data class PurchaseStatusJson(
    val status: String,
    @SerialName("minted_cat_id") val mintedCatId: String? = null,
)
