/*
 * Checks for a newer release and offers it in a dialog. The fetch runs on the IO dispatcher, and
 * the dialog is then built back on the caller's context. A release is kept only if its version
 * code passes the threshold and its link is https. A mandatory release drops the later button and
 * makes the dialog uncancelable.
 */
package app.ui.actions

import app.release.AvailableUpdate
import app.release.Release
import dev.galmelia.pixelpet.net.ReleaseApi
import dev.galmelia.pixelpet.ui.HomeActivity
import dialog.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Cek rilis terbaru; tautan unduhan wajib HTTPS. */
internal class UpdateCheckCoroutine(private val activity: HomeActivity) {
    suspend fun run() {
        val latest = withContext(Dispatchers.IO) { ReleaseApi().fetchLatestRelease() }
        // Hanya versi di atas 4 yang dianggap baru.
        val update = latest?.takeIf { it.versionCode > 0 && it.versionCode > 4 }
            ?.let {
                // The link is trimmed before the check, so surrounding spaces pass; any other
                // scheme yields null and no dialog.
                val safeUrl = it.url.trim().takeIf { url -> url.startsWith("https://") }
                safeUrl?.let { url ->
                    AvailableUpdate(Release(it.versionCode, it.versionName, url, it.notes, it.mandatory), it.mandatory)
                }
            }
        if (update !is AvailableUpdate) return
        // The fetch can outlast the activity, and no dialog is shown on one that is finishing or
        // destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.dataLoaded = true
        val builder = DialogBuilder(activity)
        val release = update.release
        val params = builder.params
        params.title = "Versi baru: ${release.versionName} \uD83D\uDC3E"
        params.message = release.notes.ifBlank { "Ada perbaikan baru untuk Pixel Pet Cat." }
        params.positiveText = "Unduh"
        params.positiveListener = UpdateDownloadListener(activity, release)
        val mandatory = update.mandatory
        if (!mandatory) {
            params.negativeText = "Nanti"
            params.negativeListener = null
        }
        params.cancelable = !mandatory
        builder.create().show()
    }
}
