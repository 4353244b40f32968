/*
 * Click listener whose kind picks the action: 0 closes the invite activity, and any other value
 * shares the invite code as plain text through a system chooser.
 */
package app.ui.actions

import android.content.Intent
import android.view.View
import dev.galmelia.pixelpet.ui.BreedInviteActivity

class InviteActionClickListener(
    private val activity: BreedInviteActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            else -> {
                // If no invite code is loaded yet, a share click does nothing.
                val kode = activity.inviteCode ?: return
                val text = "Ayo kawinkan kucing kita di Pixel Pet Cat! 🐱💕\n" +
                    "Kode: $kode (berlaku 24 jam)\n" +
                    "Unduh: https://app.example"
                // The chooser lists the apps that accept plain-text ACTION_SEND.
                activity.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, text),
                        "Bagikan kode"
                    )
                )
            }
        }
    }
}
