/*
 * Handles settings-screen taps by kind. Kind 0 closes the screen, 1 opens AccountActivity and 2
 * opens CollectionActivity. Any other kind sends an implicit intent to the system's
 * notification-listener settings, a screen outside the app.
 */
package app.ui.actions

import android.content.Intent
import android.provider.Settings
import android.view.View
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.SettingsActivity

/**
 * Listener untuk tombol kembali / akun / koleksi / pengaturan notification listener.
 */
class SettingsClickListener(
    private val activity: SettingsActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> activity.startActivity(Intent(activity, AccountActivity::class.java))
            2 -> activity.startActivity(Intent(activity, CollectionActivity::class.java))
            else -> activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }
    }
}
