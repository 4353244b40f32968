/*
 * Routes the verify screen's clicks by an integer kind: 0 closes the screen, 1 checks and
 * normalizes the typed email and then requests a code, 2 checks the code (and, in recovery mode,
 * the new password) and then verifies it, and any other value resends the code. Every branch that
 * launches work first marks the activity busy and shows a status message, then starts a coroutine
 * on the activity's lifecycle scope. A failed check only writes the error text to the message
 * view.
 */
package app.ui.actions

import android.view.View
import auth.CredentialValidator
import auth.ValidationError
import auth.Ok
import dev.galmelia.pixelpet.ui.VerifyActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * kind picks the branch in onClick. Any value other than 0, 1 or 2 falls through to the resend
 * branch.
 */
class VerifyClickListener(
    private val activity: VerifyActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // Back.
            0 -> activity.finish()
            1 -> {
                // Send the code to a valid email.
                val typed = activity.inEmail.text.toString()
                // Any result that is not a ValidationError counts as a valid email.
                val emailError = CredentialValidator.validateEmail(typed) as? ValidationError
                if (emailError != null) {
                    activity.message.text = emailError.message
                } else {
                    // The normalized email is stored on the activity; the coroutine receives only
                    // the activity.
                    activity.email = CredentialValidator.normalizeEmail(typed)
                    activity.setBusy(true)
                    activity.message.text = "Mengirim kode…"
                    activity.lifecycleScope.launch { requestResetCodeCoroutine(activity) }
                }
            }

            2 -> {
                // Validate the code (+ new password), then resolve.
                val code = activity.inCode.text.toString()
                val codeLength = code.trim().length

                // Only digits plus '-' or ' ' separators, exactly 8 digits.
                val codeError = CredentialValidator.digitsOnly(code)
                    .let { digits ->
                        when {
                            digits.isEmpty() -> ValidationError("Masukkan kode dari emailmu.")
                            // Worked example, if digitsOnly keeps just the digits: "1234-5678"
                            // gives 8 digits plus 1 dash, which equals the trimmed length of 9 and
                            // passes; "1234a5678" gives 8 plus 0, not 9, and is rejected.
                            digits.length + code.trim().count { ch -> ch == '-' || ch == ' ' } != codeLength ->
                                ValidationError("Kode itu 8 angka.")

                            digits.length != 8 -> ValidationError("Kode itu 8 angka.")
                            else -> Ok
                        }
                    } as? ValidationError

                if (codeError != null) {
                    activity.message.text = codeError.message
                } else {
                    val newPassword = activity.inNewPassword.text.toString()

                    // Outside RECOVERY mode the new password is passed on unchecked and may be
                    // empty.
                    val needsNewPassword = activity.mode == VerifyMode.RECOVERY
                    val passwordError = if (needsNewPassword) {
                        CredentialValidator.validatePassword(newPassword) as? ValidationError
                    } else {
                        null
                    }

                    if (passwordError != null) {
                        activity.message.text = passwordError.message
                    } else {
                        activity.setBusy(true)
                        activity.message.text = "Memeriksa kode…"
                        // The raw typed code, separators included, is passed on rather than the
                        // extracted digits.
                        activity.lifecycleScope.launch { verifyCodeCoroutine(activity, code, newPassword) }
                    }
                }
            }

            else -> {
                activity.setBusy(true)
                activity.message.text = "Mengirim ulang…"
                activity.lifecycleScope.launch { resendCodeCoroutine(activity) }
            }
        }
    }
}
