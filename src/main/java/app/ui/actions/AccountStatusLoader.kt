package app.ui.actions

import android.view.View
import dev.galmelia.pixelpet.ui.AccountActivity

/**
 * Menggerakkan state UI halaman Akun.
 * Masuk: isi pesan status "Masuk sebagai email" + tampilkan tombol Keluar.
 * Belum masuk: form + baris tautan persetujuan muncul, Daftar diblokir sampai
 * persetujuan dicentang. Kalau email sesi gagal dibaca, tampil "akun kamu".
 */
internal class AccountStatusLoader(
    private val activity: AccountActivity,
) {
    suspend fun run() {
        val signedIn = activity.stateHolder.currentUserId() != null
        if (signedIn) {
            // Reading the session email may throw. Any failure, like a null user, falls back to
            // the "akun kamu" label.
            val sessionEmail = runCatching {
                activity.stateHolder.authClient().currentUserOrNull()?.email
            }.getOrNull()
            activity.status.text = "Masuk sebagai ${sessionEmail ?: "akun kamu"}"
        } else {
            activity.status.text = "Masuk dulu buat mulai main 🐾"
        }

        // One visibility value drives every signed-out control, so form and consent always toggle
        // together, opposite to Keluar.
        val auxFields = if (signedIn) View.GONE else View.VISIBLE
        activity.email.visibility = auxFields
        activity.password.visibility = auxFields
        activity.btnSignIn.visibility = auxFields
        activity.btnSignUp.visibility = auxFields
        activity.btnForgot.visibility = auxFields
        activity.btnSignOut.visibility = if (signedIn) View.VISIBLE else View.GONE
        activity.chkConsent.visibility = auxFields
        activity.rowConsentLinks.visibility = if (signedIn) View.GONE else View.VISIBLE
        // Daftar stays disabled until consent is ticked. When signed in it is hidden and its
        // enabled state untouched.
        if (!signedIn) {
            activity.btnSignUp.isEnabled = activity.chkConsent.isChecked
        }
    }
}
