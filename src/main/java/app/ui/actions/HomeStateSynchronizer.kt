/*
 * Records a feed time in the pet DataStore through three separate edits: the saved snapshot,
 * seeded cat timestamps, then a cat timestamp action.
 */
package app.ui.actions

import androidx.datastore.preferences.core.edit
import model.PetSnapshot
import dev.galmelia.pixelpet.ui.HomeActivity
import dev.galmelia.pixelpet.data.SavePetStateEffect
import dev.galmelia.pixelpet.data.SeedCatTimestampsEffect
import dev.galmelia.pixelpet.data.SetCatTimestampAction
import dev.galmelia.pixelpet.data.dataStore
import kotlinx.coroutines.flow.first

class HomeStateSynchronizer(
    private val activity: HomeActivity,
    private val fedAtMillis: Long
) {

    suspend fun run() {
        val repo = activity.repo
        // With no stored snapshot, a new one is built, and its lastFedMillis is set to fedAtMillis either way.
        val selection = repo.petState.first() ?: PetSnapshot(lastFedMillis = fedAtMillis)
        repo.context.dataStore.edit(SavePetStateEffect(selection.copy(lastFedMillis = fedAtMillis)))
        // Each edit is its own transaction, so if a later edit throws, the earlier ones stay
        // written and run ends with that exception.
        repo.context.dataStore.edit(SeedCatTimestampsEffect(fedAtMillis))
        repo.context.dataStore.edit(SetCatTimestampAction(fedAtMillis))
    }
}
