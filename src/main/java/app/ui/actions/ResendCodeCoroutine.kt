/*
 * Resends the verification code. Signup mode resends the signup email and every other mode sends a
 * password reset. The result is then shown and busy is cleared.
 */
package app.ui.actions

import auth.AuthError
import dev.galmelia.pixelpet.ui.VerifyActivity

suspend fun resendCodeCoroutine(activity: VerifyActivity) {
    val result = if (activity.mode == VerifyMode.SIGNUP)
        activity.auth.resendSignupEmail(activity.email)
    else
        activity.auth.sendPasswordReset(activity.email)
    activity.message.text = if (result is AuthError) result.message else "Kode baru sudah dikirim."
    activity.setBusy(false)
}
