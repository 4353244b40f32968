/*
 * Home screen that shows the pet in its room, a mood bar and six hearts, and whether the pet is
 * out on the overlay. onCreate binds the views into the lateinit fields, hands the activity with a
 * numeric code to shared click, layout and touch listener classes, and starts a collector
 * coroutine. Those helpers and the public fields here (petState, inventory, fillScale, roomScale,
 * overlayCooldownEnd) share the screen's state. The mood path runs updateMoodFromTime, then
 * layoutFill, then updateHearts. Each of these reads lateinit views, so it must run only after
 * onCreate has assigned them.
 */
package dev.galmelia.pixelpet.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import model.BitmapState
import app.pet.CatSpriteRenderer
import app.pet.PetView
import androidx.appcompat.app.AppCompatActivity
import app.ui.actions.HomeClickListener
import app.ui.actions.HomeLifecycleCollector
import app.ui.actions.HomeViewHider
import app.ui.actions.LayoutChangeListener
import app.ui.actions.SyncBadgeAnimator
import app.ui.actions.UpdateCheckCoroutine
import app.ui.actions.WelcomeBubbleSuspend
import auth.AuthRepository
import model.CatGender
import model.Category
import model.CollectionState
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.overlay.PetOverlayService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.Mood
import model.PetSnapshot
import touch.HomeTouchListener
import kotlin.math.roundToInt

class HomeActivity : AppCompatActivity() {

    // Views and state ------------------------------
    lateinit var petStore: PetDataStore
    /**
     * Alias for petStore; like petStore, reading it before onCreate throws because the field is
     * lateinit.
     */
    val repo: PetDataStore get() = petStore
    lateinit var band: ImageView
    lateinit var fill: View
    lateinit var statusText: TextView

    /**
     * While this is null, updateMoodFromTime does nothing and the fallback cat in
     * resolveSelectedPet takes the current time.
     */
    var petState: PetSnapshot? = null
    var petView: PetView? = null
    /**
     * Fraction of the full bar width that layoutFill draws; for example, a mood of 50 gives 0.5
     * and half the bar.
     */
    var fillScale: Float = 1f
    var moodAnimator: ValueAnimator? = null

    val auth = AuthRepository()
    val authStore: AuthRepository get() = auth
    var displayedName: String? = null

    private companion object {
        // The mood score drops 25 points per hour since the snapshot time.
        fun updateMoodFromTime(activity: HomeActivity) {
            // Without a snapshot neither the bar nor the hearts are touched.
            val s = activity.petState ?: return
            // For example, 2 hours gives 100 - 50 = 50 and 4 hours or more gives 0. A snapshot
            // time in the future gives 100.
            val m = Mood.score(s.timestamp)
            // The score becomes a bar fraction, so 50 gives 0.5 and 100 gives a full bar.
            activity.fillScale = m / 100f
            activity.layoutFill()
            activity.updateHearts(m)
        }
    }

    /**
     * Public entry point that runs the companion's version on this activity.
     */
    fun updateMoodFromTime(): Unit = updateMoodFromTime(this)

    val bubbleFadeOut = HomeViewHider(this, 2)

    lateinit var moodText: TextView

    /**
     * Starts at 0, so with a real clock the first onResume always passes the one-minute check.
     */
    var lastRefreshTime = 0L

    // Heart icons showing the mood
    lateinit var hearts: List<ImageView>

    var inventory: CollectionState? = null
    var dataLoaded = false
    lateinit var imgTopbar: ImageView
    lateinit var moneyText: TextView
    lateinit var txtCatNameAge: TextView
    lateinit var homeBubble: TextView
    lateinit var syncBadge: TextView
    // Sprite signature of the cat last drawn in the room
    var lastSignature: String? = null

    lateinit var roomFrame: FrameLayout
    /**
     * Multiplies the pet's size in resizeRoomPet; at 1 the pet is 52% of the room height.
     */
    var roomScale: Float = 1f
    var animState: BitmapState =
        BitmapState.IDLE
    var syncJob: Job? = null

    // Until this time the pet is not treated as out on the overlay
    var overlayCooldownEnd = 0L

    // Builds the sprite renderer for a cat
    fun toDisplayModel(cat: Category): CatSpriteRenderer =
        CatSpriteRenderer(
            resources, packageName,
            cat.breed, cat.baseAsset(), cat.detailAsset(),
            CatSpriteRenderer.breedFrameSize(resources, packageName, cat.breed),
            cat.primaryTint, cat.secondaryTint
        )

    // The selected cat, else the first one, else a default cat
    fun resolveSelectedPet(collection: CollectionState): Category =
        collection.cats.firstOrNull { it.id == collection.selectedId }
            ?: collection.cats.firstOrNull()
            ?: run {
                // This fallback runs only when the collection has no cats at all.
                val c = petState
                // Without a snapshot the default cat takes the current time
                val l = c?.timestamp ?: System.currentTimeMillis()
                Category(CatGender.F, l, l, 0L)
            }

    // Whether the pet counts as out on the overlay: no cooldown pending, the overlay service
    // running, and the selected cat among the first three active cats (or none listed)
    fun shouldShowOverlayPet(): Boolean {
        // During the cooldown the pet counts as home even if the service is running.
        if (System.currentTimeMillis() < overlayCooldownEnd) return false
        val collection = inventory ?: return false
        if (!PetOverlayService.isRunning) return false
        // filter keeps the order of cats, so "first three" means the first three active ones in
        // list order.
        val active = collection.cats.filter { it.id in collection.activeIds }.take(3)
        // An empty active list counts as out, so any running service with no active cats hides the
        // room pet.
        return active.isEmpty() || active.any { it.id == resolveSelectedPet(collection).id }
    }

    // Sends the pet out to the overlay, or asks for the overlay permission
    fun launchOverlay() {
        // If the pet already counts as out, the service is not started again and no toast appears.
        if (shouldShowOverlayPet()) return

        if (Settings.canDrawOverlays(this)) {
            // runCatching discards any failure to start the service, and the toast and hiding
            // below still run.
            runCatching {
                ContextCompat.startForegroundService(this, Intent(this, PetOverlayService::class.java))
            }

            Toast.makeText(this, "Kucing keluar main \uD83D\uDC3E", Toast.LENGTH_SHORT).show()
            petView?.visibility = View.GONE
        } else {
            // Opens the system overlay permission screen for this package; when the user comes
            // back, onResume only updates visibility and does not start the service.
            val i = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            startActivity(i)
        }
    }

    // Sizes and places the pet inside the room frame
    fun resizeRoomPet() {
        val pet = petView ?: return
        val w = roomFrame.width
        val h = roomFrame.height
        if (w == 0 || h == 0) return

        // For example, h = 1000, w = 800 and roomScale 1 give s = 520, capped at 800; the zero
        // check above keeps the upper bound at least 1.
        val s = (h * 0.52f * roomScale).toInt().coerceIn(1, minOf(w, h))
        val lp = (pet.layoutParams as FrameLayout.LayoutParams).apply {
            width = s; height = s
            leftMargin = (w / 2 - s / 2).coerceAtLeast(0)
            // The top sits at 85% of the height less 82% of the pet, so with h = 1000 and s = 520
            // it is 850 − 426 = 424.
            topMargin = (h * 0.85f - s * 0.82f).toInt().coerceAtLeast(0)
        }
        pet.layoutParams = lp
        // The pet gets the same pixel size it was laid out at.
        pet.setDisplaySize(s)
    }

    // Sizes the fill bar inside the band
    fun layoutFill() {
        val w = band.width
        val h = band.height
        if (w == 0 || h == 0) return
        val lp = fill.layoutParams as FrameLayout.LayoutParams
        // The fractions place the fill inside the band image; for example, w = 400 gives a left
        // margin of 170 and a width of 204 × fillScale.
        lp.leftMargin = (w * 0.425f).toInt()
        lp.topMargin = (h * 0.1914f).toInt()
        lp.height = (h * 0.1701f).toInt()
        lp.width = (w * 0.51f * fillScale).toInt()
        fill.layoutParams = lp
    }

    // Shows the mood score (0..100) as filled hearts
    fun updateHearts(score: Int) {
        // The when below has no else, so each Mood value needs its own branch.
        val mood = Mood.of(score)

        // HAPPY is the strongest tier, then NORMAL, HUNGRY, GRUMPY is the weakest
        val filled = when (mood) {
            Mood.HAPPY -> 6
            Mood.NORMAL -> 4
            Mood.HUNGRY -> 2
            Mood.GRUMPY -> 1
        }

        // Hearts fill from index 0 in list order, so GRUMPY still shows one full heart and HAPPY
        // shows all six.
        hearts.forEachIndexed { i, iv ->
            iv.setImageResource(
                if (i < filled) R.drawable.ic_heart_full
                else R.drawable.ic_heart_empty
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_home)
        petStore = PetDataStore(applicationContext)
        band = findViewById(R.id.imgBand)
        fill = findViewById(R.id.fill)
        statusText = findViewById(R.id.statusText)
        roomFrame = findViewById(R.id.roomFrame)
        moodText = findViewById(R.id.moodText)
        imgTopbar = findViewById(R.id.imgTopbar)
        moneyText = findViewById(R.id.moneyText)
        txtCatNameAge = findViewById(R.id.txtCatNameAge)
        homeBubble = findViewById(R.id.homeBubble)
        syncBadge = findViewById(R.id.syncBadge)
        // This order matters because updateHearts fills the hearts by index.
        hearts = listOf<ImageView>(
            findViewById(R.id.heart1), findViewById(R.id.heart2),
            findViewById(R.id.heart3), findViewById(R.id.heart4),
            findViewById(R.id.heart5), findViewById(R.id.heart6)
        )
        // Each view gets its own number for the shared listener class.
        findViewById<ImageView>(R.id.imgOut).setOnClickListener(HomeClickListener(this, 0))
        roomFrame.addOnLayoutChangeListener(LayoutChangeListener(0, this))
        imgTopbar.addOnLayoutChangeListener(LayoutChangeListener(1, this))
        findViewById<ImageView>(R.id.petArea).setOnTouchListener(HomeTouchListener(1, this))
        findViewById<TextView>(R.id.actionPrimary).setOnClickListener(HomeClickListener(this, 1))
        findViewById<TextView>(R.id.actionSecondary).setOnClickListener(HomeClickListener(this, 2))
        findViewById<TextView>(R.id.actionSettings).setOnClickListener(HomeClickListener(this, 3))
        findViewById<TextView>(R.id.actionStore).setOnClickListener(HomeClickListener(this, 4))
        band.addOnLayoutChangeListener(LayoutChangeListener(2, this))
        // The coroutine is tied to the activity's lifecycle and is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { HomeLifecycleCollector(this@HomeActivity).run() }
    }

    override fun onResume() {
        super.onResume()
        // The welcome bubble is launched again on each resume until dataLoaded becomes true.
        if (!dataLoaded) {
            lifecycleScope.launch { WelcomeBubbleSuspend(this@HomeActivity, System.currentTimeMillis()).invoke() }
        }
        val out = shouldShowOverlayPet()
        petView?.visibility = if (out) View.GONE else View.VISIBLE
        val now = System.currentTimeMillis()
        // Refresh at most once a minute
        if (now - lastRefreshTime >= 60000L) {
            lastRefreshTime = now
            lifecycleScope.launch { UpdateCheckCoroutine(this@HomeActivity).run() }
        }
        // Unlike the refresh, the sync badge runs on every resume.
        lifecycleScope.launch { SyncBadgeAnimator(this@HomeActivity).run() }
    }
}
