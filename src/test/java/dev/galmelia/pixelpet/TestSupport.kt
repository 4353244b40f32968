package dev.galmelia.pixelpet

import android.app.Activity
import android.content.Intent
import java.nio.file.Path
import java.util.prefs.Preferences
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

/** The backend stand-in of stubs/, started once per test run; the app is pointed at it. */
object Backend {
    val stub: BackendStub by lazy {
        // A session kept by an earlier run would sign the app in before any test asks for it.
        Preferences.userRoot().remove("session")
        BackendStub(0, Path.of("stubs")).also { System.setProperty("pixelpet.backend", "http://127.0.0.1:${it.port()}") }
    }
}
