/*
 * Checks the signed-out start: TestApp signs out and clears the store before each test, so the
 * launcher's first started activity must be AccountActivity with as_gate set to true.
 */
package dev.galmelia.pixelpet

import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun signedOutStartOpensAccountAsGate() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val next = nextStarted(launcher)
        assertEquals(AccountActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("as_gate", false))
    }
}
