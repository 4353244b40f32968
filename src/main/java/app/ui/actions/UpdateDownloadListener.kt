/*
 * Opens the release link through a view intent when the download button is pressed. Any Throwable
 * from starting it, such as no app handling the link, shows a long toast instead.
 */
package app.ui.actions

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.release.Release
import dev.galmelia.pixelpet.ui.HomeActivity

/**
 * Buka tautan unduhan rilis; tampilkan toast bila gagal.
 */
class UpdateDownloadListener(
    private val home: HomeActivity,
    private val update: Release,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        home.run {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(update.url)
                    )
                )
            } catch (e: Throwable) {
                Toast.makeText(this, "Tak bisa membuka tautan unduhan.", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }
}
