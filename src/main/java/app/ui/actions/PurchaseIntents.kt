package app.ui.actions

import android.content.Context
import android.content.Intent
import dev.galmelia.pixelpet.ui.PurchaseActivity

/**
 * Bangun intent untuk membuka [PurchaseActivity] dengan item ref, judul,
 * dan harga (IDR).
 */
object PurchaseIntents {

    private const val TITLE = "title"
    private const val PRICE_IDR = "price_idr"

    /**
     * The price is stored as an Int extra, so it must be read back as an Int. The item ref key is
     * written inline.
     */
    fun purchaseIntent(context: Context, itemRef: String, title: String, priceIdr: Int): Intent =
        Intent(context, PurchaseActivity::class.java)
            .putExtra("item_ref", itemRef)
            .putExtra(TITLE, title)
            .putExtra(PRICE_IDR, priceIdr)
}

/** [PurchaseIntents.purchaseIntent] on the screen it opens; [itemRef] is the catalog item's ref. */
fun PurchaseActivity.Companion.purchaseIntent(context: Context, itemRef: String, title: String, priceIdr: Int): Intent =
    PurchaseIntents.purchaseIntent(context, itemRef, title, priceIdr)
