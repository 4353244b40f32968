package app.ui.actions

import auth.AuthError
import auth.AuthSuccess
import auth.VerificationPending
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.VerifyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Signs in or up. On success the account is synced on IO; a pending email
// verification opens the verify screen; an error is shown as is.
suspend fun AccountActivity.accountAuthTask(isSignUp: Boolean, email: String, password: String) {
    val result = if (isSignUp) {
        stateHolder.signUp(email, password)
    } else {
        stateHolder.signIn(email, password)
    }

    // Any result other than AuthSuccess returns early, before any sync.
    if (result !is AuthSuccess) {
        if (result == VerificationPending) {
            message.text = "Akun dibuat. Cek email untuk kodenya."
            startActivity(VerifyActivity.createIntent(this, VerifyMode.SIGNUP, email))
            setBusy(false)
            refreshAuthUi()
        } else {
            // Every non-success result other than VerificationPending is cast to
            // AuthError here.
            message.text = "Gagal: ${(result as AuthError).message}"
            setBusy(false)
            refreshAuthUi()
        }
        return
    }

    message.text = "Berhasil! Menyinkronkan kucing…"
    // The final message and the signed-in check wait until this IO sync returns.
    withContext(Dispatchers.IO) { fetchAccountData(result) }

    message.text = "Masuk & tersinkron. Kucingmu aman di cloud. 🐾"
    checkSignedIn()
    setBusy(false)
    refreshAuthUi()
}

private suspend fun AccountActivity.fetchAccountData(result: AuthSuccess) = AccountDataFetcher(this, result).run()
