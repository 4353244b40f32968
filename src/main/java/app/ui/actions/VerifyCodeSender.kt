package app.ui.actions

import app.usecase.VerificationUseCase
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
     * Each call builds a new use case over the activity's repository.
     */
    suspend fun run() = VerificationUseCase(activity.repo).execute(email)
}
