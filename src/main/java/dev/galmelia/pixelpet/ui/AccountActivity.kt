/*
 * Account screen that shows cloud sign-in state and gives each button an AccountClickListener or
 * ConsentCheckedListener with its own index. onCreate binds the view fields and must finish before
 * refreshAuthUi runs, because refreshAuthUi touches every one of them. onResume refreshes the UI
 * again, and checkSignedIn routes away through LauncherRouter only when the screen was opened as a
 * gate. submitCredentials validates input locally and wraps accountAuthTask in setBusy calls.
 * refreshAuthUi picks which controls are visible from SupabaseClientHolder and authRepo.
 */
package dev.galmelia.pixelpet.ui

import app.ui.actions.AccountClickListener
import app.ui.actions.LauncherRouter
import app.ui.actions.accountAuthTask
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import auth.AuthRepository
import auth.CredentialValidator
import auth.ValidationError
import auth.ValidationResult
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.net.SupabaseClientHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import listeners.ConsentCheckedListener

class AccountActivity : AppCompatActivity() {

    companion object {}

    /**
     * Created in onCreate; checkSignedIn reads its needsOnboarding flow, so it exists before the
     * first onResume.
     */
    lateinit var repo: PetDataStore
    val authRepo = AuthRepository()
    /**
     * Returns the same AuthRepository instance as authRepo, not a new one.
     */
    val stateHolder get() = authRepo

    lateinit var status: TextView
    lateinit var message: TextView
    lateinit var email: EditText
    lateinit var password: EditText
    lateinit var btnSignIn: TextView
    lateinit var btnSignUp: TextView
    lateinit var btnSignOut: TextView
    lateinit var btnForgot: TextView
    lateinit var chkConsent: CheckBox
    lateinit var rowConsentLinks: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        repo = PetDataStore(applicationContext)

        status = findViewById(R.id.accountStatusText)
        message = findViewById(R.id.accountMessageText)
        email = findViewById(R.id.emailInput)
        password = findViewById(R.id.passwordInput)
        btnSignIn = findViewById(R.id.signInButton)
        btnSignUp = findViewById(R.id.signUpButton)
        btnSignOut = findViewById(R.id.signOutButton)
        btnForgot = findViewById(R.id.forgotPasswordButton)
        chkConsent = findViewById(R.id.consentCheckBox)
        rowConsentLinks = findViewById(R.id.consentLinksRow)

        chkConsent.setOnCheckedChangeListener(ConsentCheckedListener(this, 1))

        // Indexes 0 to 6 tell the terms link, privacy link, back, sign in, sign up, forgot
        // password and sign out apart for the shared listener class.
        findViewById<TextView>(R.id.termsLink).setOnClickListener(AccountClickListener(this, 0))
        findViewById<TextView>(R.id.privacyLink).setOnClickListener(AccountClickListener(this, 1))

        findViewById<View>(R.id.backButton).setOnClickListener(AccountClickListener(this, 2))
        btnSignIn.setOnClickListener(AccountClickListener(this, 3))
        btnSignUp.setOnClickListener(AccountClickListener(this, 4))
        btnForgot.setOnClickListener(AccountClickListener(this, 5))
        btnSignOut.setOnClickListener(AccountClickListener(this, 6))
        // Called only after every view field above is assigned, since it reads and changes all of
        // them.
        refreshAuthUi()
    }

    override fun onResume() {
        super.onResume()
        refreshAuthUi()
        // Runs after refreshAuthUi and returns at once unless openedAsGate, so a normally opened
        // screen never redirects.
        checkSignedIn()
    }

    /**
     * Read once on first use and cached; a missing extra counts as false.
     */
    val openedAsGate by lazy {
        intent.getBooleanExtra(ActivityParams.EXTRA_AS_GATE, false)
    }

    fun checkSignedIn() {
        if (!openedAsGate) return
        // Suspends on authRepo.isSignedIn and the first stored value of needsOnboarding before
        // deciding, so any redirect happens after onResume has returned.
        lifecycleScope.launch {
            // HOME and ONBOARDING finish this activity so Back does not return here; LOGIN leaves the
            // screen as is.
            when (LauncherRouter.resolveDestination(authRepo.isSignedIn(), repo.needsOnboarding.first())) {
                LoginDestination.HOME -> {
                    startActivity(Intent(this@AccountActivity, PixelPetActivity::class.java))
                    finish()
                }
                LoginDestination.ONBOARDING -> {
                    startActivity(Intent(this@AccountActivity, NamingActivity::class.java))
                    finish()
                }
                LoginDestination.LOGIN -> Unit
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each writing its message to the message
     * view: consent for sign-up only, then email, then full password rules for sign-up or just
     * non-empty for sign-in. For example, signing in with a valid email and an empty password
     * shows the fill-in prompt and never reaches accountAuthTask.
     */
    fun submitCredentials(isRegisterMode: Boolean) {
        val emailValue = email.text.toString()
        val passwordValue = password.text.toString()
        if (isRegisterMode && !chkConsent.isChecked) {
            message.text = "Centang persetujuan dulu untuk mendaftar ya."
            return
        }
        when (val emailError = CredentialValidator.validateEmail(emailValue)) {
            is ValidationError -> {
                message.text = emailError.message
                return
            }
            is ValidationResult -> Unit
        }
        if (isRegisterMode) {
            when (val passwordError = CredentialValidator.validatePassword(passwordValue)) {
                is ValidationError -> {
                    message.text = passwordError.message
                    return
                }
                is ValidationResult -> Unit
            }
        } else if (passwordValue.isEmpty()) {
            message.text = "Password-nya diisi dulu ya."
            return
        }

        // The raw input is what gets validated, but the normalized form is what gets sent; the
        // password is passed unchanged.
        val cleanEmail = CredentialValidator.normalizeEmail(emailValue)
        // Buttons are disabled before the coroutine starts and re-enabled only after
        // accountAuthTask returns, so repeated taps cannot start a second request in the meantime.
        setBusy(true)
        message.text = "Menghubungkan…"
        lifecycleScope.launch {
            accountAuthTask(isRegisterMode, cleanEmail, passwordValue)
            setBusy(false)
        }
    }

    /**
     * Only the four action buttons change; the text inputs and the consent checkbox stay enabled.
     */
    fun setBusy(busy: Boolean) {
        val active = !busy
        btnSignIn.isEnabled = active
        btnSignUp.isEnabled = active
        btnSignOut.isEnabled = active
        btnForgot.isEnabled = active
    }

    fun openUrl(url: String) {
        // runCatching catches a failed launch, such as no app being able to open the URL, and
        // shows a toast instead of crashing.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .onFailure { Toast.makeText(this, "Tak bisa membuka tautan.", Toast.LENGTH_SHORT).show() }
    }

    fun refreshAuthUi() {
        // Without a configured client, every input and button is hidden and only the status text
        // remains; the coroutine below is never started.
        if (!SupabaseClientHolder.isConfigured) {
            status.text = "Cloud belum dikonfigurasi pada build ini."
            listOf(
                email,
                password,
                btnSignIn,
                btnSignUp,
                btnSignOut,
                btnForgot,
                chkConsent,
                rowConsentLinks,
            ).forEach { it.visibility = View.GONE }
            return
        }

        lifecycleScope.launch {
            val backendReady = authRepo.isReady()
            // isSignedIn is only called when the backend is ready; otherwise the user is treated
            // as signed out.
            val signedIn = backendReady && authRepo.isSignedIn()
            val userEmail = if (signedIn) authRepo.currentUserEmail() else null
            status.text = when {
                !backendReady -> "Menyiapkan koneksi cloud…"
                signedIn -> "Masuk sebagai ${userEmail ?: "pemilik ini"} — cloud sync aktif."
                else -> "Masuk dengan Gmail atau email lu buat lanjutin nimbun sync."
            }
            // When signed in, only the sign-out button shows. When signed out, including while the
            // backend is still getting ready, the sign-in controls show and sign-out is hidden.
            btnSignIn.visibility = if (signedIn) View.GONE else View.VISIBLE
            btnSignUp.visibility = if (signedIn) View.GONE else View.VISIBLE
            btnForgot.visibility = if (signedIn) View.GONE else View.VISIBLE
            chkConsent.visibility = if (signedIn) View.GONE else View.VISIBLE
            rowConsentLinks.visibility = if (signedIn) View.GONE else View.VISIBLE
            email.visibility = if (signedIn) View.GONE else View.VISIBLE
            password.visibility = if (signedIn) View.GONE else View.VISIBLE
            btnSignOut.visibility = if (signedIn) View.VISIBLE else View.GONE
        }
    }
}
