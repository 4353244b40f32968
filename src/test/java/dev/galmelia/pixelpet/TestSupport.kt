package dev.galmelia.pixelpet

import android.app.Activity
import android.content.Intent
import auth.AuthRepository
import auth.AuthSuccess
import io.github.jan.supabase.gotrue.OtpType
import java.nio.file.Path
import java.util.prefs.Preferences
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import BackendStub
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until [done] holds, letting background coroutines finish; fails after [ms]. */
fun waitFor(ms: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not reached in $ms ms" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Waits for the next activity that [activity] starts. */
fun nextStarted(activity: Activity): Intent {
    var next: Intent? = null
    waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** The backend stand-in of stubs/, started once per Robolectric sandbox; TestApp points the app at it. */
object Backend {
    val stub: BackendStub by lazy {
        // A session kept by an earlier run would sign the app in before any test asks for it.
        Preferences.userRoot().remove("session")
        allowPatch()
        BackendStub(0, Path.of("stubs"))
    }
}

/**
 * The app's HTTP engine (ktor's Android engine) runs on the JDK's HttpURLConnection here, which
 * refuses PATCH (Android's accepts it): the cloud's care updates need it, so PATCH is allowed.
 */
private fun allowPatch() {
    val methods = java.net.HttpURLConnection::class.java.getDeclaredField("methods")
    val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    unsafe.putObject(unsafe.staticFieldBase(methods), unsafe.staticFieldOffset(methods),
        arrayOf("GET", "POST", "HEAD", "OPTIONS", "PUT", "DELETE", "TRACE", "PATCH"))
}

/** The payment of this purchase arrived: only tests pay, the stand-in's billing never does. */
fun BackendStub.markPaid(purchaseId: String) = synchronized(this) { purchases.getValue(purchaseId)["status"] = "paid" }

/** Signs a new account up on the stand-in and in, through the app's AuthRepository; returns its user id. */
fun signUpNew(email: String = "u${System.nanoTime()}@t.id"): String = runBlocking {
    Backend.stub
    val auth = AuthRepository()
    auth.signOut()
    auth.signUp(email, "rahasia1")
    (auth.verifyOtp(OtpType.Email.SIGNUP, email, Backend.stub.lastCode(email)) as AuthSuccess).userId
}
