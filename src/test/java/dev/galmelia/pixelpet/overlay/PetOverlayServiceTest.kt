/*
 * Tests PetOverlayService, which puts one PetView window per active cat, up to three, plus a
 * LinearLayout speech bubble into the WindowManager. Each test first seeds DataStore with cats and
 * settings, then starts the service and waits. The service reacts to stored values and timers
 * asynchronously, so tests use waitFor or advance the main looper with idle. windows() reads the
 * shadow WindowManager's view list, and pets, bubbleText and stateOf pick out pets, bubble text
 * and animation state. setUp grants overlay permission and clears preferences so no test sees
 * another's data.
 */
package dev.galmelia.pixelpet.overlay

import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.service.notification.StatusBarNotification
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.pet.PetOverlayController
import app.pet.PetView
import app.pet.dialogue.DialogueContext
import app.pet.dialogue.DialogueLines
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.CatCollectionCodec
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.PreferenceKeys
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.signals.PetNotificationListener
import dev.galmelia.pixelpet.ui.HomeActivity
import dev.galmelia.pixelpet.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.BitmapState
import model.CatGender
import model.Category
import model.CollectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PetOverlayServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Fixed once per test instance; feeding timestamps and lastFedMillis are all computed back
     * from it.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
        edit { it.clear() }
    }

    /**
     * Every controller made by start or built by hand is recorded here so tearDown can stop it.
     */
    private val started = mutableListOf<ServiceController<PetOverlayService>>()

    /**
     * Destroys only while isRunning is true, so a test that already destroyed the service is not
     * destroyed a second time.
     */
    @After
    fun tearDown() = started.forEach { if (PetOverlayService.isRunning) it.destroy() }

    private fun edit(block: (MutablePreferences) -> Unit) = runBlocking { app.dataStore.edit { block(it) } }

    /** Stores cats [ids] (fed [fedHoursAgo] hours ago), the first focused, [active] of them out. */
    private fun cats(ids: List<String>, active: List<String> = ids, fedHoursAgo: Int = 0) = edit {
        // All three timestamps take the same value; fedHoursAgo = 3 puts them 10,800,000 ms before
        // now.
        val fed = now - fedHoursAgo * 3_600_000L
        val cats = ids.map { Category(CatGender.F, fed, fed, fed, id = it, name = "Mochi") }
        // The first id is always the focused cat, and only the ids in active go out as pets.
        it[PreferenceKeys.catsV3] = CatCollectionCodec.encode(CollectionState(cats, active, ids.first()))
    }

    /**
     * Creates the service and delivers one start command with flags 0 and startId 1.
     */
    private fun start(): ServiceController<PetOverlayService> =
        Robolectric.buildService(PetOverlayService::class.java, Intent(app, PetOverlayService::class.java)).create().startCommand(0, 1)
            .also { started += it }

    private fun windows(s: PetOverlayService): List<View> = Shadow.extract<ShadowWindowManagerImpl>(s.windowManager).views
    private fun pets(s: PetOverlayService) = windows(s).filterIsInstance<PetView>()
    /**
     * Treats the first LinearLayout window as the bubble, with its text in child 0; returns null
     * when no bubble window is present.
     */
    private fun bubbleText(s: PetOverlayService) =
        windows(s).filterIsInstance<LinearLayout>().firstOrNull()?.let { (it.getChildAt(0) as TextView).text.toString() }
    private fun lp(v: View) = v.layoutParams as WindowManager.LayoutParams
    /**
     * Reads PetView's private state field by reflection, because tests check the animation state
     * directly.
     */
    private fun stateOf(v: PetView) = PetView::class.java.getDeclaredField("state").let { it.isAccessible = true; it.get(v) as BitmapState }
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * getValue throws if DialogueLines has no entry for the context, so the test fails instead of
     * matching an empty set.
     */
    private fun lines(kind: DialogueContext) = DialogueLines.byContext.getValue(kind).map { it.text }.toSet()

    private fun touch(v: PetView, action: Int, x: Float, y: Float) {
        // Down time and event time are the same instant, with meta state 0.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun startShowsUpToThreeActiveCatsAtSavedPlaceAndSizeAndFollowsChanges() {
        cats(listOf("a", "b", "c", "d"))
        // catPositions maps each cat id to an [x, y] pair, and scalePercent 150 makes pets one and
        // a half times the base size.
        edit { it[PreferenceKeys.catPositions] = """{"a":[40,50]}"""; it[PreferenceKeys.scalePercent] = 150 }
        val service = start().get()
        waitFor { pets(service).size == 3 }
        assertTrue(PetOverlayService.isRunning)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Base size is 64 dp scaled by density and then by 1.5; at density 1 this is 96 px.
        val size = (64 * app.resources.displayMetrics.density * 1.5f).toInt()
        val first = pets(service)
        // Only cat a has a saved place, so only its window is checked against 40, 50.
        assertEquals(listOf(40, 50, size, size), lp(first[0]).let { listOf(it.x, it.y, it.width, it.height) })

        // b goes back in, d comes out, and the pets shrink to 100 %.
        cats(listOf("a", "b", "c", "d"), active = listOf("a", "c", "d"))
        edit { it[PreferenceKeys.scalePercent] = 100 }
        // Each check idles one second first, so stored changes reach the service. The loop ends
        // once b's window is gone and three pets remain.
        waitFor { idle(1); pets(service).size == 3 && first[1] !in pets(service) }
        // a and c keep their original PetView objects in front, so unchanged cats are not rebuilt.
        assertEquals(listOf(first[0], first[2]), pets(service).take(2))
        // From 150 % to 100 % is two thirds, so 96 px becomes 64 px.
        assertEquals(size * 2 / 3, lp(first[0]).width)
    }

    @Test
    fun dragMovesAndSavesPositionTapReactsAndFlickPurrs() {
        cats(listOf("a"))
        edit { it[PreferenceKeys.catPositions] = """{"a":[40,50]}""" }
        val service = start().get()
        waitFor { pets(service).size == 1 }
        val view = pets(service)[0]

        touch(view, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(view, MotionEvent.ACTION_MOVE, 160f, 130f)
        touch(view, MotionEvent.ACTION_UP, 160f, 130f)
        // The drag moved 60, 30 from the down point, so the window moves from 40, 50 to 100, 80.
        assertEquals(100 to 80, lp(view).x to lp(view).y)
        waitFor { runBlocking { (PetDataStore(app).catPositions.first() as Map<*, *>)["a"] } == (100 to 80) }

        touch(view, MotionEvent.ACTION_DOWN, 100f, 100f)
        // A down and up with no movement is a tap: the pet turns HAPPY, then leaves that state
        // within three seconds.
        touch(view, MotionEvent.ACTION_UP, 100f, 100f)
        waitFor { stateOf(view) == BitmapState.HAPPY }
        idle(3)
        assertFalse(stateOf(view) == BitmapState.HAPPY)

        // Stroking back and forth is a petting flick: the pet purrs.
        touch(view, MotionEvent.ACTION_DOWN, 100f, 100f)
        // Five 8 px moves back and forth make the flick. tapCount stays 1 and the position is
        // unchanged, so it counts as neither a tap nor a drag.
        for (x in listOf(108f, 100f, 108f, 100f, 108f)) touch(view, MotionEvent.ACTION_MOVE, x, 100f)
        touch(view, MotionEvent.ACTION_UP, 100f, 100f)
        assertEquals(BitmapState.HAPPY, stateOf(view))
        assertEquals(1, service.overlays.getValue("a").tapCount)
        assertEquals(100 to 80, lp(view).x to lp(view).y)
    }

    @Test
    fun tickLoopSleepsAtNightElseIdlesPlaysActionsAndWalksOnlyWhileWanderingIsOn() {
        cats(listOf("a"))
        edit { it[PreferenceKeys.catPositions] = """{"a":[100,200]}"""; it[PreferenceKeys.wanderEnabled] = false }
        val service = start().get()
        waitFor { pets(service).size == 1 }
        val view = pets(service)[0]
        val states = mutableSetOf<BitmapState>()
        // Ninety one-second steps with wandering off; the position must not change at all.
        repeat(90) { idle(1); states += stateOf(view) }
        assertEquals(100 to 200, lp(view).x to lp(view).y)

        edit { it[PreferenceKeys.wanderEnabled] = true }
        val places = mutableSetOf<Pair<Int, Int>>()
        repeat(90) { idle(1); states += stateOf(view); places += lp(view).x to lp(view).y }
        // The branch follows the real clock, so only one side runs on each test run.
        if (PetOverlayController.isNight()) {
            // Asleep, it may still lick or scratch itself, but neither idles nor walks.
            assertTrue(states.toString(), BitmapState.SLEEP in states && BitmapState.IDLE !in states)
            assertEquals(setOf(100 to 200), places)
        } else {
            assertTrue(states.toString(), BitmapState.IDLE in states && states.any { it in IDLE_ACTIONS })
            assertTrue(places.size > 1)
        }
    }

    @Test
    fun notificationFeedActionFeedsTheCatSentOutFromHome() {
        // The cat and lastFedMillis both date from three hours ago, so food has run down before
        // the service starts.
        cats(listOf("a"), fedHoursAgo = 3)
        edit { it[PreferenceKeys.lastFedMillis] = now - 3 * 3_600_000L }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // HomeActivity starts the service itself; the test rebuilds it from the intent
        // HomeActivity sent.
        home.get().findViewById<View>(R.id.imgOut).performClick()
        val controller = Robolectric.buildService(PetOverlayService::class.java, shadowOf(app).nextStartedService).create()
            .startCommand(0, 1).also { started += it }
        val service = controller.get()
        waitFor { pets(service).size == 1 }
        val view = pets(service)[0]
        // Waits until the home screen's fillScale is below 0.3 for the cat fed three hours ago.
        waitFor { home.get().fillScale < 0.3f }
        // Home is paused and stopped now and resumed later, so it must pick up the new feeding
        // time when it comes back.
        home.pause().stop()

        // Takes the notification action titled "Kasih makan" and delivers its saved intent as
        // start command 2.
        val feed = shadowOf(service).lastForegroundNotification.actions.single { it.title == "Kasih makan" }
        controller.withIntent(shadowOf(feed.actionIntent).savedIntent).startCommand(0, 2)
        waitFor { stateOf(view) == BitmapState.EAT && bubbleText(service) in lines(DialogueContext.FED) }
        val bubble = windows(service).filterIsInstance<LinearLayout>().single()
        // The bubble's bottom must sit at or above the pet's top, unless the bubble is pinned at y
        // 0.
        assertTrue(lp(bubble).y + bubble.measuredHeight <= lp(view).y || lp(bubble).y == 0)
        // Feeding stores a lastFedAtMillis no earlier than the test's start time.
        assertTrue(runBlocking { PetDataStore(app).collection.first() }.cats[0].lastFedAtMillis >= now)
        home.start().resume()
        waitFor { home.get().fillScale == 1f }
    }

    @Test
    fun signalsUnlockPowerAndNotificationsMakeThePetReact() {
        cats(listOf("a"))
        val listener = Robolectric.buildService(PetNotificationListener::class.java).create().get()
        fun post(pkg: String) = listener.onNotificationPosted(
            StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, Notification(), Process.myUserHandle(), null, now)
        )
        // A notification posted while no service runs must start nothing.
        post("com.chat")
        assertNull(shadowOf(app).nextStartedService)

        val controller = start()
        val service = controller.get()
        waitFor { pets(service).size == 1 }
        val view = pets(service)[0]

        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        waitFor { bubbleText(service) in lines(DialogueContext.POWER_CONNECTED) }
        idle(4)
        // With chatter off the pet still reacts, but says nothing.
        val alerted = if (PetOverlayController.isNight()) BitmapState.YAWN else BitmapState.SURPRISED
        edit { it[PreferenceKeys.chatterEnabled] = false }
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        waitFor { stateOf(view) == alerted }
        // Waits for the reaction to end before checking that chatter off left no bubble behind.
        waitFor { idle(1); stateOf(view) != alerted }
        assertNull(bubbleText(service))
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        waitFor { stateOf(view) == alerted }
        idle(4)

        // A notification from the app's own package starts nothing, while one from another package
        // produces a start intent with signal=notification, delivered as command 3.
        post(app.packageName)
        assertNull(shadowOf(app).nextStartedService)
        post("com.chat")
        val signal = shadowOf(app).nextStartedService
        assertEquals("notification", signal.getStringExtra("signal"))
        controller.withIntent(signal).startCommand(0, 3)
        waitFor { stateOf(view) == alerted }
    }

    @Test
    fun destroyTakesEveryWindowAwayAndIgnoresLaterChanges() {
        cats(listOf("a", "b"))
        val controller = start()
        val service = controller.get()
        waitFor { pets(service).size == 2 }
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        waitFor { bubbleText(service) != null }

        // After destroy no window remains, not even the bubble. Later changes to scale and cats
        // add none back, even after two seconds of idling.
        controller.destroy()
        assertFalse(PetOverlayService.isRunning)
        assertEquals(emptyList<View>(), windows(service))
        edit { it[PreferenceKeys.scalePercent] = 150 }
        cats(listOf("a", "b", "c"))
        idle(2)
        assertEquals(emptyList<View>(), windows(service))
    }

    private companion object {
        /**
         * States that count as daytime idle actions in the tick-loop test.
         */
        val IDLE_ACTIONS = setOf(
            BitmapState.YAWN, BitmapState.LICK_PAW, BitmapState.LICK_BELLY, BitmapState.BLINK
        )
    }
}
