package app.ui.actions

import dev.galmelia.pixelpet.ui.VerifyActivity

/**
 * Menjalankan langkah verifikasi lewat repositori untuk [email] dan
 * mengembalikan hasilnya.
 */
internal class VerifyCodeSender(
    private val activity: VerifyActivity,
    private val email: String,
) {
    /**
     * Each call sends the sign-up confirmation code again through the activity's auth repository.
     */
    suspend fun run() = activity.auth.resendSignupEmail(email)
}
