/*
 * Exposes the app's preferences DataStore as flows and sends writes through its edit transactions.
 * Most readers are IndexedFlow wrappers over the same data flow, told apart by an index, while
 * scalePercent and activeSkin map single keys with defaults. fetchCollection loads the cat
 * collection, or builds one cat from older separate keys when none is stored. It then applies the
 * caller's transform and stores the JSON result under catsV3 within the same edit.
 */
package dev.galmelia.pixelpet.data

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import helpers.CoroutineHelper
import kotlinx.coroutines.flow.map
import model.CatGender
import model.Category
import model.CollectionState
import model.PetState

class PetDataStore(val context: Context) {
    val catsStore = PreferenceFlow(context.dataStore.data, 4)
    val catPositions = PreferenceFlow(context.dataStore.data, 5)
    val lastOpenedAtMillis = PreferenceFlow(context.dataStore.data, 6)

    init {
        // The data flow is read here without being kept.
        context.dataStore.data
        context.dataStore.data
        context.dataStore.data
    }

    /**
     * Emits 100 while the key is unset.
     */
    val scalePercent = context.dataStore.data.map { it[PreferenceKeys.scalePercent] ?: 100 }
    val petState = IndexedFlow<PetState?>(context.dataStore.data, 7)
    val wanderEnabled = IndexedFlow<Boolean>(context.dataStore.data, 8)
    val focusStore = PreferenceFlow(context.dataStore.data, 0)
    val parentStore = PreferenceFlow(context.dataStore.data, 1)
    val colorStore = PreferenceFlow(context.dataStore.data, 2)
    val chatterEnabled = PreferenceFlow(context.dataStore.data, 3)

    val needsOnboarding = IndexedFlow<Boolean>(context.dataStore.data, 0)
    val notifReactionsEnabled = IndexedFlow<Boolean>(context.dataStore.data, 1)
    val collection = IndexedFlow<CollectionState>(context.dataStore.data, 2)
    val soundEnabled = IndexedFlow<Boolean>(context.dataStore.data, 4)
    val activeSkin = context.dataStore.data.map { it[PreferenceKeys.activeSkin] ?: "default" }

    suspend fun savePetState(state: PetState) = CoroutineHelper.edit(context.dataStore, SavePetStateEffect(state, null))
    suspend fun seedCatTimestamps(now: Long) = CoroutineHelper.edit(context.dataStore, SeedCatTimestampsEffect(now, null))
    /**
     * Decoding, the timestamp change and re-encoding all run inside one edit, so no other write
     * can interleave.
     */
    suspend fun setCatTimestamp(now: Long) = context.dataStore.edit { it.setCatTimestampAction(now) }

    companion object {
        val KEY_ONBOARDING_PENDING = PreferenceKeys.onboardingPending
        val KEY_CLOUD_USER_ID = PreferenceKeys.accountId
        val KEY_LAST_FED_AT_MILLIS = PreferenceKeys.lastFedMillis
        val KEY_BORN_AT_MILLIS = PreferenceKeys.catBornAt
        val KEY_UPDATED_AT_MILLIS = PreferenceKeys.catUpdatedAt
    }

    // Without a stored collection, a single cat is built from the older per-cat keys.
    private fun MutablePreferences.loadCollection(): CollectionState {
        // A stored value wins even if it fails to decode, because decode then yields the empty
        // collection rather than falling through to the migration below.
        this[PreferenceKeys.catsV3]?.takeIf { it.isNotBlank() }?.let { raw ->
            return CatCollectionCodec.decode(raw)
        }
        val lastFed = this[PreferenceKeys.lastFedMillis] ?: System.currentTimeMillis()
        val bornAt = this[PreferenceKeys.catBornAt] ?: 0L
        val updatedAt = this[PreferenceKeys.catUpdatedAt] ?: 0L
        // A zero birth time counts as missing: for example, lastFed 5000 with no bornAt gives
        // bornAtMillis 5000.
        val migrated = Category(
            gender = CatGender.F,
            bornAtMillis = if (bornAt == 0L) lastFed else bornAt,
            lastFedAtMillis = lastFed,
            updatedAtMillis = updatedAt,
        )
        // activeIds and focusId both name local for the single migrated cat.
        return CollectionState(listOf(migrated), listOf("local"), "local")
    }

    suspend fun fetchCollection(transform: (CollectionState) -> CollectionState): CollectionState {
        // Assigned inside the edit block, and edit returns only after that block and its write
        // finish, so result is set before it is read. If transform throws, nothing is written and
        // the exception propagates.
        lateinit var result: CollectionState
        context.dataStore.edit { prefs ->
            val current = prefs.loadCollection()
            val next = transform(current)
            result = next
            prefs[PreferenceKeys.catsV3] = CatCollectionCodec.encode(result)
        }
        return result
    }
}
