/*
 * Routes taps on the home screen by the kind fixed at construction. Kind 0 asks the activity to
 * launch its overlay, and kind 1 builds a two-item dialog whose picks go to
 * HomeMatchDialogListener. Kinds 3 and 4 start activities, and every other kind, 2 included, opens
 * CollectionActivity.
 */
package app.ui.actions

import android.content.Intent
import android.view.View
import dialog.DialogBuilder
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.HomeActivity
import dev.galmelia.pixelpet.ui.SettingsActivity
import dev.galmelia.pixelpet.ui.StoreActivity

/**
 * Listener klik di layar home; aksi dipilih lewat [kind].
 */
class HomeClickListener(
    private val activity: HomeActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.launchOverlay()
            1 -> {
                val builder = DialogBuilder(activity)
                val params = builder.params
                params.title = "Kawinkan \uD83D\uDC95"
                // The order of this array is the index HomeMatchDialogListener receives: a pick of
                // the first string arrives as 0, and a pick of the second arrives as 1.
                val items = arrayOf<CharSequence>("Terima undangan teman", "Buat kode kawin")
                val listener = HomeMatchDialogListener(activity)
                params.items = items
                params.itemsListener = listener
                params.negativeText = "Batal"
                params.negativeListener = null
                builder.create().show()
            }
            // Kinds 3 and 4 are the entries to the settings and the store.
            3 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            4 -> activity.startActivity(Intent(activity, StoreActivity::class.java))
            else -> activity.startActivity(Intent(activity, CollectionActivity::class.java))
        }
    }
}
