/*
 * Runs a two-step email code flow, for either signup confirmation or password recovery. onCreate
 * reads mode and email from the intent, binds the views, attaches VerifyClickListener instances 0
 * to 3 and then calls updateUi. The codeSent flag holds the current step. updateUi derives every
 * title, text and visibility from mode and codeSent, so it must be called again whenever either
 * changes. setBusy only toggles whether the three action buttons are enabled and leaves their
 * visibility to updateUi.
 */
package dev.galmelia.pixelpet.ui

import auth.AuthRepository

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import dev.galmelia.pixelpet.R

import app.ui.actions.VerifyClickListener
import app.ui.actions.VerifyMode

/**
 * [VerifyActivity] is the screen for confirming user email after signup
 * or resetting password via recovery code.
 */
class VerifyActivity : AppCompatActivity() {

    lateinit var prefs: dev.galmelia.pixelpet.data.PetDataStore
    lateinit var mode: VerifyMode
    lateinit var headline: android.widget.TextView
    lateinit var blurb: android.widget.TextView
    /** The message line under the inputs. */
    lateinit var message: android.widget.TextView
    lateinit var inEmail: android.widget.EditText
    lateinit var inCode: android.widget.EditText
    lateinit var inNewPassword: android.widget.EditText
    lateinit var btnSendCode: android.widget.TextView
    lateinit var btnConfirm: android.widget.TextView
    lateinit var btnResend: android.widget.TextView
    val auth = AuthRepository()
    var email: String = ""
    /**
     * False shows the email entry step; true shows the code entry step.
     */
    var codeSent = false

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify)

        prefs = dev.galmelia.pixelpet.data.PetDataStore(applicationContext)
        // valueOf is case-sensitive and throws on unknown names, which runCatching turns into
        // RECOVERY: "SIGNUP" gives SIGNUP, while "signup", a missing extra or any other text gives
        // RECOVERY.
        mode = runCatching {
            VerifyMode.valueOf(intent.getStringExtra("mode") ?: "")
        }.getOrDefault(VerifyMode.RECOVERY)
        // Prefilled into inEmail and shown in the signup blurb; a missing extra leaves it blank,
        // and the blurb then uses generic wording instead.
        email = intent.getStringExtra("email") ?: ""

        headline = findViewById(R.id.txtHeadline)
        blurb = findViewById(R.id.txtBlurb)
        message = findViewById(R.id.txtMessage)
        inEmail = findViewById(R.id.inEmail)
        inCode = findViewById(R.id.inCode)
        inNewPassword = findViewById(R.id.inNewPassword)
        btnSendCode = findViewById(R.id.btnSendCode)
        btnConfirm = findViewById(R.id.btnConfirm)
        btnResend = findViewById(R.id.btnResend)

        findViewById<View>(R.id.btn_back).setOnClickListener(VerifyClickListener(this, 0))

        inEmail.setText(email)
        btnSendCode.setOnClickListener(VerifyClickListener(this, 1))
        btnConfirm.setOnClickListener(VerifyClickListener(this, 2))
        btnResend.setOnClickListener(VerifyClickListener(this, 3))

        // Signup mode starts at the code entry step.
        if (mode == VerifyMode.SIGNUP) codeSent = true
        updateUi()
    }

    /**
     * The back button is not disabled here, so the user can still leave while the screen is busy.
     */
    fun setBusy(busy: Boolean): Unit {
        btnSendCode.isEnabled = !busy
        btnConfirm.isEnabled = !busy
        btnResend.isEnabled = !busy
    }

    fun updateUi(): Unit {
        // Every mode other than RECOVERY gets the signup confirmation title, blurb and button
        // text.
        val recovery = mode == VerifyMode.RECOVERY
        findViewById<android.widget.TextView>(R.id.txtTitle).text =
            if (recovery) "LUPA PASSWORD" else "KONFIRMASI EMAIL"
        // The headline ignores mode, so in recovery the code step also says CEK EMAILMU.
        headline.text = if (codeSent) "CEK EMAILMU" else "PULIHKAN AKUN"
        blurb.text = when {
            !codeSent -> "Masukkan email akunmu. Kami kirimkan kode 8 angka ke sana."
            recovery -> "Ketik kode dari email, lalu password barumu."
            else -> "Ketik kode 8 angka yang kami kirim ke ${email.ifBlank { "emailmu" }} supaya kucingmu bisa dipulihkan kalau kamu ganti HP."
        }
        inEmail.visibility = if (!codeSent) View.VISIBLE else View.GONE
        btnSendCode.visibility = if (!codeSent) View.VISIBLE else View.GONE
        inCode.visibility = if (codeSent) View.VISIBLE else View.GONE
        btnConfirm.visibility = if (codeSent) View.VISIBLE else View.GONE
        btnResend.visibility = if (codeSent) View.VISIBLE else View.GONE
        // The new-password field appears only on the code step of recovery; signup confirmation
        // needs just the code.
        inNewPassword.visibility = if (codeSent && recovery) View.VISIBLE else View.GONE
        btnConfirm.text = if (recovery) "SIMPAN PASSWORD" else "KONFIRMASI"
    }
}
