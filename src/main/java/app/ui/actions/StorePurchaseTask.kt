package app.ui.actions

import android.content.Intent
import android.widget.Toast
import dev.galmelia.pixelpet.net.CatalogItem
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.PurchaseActivity
import dev.galmelia.pixelpet.ui.StoreActivity

// Opens checkout for a signed-in user, or the account screen for a guest;
// ignores the click once a screen has already been opened.
suspend fun StoreActivity.storePurchaseTask(item: CatalogItem) {
    val userId = auth.currentUserId()

    // Both branches set isLoading before opening a screen, so later clicks return here; nothing in
    // this function clears it.
    if (isLoading) {
        return
    }

    // A guest gets a toast and the account screen instead of checkout.
    if (userId == null) {
        isLoading = true
        Toast.makeText(this, "Masuk dulu supaya pembelianmu tersimpan 🐾", Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, AccountActivity::class.java))
    } else {
        isLoading = true
        startActivity(
            PurchaseActivity.purchaseIntent(
                context = this,
                itemRef = item.id,
                title = item.title,
                priceIdr = item.priceIdr,
            ),
        )
    }
}

/** A store row's buy action, run by [ClickDispatcher]. */
class StoreItemTask(private val activity: StoreActivity, private val item: CatalogItem) {
    suspend fun run() = activity.storePurchaseTask(item)
}
