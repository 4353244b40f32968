package dev.galmelia.pixelpet.account

import android.content.Intent
import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import auth.AuthError
import auth.AuthRepository
import auth.AuthSuccess
import dev.galmelia.pixelpet.Backend
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.nextStarted
import dev.galmelia.pixelpet.signUpNew
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.LauncherActivity
import dev.galmelia.pixelpet.ui.OnboardingActivity
import dev.galmelia.pixelpet.ui.VerifyActivity
import dev.galmelia.pixelpet.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val context = RuntimeEnvironment.getApplication()
    private val auth = AuthRepository()
    /**
     * The as_gate extra opens the account screen as the sign-in gate the launcher uses; tests that
     * only need the screen build it without this intent.
     */
    private val gate = Intent(context, AccountActivity::class.java).putExtra("as_gate", true)

    /** A confirmed account (password "rahasia1"), signed out again. */
    private fun account(): String = "a${System.nanoTime()}@t.id".also { signUpNew(it); runBlocking { auth.signOut() } }

    @Test
    fun signUpConfirmsTheMailedCodeAfterAResend() {
        val mail = "s${System.nanoTime()}@t.id"
        val screen = Robolectric.buildActivity(AccountActivity::class.java, gate).setup()
        val account = screen.get()
        account.email.setText(mail)
        account.password.setText("rahasia12")
        // Sign-up is refused until consent is ticked, as the last test checks.
        account.chkConsent.performClick()
        account.btnSignUp.performClick()
        val toVerify = nextStarted(account)
        assertEquals("SIGNUP", toVerify.getStringExtra("mode"))
        assertEquals(mail, toVerify.getStringExtra("email"))

        val verify = Robolectric.buildActivity(VerifyActivity::class.java, toVerify).setup().get()
        // Kept so the test can show that the resend issued a different code.
        val first = Backend.stub.lastCode(mail)
        verify.btnResend.performClick()
        waitFor { verify.message.text == "Kode baru sudah dikirim." }
        // The buttons, busy while the mail went out, take taps again.
        assertTrue(verify.btnConfirm.isEnabled && verify.btnResend.isEnabled)
        assertNotEquals(first, Backend.stub.lastCode(mail))
        verify.inCode.setText(Backend.stub.lastCode(mail))
        verify.btnConfirm.performClick()
        waitFor { verify.isFinishing }
        assertEquals("Email terkonfirmasi. 🐾", verify.message.text.toString())

        // After the pause and resume, with the code confirmed, the account screen starts
        // onboarding.
        screen.pause().resume()
        assertEquals(OnboardingActivity::class.java.name, nextStarted(account).component?.className)
    }

    @Test
    fun signInRejectsTheWrongPasswordThenSyncsAndLeavesTheGate() {
        val mail = account()
        val account = Robolectric.buildActivity(AccountActivity::class.java, gate).setup().get()
        account.email.setText(mail)
        account.password.setText("salahPass1")
        account.btnSignIn.performClick()
        // The wrong password ends with the error message; the retry below then goes through on the
        // same screen.
        waitFor { account.message.text == "Gagal: Email atau kata sandi salah" }

        account.password.setText("rahasia1")
        account.btnSignIn.performClick()
        assertEquals(OnboardingActivity::class.java.name, nextStarted(account).component?.className)
        waitFor { account.status.text.contains(mail) }
        // Sign-in also stores the signed-in user id under KEY_CLOUD_USER_ID, which is compared
        // with the session's own id.
        val synced = runBlocking { context.dataStore.data.first()[PetDataStore.KEY_CLOUD_USER_ID] }
        assertEquals(runBlocking { auth.currentUserId() }, synced)
    }

    @Test
    fun forgotPasswordSavesTheNewPassword() {
        val mail = account()
        // Opened without the gate extra; the typed email is carried into the recovery screen.
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        account.email.setText(mail)
        account.btnForgot.performClick()
        val toVerify = nextStarted(account)
        assertEquals("RECOVERY", toVerify.getStringExtra("mode"))

        val verify = Robolectric.buildActivity(VerifyActivity::class.java, toVerify).setup().get()
        assertEquals(mail, verify.inEmail.text.toString())
        verify.btnSendCode.performClick()
        // The code field appears only once the recovery code has been sent.
        waitFor { verify.inCode.visibility == View.VISIBLE }
        assertTrue(verify.btnConfirm.isEnabled)
        verify.inCode.setText(Backend.stub.lastCode(mail))
        verify.inNewPassword.setText("baruPass2")
        verify.btnConfirm.performClick()
        waitFor { verify.isFinishing }
        assertEquals("Password baru tersimpan. 🐾", verify.message.text.toString())

        runBlocking {
            auth.signOut()
            assertTrue(auth.signIn(mail, "rahasia1") is AuthError)
            assertTrue(auth.signIn(mail, "baruPass2") is AuthSuccess)
        }
    }

    @Test
    fun signOutClearsTheStoreAndRestartsAtTheGate() {
        // signUpNew leaves a session signed in, which the account screen shows through the
        // sign-out button.
        signUpNew()
        // A probe key, so the empty store checked below proves that sign-out cleared it.
        runBlocking { context.dataStore.edit { it[stringPreferencesKey("probe")] = "x" } }
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        waitFor { account.btnSignOut.visibility == View.VISIBLE }
        account.btnSignOut.performClick()
        val restart = nextStarted(account)
        assertEquals(LauncherActivity::class.java.name, restart.component?.className)
        assertTrue(runBlocking { context.dataStore.data.first().asMap().isEmpty() })

        // Feeding the restart intent back to the launcher shows that it now sends the user to the
        // gate again.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, restart).setup().get()
        val next = nextStarted(launcher)
        assertEquals(AccountActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("as_gate", false))
    }

    @Test
    fun policyLinksOpenTheirUrlsOrToast() {
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        account.findViewById<View>(R.id.termsLink).performClick()
        assertEquals("https://app.example/ketentuan", nextStarted(account).dataString)
        account.findViewById<View>(R.id.privacyLink).performClick()
        assertEquals("https://app.example/privasi", nextStarted(account).dataString)

        // With activity checking on, starting an intent that no activity resolves throws, which
        // makes the screen show its can't-open toast.
        shadowOf(context).checkActivities(true)
        account.findViewById<View>(R.id.termsLink).performClick()
        assertEquals("Tak bisa membuka tautan.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun credentialsAreCheckedConsentThenEmailThenPasswordBeforeAnyCall() {
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        // Fills both fields and the consent box, taps sign-up or sign-in, and returns whatever
        // message the screen then shows.
        fun submit(mail: String, password: String, consent: Boolean, signUp: Boolean = true): String {
            account.email.setText(mail)
            account.password.setText(password)
            account.chkConsent.isChecked = consent
            (if (signUp) account.btnSignUp else account.btnSignIn).performClick()
            return account.message.text.toString()
        }
        // Consent is checked before the email, even a malformed one.
        assertEquals("Centang persetujuan dulu untuk mendaftar ya.", submit("bukan-email", "", consent = false))
        assertEquals("Emailnya diisi dulu ya.", submit("  ", "", consent = true))
        assertEquals("Sepertinya itu bukan alamat email yang benar.", submit("a@b", "", consent = true))
        assertEquals("Sepertinya itu bukan alamat email yang benar.", submit("a@b.c", "", consent = true))
        assertEquals("Password-nya diisi dulu ya.", submit("a@b.id", "", consent = true))
        assertEquals("Password minimal 8 karakter.", submit("a@b.id", "abc", consent = true))
        // Eight repeated characters pass the length rule but fail the guessability rule.
        assertEquals("Password-nya terlalu mudah ditebak.", submit("a@b.id", "aaaaaaaa", consent = true))
        // Sign-in skips the consent check: with the box unticked it still reports the empty
        // password.
        assertEquals("Password-nya diisi dulu ya.", submit("a@b.id", "", consent = false, signUp = false))
        // None of the submissions started another screen.
        assertNull(shadowOf(account).nextStartedActivity)
    }
}
