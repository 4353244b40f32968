/*
 * Shows the store catalog, and reloads it whenever the screen resumes. onResume clears the loading
 * flag and calls reloadStore. reloadStore empties the list and then either reports a missing cloud
 * configuration or launches storeLoadTask in lifecycleScope. The views and prefs are lateinit and
 * assigned in onCreate, which the lifecycle runs before onResume. The remaining public helpers
 * wrap catalog loading, price text, purchase clicks and sprite drawing, with sprite bitmaps cached
 * per breed in a concurrent map.
 */
package dev.galmelia.pixelpet.ui

import auth.AuthRepository

import model.BitmapState

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.net.CatalogItem
import dev.galmelia.pixelpet.net.StoreClient
import dev.galmelia.pixelpet.net.SupabaseClientHolder

import app.pet.CatSpriteRenderer

import app.ui.actions.ClickDispatcher
import app.ui.actions.StoreCatalogLoader
import app.ui.actions.StoreClickListener
import app.ui.actions.storeLoadTask

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import format.formatRupiah

import java.util.concurrent.ConcurrentHashMap

/**
 * [StoreActivity] is the screen that lists the store catalog loaded from the cloud.
 */
class StoreActivity : AppCompatActivity() {

    lateinit var prefs: dev.galmelia.pixelpet.data.PetDataStore
    lateinit var status: android.widget.TextView
    lateinit var btnRetry: android.widget.TextView
    lateinit var btnHelp: android.widget.TextView
    lateinit var list: android.widget.LinearLayout
    /**
     * isLoading is delegated to this property, so both names read and write the same flag; its
     * setter is exported to the JVM as setIsLoading.
     */
    var loading = false
    var loadJob: Job? = null
    val auth = AuthRepository()
    val storeClient = StoreClient()
    /**
     * Keyed by breed id; items with no breed id all share one entry.
     */
    val bitmapCache = ConcurrentHashMap<String, Bitmap>()
    /**
     * repo is another name for prefs; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    val repo get() = prefs
    @set:JvmName("setIsLoading")
    var isLoading by this::loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)

        prefs = dev.galmelia.pixelpet.data.PetDataStore(applicationContext)
        status = findViewById<android.widget.TextView>(R.id.txtStatus)
        btnRetry = findViewById<android.widget.TextView>(R.id.btnRetry)
        btnHelp = findViewById<android.widget.TextView>(R.id.btnHelp)
        list = findViewById<android.widget.LinearLayout>(R.id.layCatalog)

        findViewById<View>(R.id.btn_back).setOnClickListener(StoreClickListener(this, 0))
        btnRetry.setOnClickListener(StoreClickListener(this, 1))

        findViewById<android.widget.TextView>(R.id.btnCollection)
            .setOnClickListener(StoreClickListener(this, 2))

        // The checked value is blank in this build, so the help button stays hidden.
        if (!"".isBlank()) {
            btnHelp.visibility = android.view.View.VISIBLE
            btnHelp.setOnClickListener(StoreClickListener(this, 3))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reset before reloadStore so each return to the screen starts with the flag cleared, even
        // if an earlier load was cancelled midway.
        loading = false
        reloadStore()
    }

    fun reloadStore() {
        list.removeAllViews()
        btnRetry.visibility = android.view.View.GONE
        status.visibility = android.view.View.VISIBLE
        // Without a configured cloud client, no job is started and the retry button stays hidden,
        // so the screen only shows this message.
        if (!SupabaseClientHolder.isConfigured) {
            status.text = "Cloud belum dikonfigurasi pada build ini."
            return
        }
        status.text = "Memuat toko…"
        // Cancelling the previous job first keeps at most one store load running, for example when
        // onResume fires again while a load is still in progress.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch { storeLoadTask() }
    }

    /** The active catalog and the owned count per breed. */
    suspend fun loadCatalog() = StoreCatalogLoader(this).run()

    fun formatPrice(priceIdr: Int) = formatRupiah(priceIdr)

    /** A custom coat is made on a cat's paint screen: hint, then the collection. */
    fun openCustomMaker() = StoreClickListener(this, 4).onClick(list)

    /** Buys [item] unless a purchase screen is already opening. */
    fun handleBuyClick(item: CatalogItem) = ClickDispatcher(this, 4, item).onClick(list)

    /**
     * The first item seen for a breed decides the cached image: later items of that breed reuse it
     * even if their first allowed color or pattern differs.
     */
    fun loadBitmap(item: CatalogItem): Bitmap {
        val breed = item.breedId ?: ""
        return bitmapCache.getOrPut(breed) {
            val bm = CatSpriteRenderer(
                resources, packageName, breed,
                item.allowedColors.firstOrNull() ?: "", item.allowedPatterns.firstOrNull() ?: "", 64, null, null,
            ).getStateBitmap(BitmapState.IDLE)
            // Crops a square from the left edge, using the height as both sides: a 256×64 render
            // keeps its leftmost 64×64 region. createBitmap throws if the render is narrower than
            // it is tall.
            Bitmap.createBitmap(bm, 0, 0, bm.height, bm.height)
        }
    }
}
