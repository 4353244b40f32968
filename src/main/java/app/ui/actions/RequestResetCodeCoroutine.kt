/*
 * Requests a password reset code for the screen's email. An AuthError shows its message; otherwise
 * codeSent is set and the UI is refreshed.
 */
package app.ui.actions

import auth.AuthError
import dev.galmelia.pixelpet.ui.VerifyActivity

suspend fun requestResetCodeCoroutine(activity: VerifyActivity) {
    val result = activity.auth.sendPasswordReset(activity.email)
    if (result is AuthError) {
        activity.message.text = result.message
    } else {
        activity.codeSent = true
        activity.updateUi()
        // Pesan netral: tidak memastikan email terdaftar atau tidak.
        activity.message.text = "Kalau email itu terdaftar, kodenya sudah dikirim. Cek inbox & spam ya."
    }
    // Busy is cleared on both paths.
    activity.setBusy(false)
}
