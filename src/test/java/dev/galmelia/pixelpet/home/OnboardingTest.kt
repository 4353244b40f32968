/*
 * Checks the first-run gift screen from start to end. A newly signed-up user with
 * onboardingPending set is sent by the launcher to OnboardingActivity. Tapping the gift box opens
 * it, shows the title and confetti, and leaves the box fully open on a second tap. The regulation
 * view then starts HomeActivity, and from then on the launcher goes straight to home. launch() is
 * called before and after the gift, so each call reflects whatever is stored at that moment.
 */
package dev.galmelia.pixelpet.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PreferenceKeys
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.nextStarted
import dev.galmelia.pixelpet.signUpNew
import dev.galmelia.pixelpet.ui.GiftBoxView
import dev.galmelia.pixelpet.ui.HomeActivity
import dev.galmelia.pixelpet.ui.LauncherActivity
import dev.galmelia.pixelpet.ui.OnboardingActivity
import dev.galmelia.pixelpet.ui.PixelConfettiView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Builds and sets up a fresh LauncherActivity and returns the class name of the activity it
     * started, or null if the started intent has no component.
     */
    private fun launch() = nextStarted(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()).component?.className

    @Test
    fun giftOpensOnceThenHomeForGood() {
        signUpNew()
        // The flag is written after signUpNew and before launch, so the launcher sees a signed-up
        // user who still has onboarding pending.
        runBlocking { ctx.dataStore.edit { it[PreferenceKeys.onboardingPending] = true } }
        assertEquals(OnboardingActivity::class.java.name, launch())

        val a = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val box = a.findViewById<GiftBoxView>(R.id.box)
        box.performClick()
        // Runs the main looper through 700 ms of virtual time so the opening animation has
        // finished before the views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.title).visibility)
        assertEquals("Kenalan, yuk! Ini Koceng,\nkucing pertamamu 🎉", a.findViewById<TextView>(R.id.button).text.toString())
        assertTrue(a.findViewById<PixelConfettiView>(R.id.confetti).running)
        // The lifted lid has faded out: nothing is drawn at its middle.
        val shot = Bitmap.createBitmap(box.width, box.height, Bitmap.Config.ARGB_8888).also { box.draw(Canvas(it)) }
        // The lid's middle row is 0.3 of the height minus 0.52 of the smaller of 0.6 width and 0.4
        // height; for a 200×200 box that is 60 − 80 × 0.52 = 18.4, so row 18 is sampled.
        val lidY = box.height * 0.3f - minOf(box.width * 0.6f, box.height * 0.4f) * 0.52f
        assertEquals(0, Color.alpha(shot.getPixel(box.width / 2, lidY.toInt())))
        // A second tap does not shut the box to open it again.
        box.performClick()
        // After the extra tap and 100 ms, openProgress must still be exactly 1, not rewound toward
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1f, box.openProgress)

        // Leaving the screen must both start HomeActivity and finish onboarding; the last launch()
        // shows the pending flag no longer routes to OnboardingActivity.
        a.findViewById<View>(R.id.regulation).performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted(a).component?.className)
        assertTrue(a.isFinishing)
        assertEquals(HomeActivity::class.java.name, launch())
    }
}
