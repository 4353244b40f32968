/*
 * Covers the home screen under Robolectric: the shown cat's name and age, hearts and fill that
 * fall with hours since feeding, the pet view's blink and eat frames, feeding by touch, the
 * greeting bubble, the update check against release files in the backend stub directory, the sync
 * badge, and the buttons to other screens. Each test arranges state by writing DataStore
 * preferences and the collection before opening the activity. It then advances time with the main
 * looper's idleFor, so timed effects such as the blink, the 20 s mood refresh and the bubble and
 * badge hiding can be observed. Some rules are checked by calling WelcomeBubbleSuspend or
 * UpdateCheckCoroutine directly on an open activity. The pet view's frame is read from its private
 * state field by reflection.
 */
package dev.galmelia.pixelpet.home

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.pet.PetView
import model.BitmapState
import app.pet.dialogue.DialogueContext
import app.pet.dialogue.DialogueLines
import app.ui.actions.UpdateCheckCoroutine
import app.ui.actions.WelcomeBubbleSuspend
import dev.galmelia.pixelpet.Backend
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.PreferenceKeys
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.net.CloudClient
import dev.galmelia.pixelpet.nextStarted
import dev.galmelia.pixelpet.overlay.PetOverlayService
import dev.galmelia.pixelpet.signUpNew
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.HomeActivity
import dev.galmelia.pixelpet.ui.SettingsActivity
import dev.galmelia.pixelpet.ui.StoreActivity
import dev.galmelia.pixelpet.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.CatGender
import model.Category
import model.CollectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    /**
     * Milliseconds in an hour and in a day, used to place feeding, birth and open times.
     */
    private val hour = 3_600_000L
    private val day = 24 * hour
    /**
     * Born a day and a minute ago, so the age reads "1 hari"; Tom, three days and a minute, reads
     * "3 hari".
     */
    private val mia = Category(CatGender.F, now - day - 60_000, now, now, id = "mia", name = "Mia")
    private val tom = Category(CatGender.M, now - 3 * day - 60_000, now, now, id = "tom", name = "Tom")

    /**
     * Runs [block] within one DataStore edit and blocks until it is written.
     */
    private fun edit(block: (MutablePreferences) -> Unit) = runBlocking { ctx.dataStore.edit { block(it) }; Unit }
    private fun stored() = runBlocking { ctx.dataStore.data.first() }
    private fun store(state: CollectionState) = runBlocking { PetDataStore(ctx).fetchCollection { state }; Unit }
    /**
     * Sets the last feeding [h] hours before the current time. For example, 1.5 gives 5,400,000 ms
     * earlier, and a negative [h] lies in the future.
     */
    private fun fedHoursAgo(h: Double) = edit { it[PreferenceKeys.lastFedMillis] = System.currentTimeMillis() - (h * hour).toLong() }
    // Waiting for the open time the greeting stores leaves no edit of the store running past the test.
    private fun open() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { a -> waitFor { a.petView != null && stored()[PreferenceKeys.lastOpenedAtMillis] != null } }
    /**
     * Runs the main-looper tasks that fall due within [ms] of simulated time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Counts the heart images whose drawable was created from ic_heart_full.
     */
    private fun HomeActivity.fullHearts() = hearts.count { shadowOf(it.drawable).createdFromResId == R.drawable.ic_heart_full }
    /**
     * Reads PetView's private state field by reflection, which gives the frame currently shown.
     */
    private fun PetView.shown() = PetView::class.java.getDeclaredField("state").let { it.isAccessible = true; it.get(this) }
    /**
     * Dispatches one touch of [action] at (10, 10) to [v].
     */
    private fun touch(v: View, action: Int) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
    /**
     * Null when no dialog has been shown in this test.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun homeShowsSelectedCatWithAgeAndMoodAndBlinks() {
        // Mia is focused though only Tom is let out, and the screen shows the focused cat.
        store(CollectionState(listOf(tom, mia), listOf("tom"), "mia"))
        // Fed an hour ago: 100 - 25 = 75 points, which is four full hearts and a fill of 0.75.
        fedHoursAgo(1.0)
        val a = open()
        waitFor { a.txtCatNameAge.text.toString() == "Mia · 1 hari" && a.fullHearts() == 4 }
        assertEquals(0.75f, a.fillScale, 0.01f)
        var blinked = false
        // Nine seconds in 100 ms steps must catch at least one blink frame, and the view has to be
        // idle again when they end.
        repeat(90) { idle(100); blinked = blinked || a.petView!!.shown() == BitmapState.BLINK }
        assertTrue(blinked)
        assertEquals(BitmapState.IDLE, a.petView!!.shown())
        // The mood is read again from the feeding time every 20 s.
        a.updateHearts(0)
        idle(20_000)
        assertEquals(4, a.fullHearts())
        // Without a focused cat the first one shows, without cats a default one.
        store(CollectionState(listOf(tom, mia), listOf("tom"), null))
        waitFor { a.txtCatNameAge.text.toString() == "Tom · 3 hari" }
        store(CollectionState(emptyList(), emptyList(), null))
        // With no cats left, the default name "Kucingmu" shows at age 0.
        waitFor { a.txtCatNameAge.text.toString() == "Kucingmu · 0 hari" }
    }

    @Test
    fun moodDrops25PointsAnHourInHeartTiers() {
        val a = open()
        // Hours since feeding -> mood points -> full hearts: 80+ six, 50+ four, 20+ two, else one.
        val cases = listOf(-1.0 to 6, 0.8 to 6, 0.84 to 4, 2.0 to 4, 2.04 to 2, 3.2 to 2, 3.24 to 1, 9.0 to 1)
        for ((hours, hearts) in cases) {
            fedHoursAgo(hours)
            // fillScale must be within 0.011 of points / 100; for example, 2.0 h gives 50 points
            // and 0.5.
            waitFor { a.fullHearts() == hearts && Math.abs((100 - hours * 25).coerceIn(0.0, 100.0) / 100 - a.fillScale) < 0.011 }
        }
    }

    @Test
    fun touchingOrTappingThePetFeedsIt() {
        // The cat and the preference both say fed three hours ago: 25 points, two hearts.
        store(CollectionState(listOf(mia.copy(lastFedAtMillis = now - 3 * hour)), listOf("mia"), "mia"))
        fedHoursAgo(3.0)
        val a = open()
        waitFor { a.fullHearts() == 2 }
        // A press on the pet area shows the eat frame and six hearts at once. The new feeding time
        // reaches the preference and the cat later, hence the waitFor.
        touch(a.findViewById(R.id.petArea), MotionEvent.ACTION_DOWN)
        assertEquals(BitmapState.EAT, a.petView!!.shown())
        assertEquals(6, a.fullHearts())
        waitFor {
            stored()[PreferenceKeys.lastFedMillis]!! >= now &&
                runBlocking { PetDataStore(ctx).collection.first() }.cats.single().lastFedAtMillis >= now
        }
        // After 2.5 s the eat frame has gone back to idle.
        idle(2500)
        assertEquals(BitmapState.IDLE, a.petView!!.shown())

        fedHoursAgo(3.0)
        waitFor { a.fullHearts() == 2 }
        val fedBefore = stored()[PreferenceKeys.lastFedMillis]!!
        // A press and release on the pet view itself also feeds. The preference only has to move
        // past its previous value.
        touch(a.petView!!, MotionEvent.ACTION_DOWN)
        touch(a.petView!!, MotionEvent.ACTION_UP)
        assertEquals(BitmapState.EAT, a.petView!!.shown())
        assertEquals(6, a.fullHearts())
        waitFor { stored()[PreferenceKeys.lastFedMillis]!! > fedBefore }
    }

    /**
     * The texts of every line of one dialogue context, used to tell which context a bubble came
     * from.
     */
    private fun lines(kind: DialogueContext) = DialogueLines.byContext.getValue(kind).map { it.text }.toSet()

    @Test
    fun greetingBubbleOnResumeOnlyWithChatter() {
        // Chatter is off and the last open was 80 hours ago. Opening still stores the new open
        // time but shows no bubble.
        edit { it[PreferenceKeys.chatterEnabled] = false; it[PreferenceKeys.lastOpenedAtMillis] = now - 80 * hour }
        val c = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val a = c.get()
        waitFor { stored()[PreferenceKeys.lastOpenedAtMillis]!! >= now }
        assertEquals(View.GONE, a.homeBubble.visibility)

        // With chatter on, pausing and resuming greets again. Eighty hours away picks a
        // WELCOME_BACK_STRONG line, hidden again after 3.5 s.
        edit { it[PreferenceKeys.chatterEnabled] = true; it[PreferenceKeys.lastOpenedAtMillis] = now - 80 * hour }
        c.pause().resume()
        waitFor { stored()[PreferenceKeys.lastOpenedAtMillis]!! >= now }
        assertEquals(View.VISIBLE, a.homeBubble.visibility)
        assertTrue(a.homeBubble.text.toString() in lines(DialogueContext.WELCOME_BACK_STRONG))
        idle(3500)
        assertEquals(View.GONE, a.homeBubble.visibility)
    }

    @Test
    fun greetingByHoursAwayElseByHourOfDay() {
        val a = open()
        val zone = TimeZone.getDefault()
        fun greet(hoursAway: Double, hourOfDay: Int): DialogueContext {
            // A stored 0 stands for never opened.
            edit { it[PreferenceKeys.lastOpenedAtMillis] = if (hoursAway == 0.0) 0L else now - (hoursAway * hour).toLong() }
            // The whole-hour offset in -12..11 that makes the local hour equal [hourOfDay]. For
            // example, UTC hour 20 and hour 8 give floorMod(8 - 20 + 12, 24) - 12 = -12, and 20 -
            // 12 = 8.
            val offset = Math.floorMod(hourOfDay - Instant.now().atZone(ZoneOffset.UTC).hour + 12, 24) - 12
            TimeZone.setDefault(SimpleTimeZone(offset * hour.toInt(), "T"))
            // Runs the greeting with the fixed now, then maps the bubble text back to its context.
            // single fails if the text belongs to no context or to more than one.
            runBlocking { WelcomeBubbleSuspend(a, now).invoke() }
            val text = a.homeBubble.text.toString()
            return DialogueLines.byContext.entries.single { (_, l) -> l.any { it.text == text } }.key
        }
        try {
            // Hours away (0: never opened) and the hour of day.
            val cases = listOf(
                (80.0 to 3) to DialogueContext.WELCOME_BACK_STRONG, (72.0 to 8) to DialogueContext.WELCOME_BACK_STRONG,
                (71.9 to 8) to DialogueContext.WELCOME_BACK_MILD, (12.0 to 13) to DialogueContext.WELCOME_BACK_MILD,
                (11.9 to 6) to DialogueContext.GREET_MORNING, (0.0 to 10) to DialogueContext.GREET_MORNING,
                (5.0 to 11) to DialogueContext.AMBIENT, (5.0 to 21) to DialogueContext.AMBIENT,
                (5.0 to 22) to DialogueContext.GREET_NIGHT, (0.0 to 5) to DialogueContext.GREET_NIGHT,
            )
            // From the cases: 72 h away and more is strong, and 12 h up to 71.9 h is mild. Below
            // 12 h, or when never opened, the hour decides: morning at 6 and 10, ambient at 11 and
            // 21, night at 22 and 5.
            assertEquals(cases.map { it.second }, cases.map { (c, _) -> greet(c.first, c.second) })
        } finally {
            // The default zone is restored even if an assertion failed, so later tests keep their
            // own.
            TimeZone.setDefault(zone)
        }
    }

    /** Points the stand-in's app-version at a release with [code], [url] and [mandatory] while [body] runs. */
    private fun withRelease(body: ((Int, String, Boolean) -> Unit) -> Unit) {
        // A fresh directory holds a copy of catalog.json, plus the app-version.json that each
        // release call writes.
        val dir = Files.createTempDirectory("stubs")
        Files.copy(Path.of("stubs/catalog.json"), dir.resolve("catalog.json"))
        // The stub reads from Backend.stub.dir. The earlier directory is put back in finally even
        // when the body throws.
        val saved = Backend.stub.dir
        Backend.stub.dir = dir
        try {
            // Each call overwrites app-version.json, with versionName "1." followed by the code.
            body { code, url, mandatory ->
                Files.writeString(dir.resolve("app-version.json"),
                    """{"versionCode": $code, "versionName": "1.$code", "url": "$url", "notes": "Lebih lincah", "mandatory": $mandatory}""")
            }
        } finally {
            Backend.stub.dir = saved
        }
    }

    @Test
    fun newerReleaseShowsUpdateDialog() = withRelease { release ->
        release(5, "https://dl.example/pixelpet.apk", false)
        val a = open()
        waitFor { latestDialog() != null }
        val d = latestDialog()!!
        assertEquals("Versi baru: 1.5 \uD83D\uDC3E", d.title())
        assertEquals("Nanti", d.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        // The positive button opens the release URL with ACTION_VIEW.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val open = nextStarted(a)
        assertEquals(Intent.ACTION_VIEW to "https://dl.example/pixelpet.apk", open.action to open.dataString)
    }

    @Test
    fun updateDialogOnlyForNewerHttpsReleaseAndMandatoryHasNoNanti() = withRelease { release ->
        release(1, "", false)
        val a = open()
        // Code 4 is not treated as newer, and code 5 fails because its URL is http: neither shows
        // a dialog.
        for ((code, url) in listOf(4 to "https://dl.example/a.apk", 5 to "http://dl.example/a.apk")) {
            release(code, url, false)
            runBlocking { UpdateCheckCoroutine(a).run() }
            assertNull(latestDialog())
        }
        // A mandatory release hides the "Nanti" button and makes the dialog not cancelable.
        release(6, "https://dl.example/b.apk", true)
        runBlocking { UpdateCheckCoroutine(a).run() }
        val d = latestDialog()!!
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        assertFalse(shadowOf(d).isCancelable)
    }

    @Test
    fun syncBadgeOnResumeMergesServerCats() {
        val uid = signUpNew()
        // One cloud cat for the new account, whose id the merged collection must end up with.
        val awan = runBlocking { CloudClient.insertStarter(uid, tom) }!!
        // Gives the active network the internet capability before the activity resumes.
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        // Only created here, so the badge listener is attached before resume sets any text. Every
        // text set is recorded in order.
        val c = Robolectric.buildActivity(HomeActivity::class.java).create()
        val a = c.get()
        val shown = mutableListOf<String>()
        a.syncBadge.doAfterTextChanged { shown += it.toString() }
        c.start().resume().visible()
        // Idles the looper on each poll and stops once the synced text has shown and the open time
        // is stored.
        waitFor { idle(100); "☁️ Tersinkron" in shown && stored()[PreferenceKeys.lastOpenedAtMillis] != null }
        // Exactly two texts, syncing then synced, with nothing in between.
        assertEquals(listOf("☁️ Menyinkron…", "☁️ Tersinkron"), shown)
        assertEquals(View.VISIBLE, a.syncBadge.visibility)
        assertEquals(listOf(awan), runBlocking { PetDataStore(ctx).collection.first() }.cats.map { it.id })
        // The merged cloud cat shows under its cloud name, aged 3 days from Tom's birth time.
        waitFor { a.txtCatNameAge.text.toString() == "starter · 3 hari" }
        // The badge hides 1.5 s after the sync ends.
        idle(1500)
        assertEquals(View.GONE, a.syncBadge.visibility)
    }

    @Test
    fun breedingDialogCollectionAndSendingThePetOut() {
        val a = open()
        // actionPrimary opens a dialog titled "Kawinkan": item 0 starts the accept screen and item
        // 1 the collection.
        for ((item, screen) in listOf(0 to BreedAcceptActivity::class.java, 1 to CollectionActivity::class.java)) {
            a.findViewById<View>(R.id.actionPrimary).performClick()
            val d = latestDialog()!!
            assertEquals("Kawinkan \uD83D\uDC95", d.title())
            shadowOf(d.listView).performItemClick(item)
            assertEquals(screen.name, nextStarted(a).component?.className)
        }
        a.findViewById<View>(R.id.actionSecondary).performClick()
        assertEquals(CollectionActivity::class.java.name, nextStarted(a).component?.className)

        // Without overlay permission, imgOut asks for it for this package and starts no service.
        a.findViewById<View>(R.id.imgOut).performClick()
        val ask = nextStarted(a)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to "package:${a.packageName}", ask.action to ask.dataString)
        assertNull(shadowOf(ctx).nextStartedService)
        // Once drawing over other apps is allowed, the same click starts PetOverlayService, hides
        // the pet view and shows a toast.
        ShadowSettings.setCanDrawOverlays(true)
        a.findViewById<View>(R.id.imgOut).performClick()
        assertEquals(PetOverlayService::class.java.name, shadowOf(ctx).nextStartedService.component?.className)
        assertEquals(View.GONE, a.petView!!.visibility)
        assertEquals("Kucing keluar main \uD83D\uDC3E", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsAndStoreOpenFromHome() {
        val a = open()
        // The settings and store buttons each start their own screen.
        a.findViewById<View>(R.id.actionSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, nextStarted(a).component?.className)
        a.findViewById<View>(R.id.actionStore).performClick()
        assertEquals(StoreActivity::class.java.name, nextStarted(a).component?.className)
    }
}
