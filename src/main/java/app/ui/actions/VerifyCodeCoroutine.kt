/*
 * Checks the emailed code and completes the flow. Recovery mode verifies a RECOVERY OTP and then
 * sets the new password; every other mode verifies a SIGNUP OTP. Each failure shows the AuthError
 * message, clears busy and stops. On success, pet data is synced on the IO dispatcher when a user
 * id is available. The screen then shows the final message, returns RESULT_OK and finishes.
 */
package app.ui.actions

import android.app.Activity
import app.care.PetSyncer
import auth.AuthError
import dev.galmelia.pixelpet.ui.VerifyActivity
import io.github.jan.supabase.gotrue.OtpType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun verifyCodeCoroutine(activity: VerifyActivity, code: String, newPassword: String) {
    val verified = when (activity.mode) {
        VerifyMode.RECOVERY  -> activity.auth.verifyOtp(OtpType.Email.RECOVERY, activity.email, code)
        else               -> activity.auth.verifyOtp(OtpType.Email.SIGNUP, activity.email, code)
    }

    if (verified is AuthError) {
        activity.message.text = verified.message
        activity.setBusy(false)
        return
    }

    if (activity.mode == VerifyMode.RECOVERY) {
        // Recovery must also pass changePassword(newPassword) before anything is reported as saved.
        val updated = activity.auth.changePassword(newPassword)
        if (updated is AuthError) {
            activity.message.text = updated.message
            activity.setBusy(false)
            return
        }
    }

    // Verifikasi sukses → sinkronkan data kucing
    val userId = activity.auth.currentUserId()
    // With no user id the sync is skipped, but the flow still reports success.
    if (userId != null) {
        activity.message.text = "Berhasil! Menyinkronkan kucing…"
        withContext(Dispatchers.IO) {
            PetSyncer(activity.prefs).sync(userId)
        }
    }

    activity.message.text = if (activity.mode == VerifyMode.RECOVERY) "Password baru tersimpan. 🐾"
    else "Email terkonfirmasi. 🐾"
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}
