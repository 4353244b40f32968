/*
 * Shows the cat collection as a two-column grid of cards and keeps it in step with loads and
 * syncs. onResume cancels the job in syncJob and starts a fresh CollectionLoadCoroutine there,
 * while restartSync launches a CollectionFetchCoroutine only when syncing is false. Companion
 * renderRows rebuilds listRows from a CollectionState, reusing sprite bitmaps from bitmapCache.
 * persistSelection writes the chosen cat's timestamps to the DataStore. Per-card actions go to
 * CatCardClickListener with indexes 0 to 4, and screen buttons go to CollectionClickListener.
 */
package dev.galmelia.pixelpet.ui

import app.ui.actions.BreedCatalog
import app.ui.actions.CatCardClickListener
import app.ui.actions.CollectionClickListener
import app.ui.actions.CollectionFetchCoroutine
import app.ui.actions.CollectionLoadCoroutine
import model.BitmapState
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import auth.AuthRepository
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.WriteCatTimestampsEffect
import dev.galmelia.pixelpet.data.dataStore
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.CatGender
import model.CollectionState
import app.pet.CatSpriteRenderer
import sync.Action
import sync.RefreshCallback

class CollectionActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_POSITION = 0

        // Stores the selected cat, or the first cat when none is selected.
        suspend fun persistSelection(activity: CollectionActivity, state: CollectionState) {
            // A selectedId that matches no cat falls back to the first; an empty list returns
            // without writing anything.
            val selected = state.categories.firstOrNull { it.id == state.selectedId }
                ?: state.categories.firstOrNull()
                ?: return
            // The three timestamps are applied inside a single edit call, so they are written
            // together.
            activity.repo.context.dataStore.edit { prefs ->
                WriteCatTimestampsEffect(
                    bornAt = selected.catBornMillis,
                    lastFed = selected.lastFedMillis,
                    updatedAt = selected.catUpdatedMillis,
                ).invoke(prefs)
            }
        }

        // Renders collection rows as a compact list: two cat cards per row.
        // When the filtered list has an odd count the trailing row only has one
        // card, so a weighted spacer is added to keep that card half-width,
        // left-aligned, instead of stretching to fill the full row.
        fun renderRows(activity: CollectionActivity, state: CollectionState) {
            // Clearing first lets renderRows be called again on each state change without
            // duplicating cards.
            activity.listRows.removeAllViews()
            // With no categories the placeholder shows and the loop below adds no rows.
            activity.layEmpty.visibility = if (state.categories.isEmpty()) View.VISIBLE else View.GONE
            // Sampled once so every card's age uses the same reference time.
            val now = System.currentTimeMillis()

            // Pairs the cats in order: five cats give rows of 2, 2 and 1.
            val rows = state.categories.chunked(2)
            for (rowCats in rows) {
                val rowLayout = LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
                for (cat in rowCats) {
                    val card = activity.layoutInflater.inflate(R.layout.item_category_row, rowLayout, false)
                    // checked picks the select button text below; expanded picks the background
                    // and whether the collection mark shows.
                    val checked = cat.id in state.activeIds
                    val expanded = cat.id == state.selectedId
                    card.setBackgroundResource(
                        if (expanded) R.drawable.bg_expanded_panel else R.drawable.bg_compact_panel
                    )
                    // INVISIBLE rather than GONE keeps the mark's space, so the card layout does
                    // not shift when a card is expanded.
                    card.findViewById<TextView>(R.id.collectionCheckbox).visibility =
                        if (expanded) View.VISIBLE else View.INVISIBLE
                    val catSpriteView = card.findViewById<ImageView>(R.id.catSpriteImage)
                    // A custom pattern overrides the breed pattern for both the bitmap key and the
                    // colour/pattern text.
                    val coatPattern = cat.customPattern ?: cat.pattern
                    val painting = cat.customPaint
                    // Any change to breed id, colour, tint, pattern or painting hash gives a new key
                    // and a fresh render; no painting hashes as 0.
                    val bitmapKey = "${cat.breedId}|${cat.baseColor}|${cat.colorName.orEmpty()}|$coatPattern|${painting?.hashCode() ?: 0}"
                    // Renders only on a cache miss; cats that share every key part reuse one
                    // bitmap.
                    val spriteBitmap = activity.bitmapCache.getOrPut(bitmapKey) {
                        val res = activity.resources
                        val pkg = activity.packageName
                        val frameSize = CatSpriteRenderer.breedFrameSize(res, pkg, cat.breedId)
                        val renderer = CatSpriteRenderer(
                            resources = res,
                            packageName = pkg,
                            breedId = cat.breedId,
                            colorId = cat.baseColor,
                            pattern = coatPattern,
                            size = frameSize,
                            colorName = cat.colorName,
                            encodedBitmap = painting,
                        )
                        val frame = renderer.getStateBitmap(BitmapState.IDLE)
                        // Keeps the leftmost square of side frame.height; an IDLE bitmap of 96×32
                        // yields its left 32×32.
                        Bitmap.createBitmap(frame, 0, 0, frame.height, frame.height)
                    }
                    catSpriteView.setImageDrawable(
                        BitmapDrawable(activity.resources, spriteBitmap).apply { paint.isFilterBitmap = false }
                    )
                    card.findViewById<TextView>(R.id.catNameText).apply {
                        // A null name shows a fallback label rather than blank text.
                        text = cat.name ?: "Tanpa nama"
                        setOnClickListener(CatCardClickListener(0, cat, activity))
                    }
                    card.findViewById<TextView>(R.id.catBreedText).text = BreedCatalog.breedDisplayName(cat.breedId)
                    // Any gender other than M shows the female symbol.
                    val genderStr = if (cat.gender == CatGender.M) "♂" else "♀"
                    val sinceMillis = cat.catBornMillis
                    // Whole days since catBornMillis, using integer division by 86,400,000 ms; 3.5
                    // days shows "3 hari". Zero or future timestamps show "0 hari".
                    val age = if (sinceMillis > 0L && sinceMillis <= now) {
                        "${(now - sinceMillis) / 86400000L} hari"
                    } else {
                        "0 hari"
                    }
                    card.findViewById<TextView>(R.id.catMetaText).text = "$genderStr · $age"
                    val colorPatternText = card.findViewById<TextView>(R.id.catColorPatternText)
                    // Shown when either value exists; listOfNotNull drops the missing one, so a
                    // colour name "X" with no pattern gives "🎨 X".
                    if (cat.colorName != null || coatPattern != null) {
                        colorPatternText.visibility = View.VISIBLE
                        val parts = listOfNotNull(cat.colorName, coatPattern).joinToString(" · ")
                        colorPatternText.text = "🎨 $parts"
                    } else {
                        colorPatternText.visibility = View.GONE
                    }
                    card.findViewById<TextView>(R.id.selectCheckbox).apply {
                        // The label depends only on whether the cat's id is in activeIds.
                        text = if (checked) "Masukkan" else "Keluarkan"
                        setOnClickListener(CatCardClickListener(1, cat, activity))
                    }
                    card.findViewById<TextView>(R.id.delCheckbox).setOnClickListener(CatCardClickListener(2, cat, activity))
                    val breedButton = card.findViewById<TextView>(R.id.renCheckbox)
                    val lockLabel = card.findViewById<TextView>(R.id.lock)
                    // A locked cat gets no breed listener at all, only the lock label.
                    if (cat.isLocked) {
                        breedButton.visibility = View.GONE
                        lockLabel.visibility = View.VISIBLE
                    } else {
                        lockLabel.visibility = View.GONE
                        breedButton.visibility = View.VISIBLE
                        breedButton.setOnClickListener(CatCardClickListener(3, cat, activity))
                    }
                    // Indexes used on each card: 0 name, 1 select, 2 delete, 3 breed, 4 the whole
                    // card.
                    card.setOnClickListener(CatCardClickListener(4, cat, activity))

                    rowLayout.addView(card)
                }
                if (rowCats.size == 1) {
                    rowLayout.addView(FrameLayout(activity).apply {
                        layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
                    })
                }
                activity.listRows.addView(rowLayout)
            }
        }
    }

    // Current collection load, cancelled before a new one starts.
    var syncJob: Job? = null
    // Re-entrancy guard: only one sync is started at a time.
    var syncing = false
    // Held at the class so it can be dismissed if the Activity is destroyed while
    // the dialog is still showing.
    var renameDialog: AlertDialog? = null

    /**
     * Set in onCreate; persistSelection reaches the DataStore through repo.context.
     */
    lateinit var repo: PetDataStore
    val authState = AuthRepository()
    lateinit var listRows: LinearLayout
    lateinit var layEmpty: View
    // Cache for pre-rendered cat bitmaps keyed by breed, name, colour and breed hash.
    val bitmapCache = mutableMapOf<String, Bitmap>()

    // Starts a sync unless one is already running; any running load is cancelled first.
    fun restartSync(action: Action, callback: RefreshCallback) {
        if (syncing) return
        syncing = true
        // Stops the load held in syncJob before the fetch starts; the fetch job launched below is
        // not stored in syncJob.
        syncJob?.cancel()

        lifecycleScope.launch {
            CollectionFetchCoroutine(
                activity = this@CollectionActivity,
                action = action,
                callback = callback,
            ).invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        // repo and the two list views are assigned here, before onResume starts the first load
        // that renderRows depends on.
        repo = PetDataStore(applicationContext)
        listRows = findViewById(R.id.categoryList)
        layEmpty = findViewById(R.id.collectionEmpty)

        findViewById<View>(R.id.backButton).setOnClickListener(CollectionClickListener(this, 0))
        findViewById<View>(R.id.addCatButton).setOnClickListener(CollectionClickListener(this, 1))
        findViewById<View>(R.id.keluarkanAllBtn).setOnClickListener(CollectionClickListener(this, 2))
    }

    override fun onDestroy() {
        renameDialog?.dismiss()
        renameDialog = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Cancelling first means returning to the screen never leaves two CollectionLoadCoroutine
        // runs active, and syncJob always holds the latest one.
        syncJob?.cancel()
        syncJob = lifecycleScope.launch {
            CollectionLoadCoroutine(activity = this@CollectionActivity).invoke()
        }
    }
}
