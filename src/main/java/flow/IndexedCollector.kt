/*
 * Adapts a flow of DataStore Preferences snapshots: each snapshot becomes one setting or decoded
 * value picked by the tag number, and that value is emitted downstream, so one class serves
 * several typed reads.
 */
package flow

import androidx.datastore.preferences.core.Preferences
import dev.galmelia.pixelpet.data.BreedMapCodec
import dev.galmelia.pixelpet.data.CatCollectionCodec
import dev.galmelia.pixelpet.data.PreferenceKeys
import flows.StoreCollector
import kotlinx.coroutines.flow.FlowCollector
import model.PetState

/** Passes on the value that [tag] (set by IndexedFlow) reads from each Preferences snapshot. */
class IndexedCollector(private val downstream: FlowCollector<Any?>, private val tag: Int) : StoreCollector {
    /**
     * Missing switches read as enabled, except the pending onboarding flag, which reads false; tag
     * 0 or any number outside 1..8 falls to the wander switch.
     */
    override suspend fun emit(value: Preferences) = downstream.emit(
        when (tag) {
            1 -> value[PreferenceKeys.soundEnabled] ?: true
            2 -> value[PreferenceKeys.onboardingPending] ?: false
            3 -> value[PreferenceKeys.notifReactionsEnabled] ?: true
            4 -> CatCollectionCodec.decode(value[PreferenceKeys.catsV3])
            5 -> value[PreferenceKeys.chatterEnabled] ?: true
            6 -> BreedMapCodec.decodeCatPositions(value[PreferenceKeys.catPositions])
            7 -> value[PreferenceKeys.lastOpenedAtMillis] ?: 0L
            // No pet state until a feeding time is stored.
            8 -> value[PreferenceKeys.lastFedMillis]?.let {
                // Position falls back to 0,0 and the skin to "default" when only the feeding time
                // is stored.
                PetState(it, value[PreferenceKeys.posX] ?: 0, value[PreferenceKeys.posY] ?: 0, value[PreferenceKeys.activeSkin] ?: "default")
            }
            else -> value[PreferenceKeys.wanderEnabled] ?: true
        }
    )
}
