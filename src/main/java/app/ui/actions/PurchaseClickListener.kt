package app.ui.actions

import android.content.Intent
import android.view.View
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.PurchaseActivity

// Satu listener untuk tombol-tombol di [PurchaseActivity]; [action] memilih aksinya.
internal class PurchaseClickListener(private val activity: PurchaseActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Actions 0 and 2 only close. Action 1 opens the collection first. Any other value resets
        // the screen to checkout.
        when (action) {
            0 -> activity.finish()
            1 -> {
                activity.startActivity(Intent(activity, CollectionActivity::class.java))
                activity.finish()
            }
            2 -> activity.finish()
            else -> {
                // Buang data pembayaran lama lalu kembali ke tahap checkout.
                activity.payment = null
                activity.qrBitmap = null
                activity.payStatus = null
                activity.state = PurchaseState.CHECKOUT
                // trySend never suspends. If the channel cannot take the value at once, this retry is
                // dropped.
                activity.events.trySend(Unit)
            }
        }
    }
}
