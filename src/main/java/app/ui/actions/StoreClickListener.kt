/*
 * Maps an integer code to a store action: close, reload, open the collection, open an email app,
 * or show a hint and then open the collection.
 */
package app.ui.actions

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.StoreActivity

class StoreClickListener(
    private val activity: StoreActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any code other than 0 to 3 takes the else branch.
        when (action) {
            0 -> activity.finish()
            1 -> activity.reloadStore()
            2 -> activity.startActivity(Intent(activity, CollectionActivity::class.java))
            // If no app handles the mailto: intent, startActivity throws; runCatching turns that
            // into a long toast instead of a crash.
            3 -> runCatching {
                activity.startActivity(
                    Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"))
                )
            }.onFailure {
                Toast.makeText(
                    activity,
                    "Tidak ada aplikasi email. Hubungi: ",
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> {
                // The hint toast is shown first, then CollectionActivity opens on the same click.
                Toast.makeText(
                    activity,
                    "Pilih kucingnya, lalu tap 🎨 Custom di kartunya 🐾",
                    Toast.LENGTH_SHORT
                ).show()
                activity.startActivity(Intent(activity, CollectionActivity::class.java))
            }
        }
    }
}
