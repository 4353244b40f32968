/*
 * Keeps floating pet windows in step with stored data while running as a foreground service.
 * onCreate must assign repo and windowManager before it launches the collectors that feed
 * collection and scale changes in, and the collection path ends in syncPets, which reconciles the
 * overlays map with a CollectionState. The screen receiver and onStartCommand pass events to every
 * controller in overlays. onDestroy raises stopping before it cancels the scope and tears the
 * windows down, so a sync still running adds nothing.
 */
package dev.galmelia.pixelpet.overlay

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import app.pet.OverlayCollector
import app.pet.PetOverlayController
import app.pet.SignalIntents
import app.pet.collectOverlayFlow
import app.pet.runOverlayRefresh
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.CollectionState

/**
 * Foreground service that shows each active cat (at most three) in its own floating window,
 * follows the collection and the pet size, and passes signals on to the pets.
 */
class PetOverlayService : Service() {
    /**
     * Both are assigned in onCreate before any collector starts; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repo: PetDataStore
    lateinit var windowManager: WindowManager
    /**
     * SupervisorJob stops one failing collector from cancelling the others, and Dispatchers.Main
     * runs every change to overlays on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The pets on screen by cat id. */
    @JvmField
    val overlays = LinkedHashMap<String, PetOverlayController>()

    /** Set once the service is being destroyed. */
    @JvmField
    var stopping = false

    /** The focused cat's id. */
    var activePetId: String? = null

    /** The focused cat's pet, else the first one. */
    val head: PetOverlayController?
        get() = activePetId?.let(overlays::get) ?: overlays.values.firstOrNull()

    /**
     * Screen off pauses every pet, unlock resumes them and sends "unlock", and plugging in power
     * sends an event without touching paused.
     */
    private val eventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_OFF -> overlays.values.forEach { it.paused = true }
                Intent.ACTION_USER_PRESENT -> overlays.values.forEach {
                    it.paused = false
                    it.handleEvent("unlock")
                }
                Intent.ACTION_POWER_CONNECTED -> overlays.values.forEach { it.handleEvent("power_connected") }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        startForeground(NOTIFICATION_ID, buildNotification())
        repo = PetDataStore(applicationContext)
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        registerReceiver(eventReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_POWER_CONNECTED)
        })
        // The tags 0 and 1 tell each OverlayCollector which flow it receives; all three collectors
        // run until scope.cancel in onDestroy.
        scope.launch { repo.collection.collect(OverlayCollector(this@PetOverlayService, 0)) }
        scope.launch { repo.scalePercent.collect(OverlayCollector(this@PetOverlayService, 1)) }
        scope.launch { collectOverlayFlow() }
    }

    /** Takes the signal intents: "feed" stores the feeding, "notification" reacts while allowed in the settings. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart after START_STICKY may bring a null intent, and the safe call makes that case
        // do nothing.
        if (intent?.action == SIGNAL_ACTION) {
            when (intent.getStringExtra("signal")) {
                "feed" -> scope.launch { runOverlayRefresh() }
                "notification" -> scope.launch {
                    if (repo.notifReactionsEnabled.first()) overlays.values.forEach { it.handleEvent("notification") }
                }
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        // Set first so a syncPets that resumes after its suspending reads creates no new windows.
        stopping = true
        isRunning = false
        unregisterReceiver(eventReceiver)
        scope.cancel()
        // destroy rather than dismissAnimated because the service is ending; clearing the map
        // makes head null.
        overlays.values.forEach { it.destroy() }
        overlays.clear()
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Kucing di layar", NotificationManager.IMPORTANCE_MIN)
        )
        // The ongoing notification's feed button sends the "feed" signal intent through
        // PendingIntent.getService, and FLAG_IMMUTABLE keeps other apps from changing it.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_pet_master)
            .setContentTitle("Kucingmu lagi main di layar")
            .setOngoing(true)
            .addAction(0, "Kasih makan", PendingIntent.getService(this, 0,
                SignalIntents.createSignalIntent(this, "feed"), PendingIntent.FLAG_IMMUTABLE))
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "pet_overlay"
        private const val NOTIFICATION_ID = 1
        private const val SIGNAL_ACTION = "example.pixelpet.SIGNAL"
        private const val MAX_PETS = 3

        /** True from the service's creation until its destruction. */
        var isRunning = false

        /**
         * Shows the active cats (at most three, in collection order; with none active, the
         * focused cat): new ones get a window at their saved position, removed ones leave.
         */
        @JvmStatic
        suspend fun syncPets(service: PetOverlayService, state: CollectionState) {
            service.activePetId = state.focusId
            // Example: with five active cats the first three in collection order show; with none
            // active the focused cat shows, else the first cat; an empty collection yields no
            // items.
            val items = state.cats.filter { it.id in state.activeIds }.take(MAX_PETS).ifEmpty {
                listOfNotNull(state.cats.firstOrNull { it.id == state.focusId } ?: state.cats.firstOrNull())
            }
            val ids = items.map { it.id }.toSet()
            // Removing from the map first means a repeated sync cannot dismiss the same pet twice.
            service.overlays.keys.filter { it !in ids }.forEach { id -> service.overlays.remove(id)?.dismissAnimated() }
            items.forEach { service.overlays[it.id]?.setProfile(it) }
            // Returns before the datastore reads when every item already has a window.
            if (items.all { it.id in service.overlays }) return
            val entries = service.repo.catPositions.first() as Map<*, *>
            val scale = service.repo.scalePercent.first()
            // Cats without a saved position line up across the middle of the screen.
            val dm = service.resources.displayMetrics
            items.forEachIndexed { i, cat ->
                if (service.stopping || cat.id in service.overlays) return@forEachIndexed
                // A saved entry that is not a Pair of Ints falls back to the default position, one
                // coordinate at a time.
                val saved = entries[cat.id] as? Pair<*, *>
                // Example: at a width of 1080, indexes 0, 1 and 2 give x values of 270, 540 and
                // 810; at a height of 2400, y is 1200.
                val x = saved?.first as? Int ?: (dm.widthPixels * (i + 1) / (MAX_PETS + 1))
                val y = saved?.second as? Int ?: (dm.heightPixels / 2)
                val controller = PetOverlayController(service, cat, service.windowManager, x, y, scale)
                // Stored before show, so a later sync sees the cat as present and does not add it
                // again.
                service.overlays[cat.id] = controller
                controller.show()
            }
        }
    }
}
