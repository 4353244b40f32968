/*
 * Tests SettingsActivity: four switches that each save one boolean preference, a pet-size bar
 * saved as scalePercent and shown in a label, and buttons and links that start other screens.
 * switches and keys are parallel lists matched by index. open waits until the switches show the
 * expected values, because stored settings load after the screen appears. dragSize wraps the
 * progress change in start and stop tracking calls, as a real drag would.
 */
package dev.galmelia.pixelpet.settings

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.materialswitch.MaterialSwitch
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PreferenceKeys
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.nextStarted
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.SettingsActivity
import dev.galmelia.pixelpet.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val switches = listOf(R.id.swTalk, R.id.swRoam, R.id.swSignals, R.id.swSound)
    private val keys = listOf(PreferenceKeys.chatterEnabled, PreferenceKeys.wanderEnabled, PreferenceKeys.notifReactionsEnabled, PreferenceKeys.soundEnabled)

    /**
     * Blocks for one snapshot of the stored preferences; a key never written reads as null, not
     * false.
     */
    private fun stored() = runBlocking { ctx.dataStore.data.first() }

    /** Opens the screen and waits until its switches show [shown]. */
    private fun open(shown: List<Boolean> = listOf(true, true, true, true)) = Robolectric.buildActivity(SettingsActivity::class.java)
        .setup().get().also { a -> waitFor { switches.map { a.findViewById<MaterialSwitch>(it).isChecked } == shown } }

    private fun SettingsActivity.label() = findViewById<TextView>(R.id.labelPetSize).text.toString()

    /** Drags the size bar to [progress] and lets go. */
    private fun SettingsActivity.dragSize(progress: Int) {
        // The stop-tracking call is what the size check relies on to save; progress alone is set
        // between the two listener calls.
        val bar = findViewById<SeekBar>(R.id.seekPetSize)
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = progress
        listener.onStopTrackingTouch(bar)
    }

    @Test
    fun switchesSizeAndButtons() {
        val a = open()
        assertEquals("Ukuran kucing: 100%", a.label())
        // Each switch saves its own setting.
        switches.forEachIndexed { i, id ->
            a.findViewById<MaterialSwitch>(id).performClick()
            // After switch i is clicked, key i turns false and no later key is false yet, so each
            // switch writes only its own key.
            waitFor { stored()[keys[i]] == false }
            assertTrue(keys.drop(i + 1).none { stored()[it] == false })
        }
        // Clicking roam again turns wandering back on, which is why the reopened screen shows
        // false, true, false, false.
        a.findViewById<MaterialSwitch>(R.id.swRoam).performClick()
        a.dragSize(130)
        assertEquals("Ukuran kucing: 130%", a.label())
        waitFor { stored()[PreferenceKeys.scalePercent] == 130 && stored()[PreferenceKeys.wanderEnabled] == true }

        val again = open(listOf(false, true, false, false))
        waitFor { again.label() == "Ukuran kucing: 130%" }
        assertEquals(130, again.findViewById<SeekBar>(R.id.seekPetSize).progress)

        again.findViewById<View>(R.id.btnAccount).performClick()
        assertEquals(AccountActivity::class.java.name, nextStarted(again).component?.className)
        again.findViewById<View>(R.id.btnCollection).performClick()
        assertEquals(CollectionActivity::class.java.name, nextStarted(again).component?.className)
        again.findViewById<View>(R.id.btnNotifAccess).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted(again).action)
        // Records each link's action and URL, so wrong targets and wrong order both fail.
        val links = listOf(R.id.linkPrivacy, R.id.linkTerms, R.id.linkRefund).map { id ->
            again.findViewById<View>(id).performClick()
            nextStarted(again).let { "${it.action} ${it.dataString}" }
        }
        assertEquals(
            listOf("privasi", "ketentuan", "refund").map { "${Intent.ACTION_VIEW} https://docs.service.example/$it" },
            links,
        )
        // From here Robolectric refuses intents that no activity resolves, so the link fails and
        // the screen shows its toast instead.
        shadowOf(ctx).checkActivities(true)
        again.findViewById<View>(R.id.linkPrivacy).performClick()
        assertEquals("Tak bisa membuka tautan.", ShadowToast.getTextOfLatestToast())
        again.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(again.isFinishing)
    }

    /**
     * A drag to 20 is raised to 60 in both the label and storage, while 160 is stored as it is.
     */
    @Test
    fun petSizeIsKeptWithin60To160() {
        val a = open()
        a.dragSize(20)
        assertEquals("Ukuran kucing: 60%", a.label())
        waitFor { stored()[PreferenceKeys.scalePercent] == 60 }
        a.dragSize(160)
        waitFor { stored()[PreferenceKeys.scalePercent] == 160 }
    }
}
