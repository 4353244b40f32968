/*
 * Persists the chatter on/off choice: invoke hands a SetChatterEnabledEffect to DataStore's edit,
 * which suspends until the write completes.
 */
package app.ui.actions

import androidx.datastore.preferences.core.edit
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.SetChatterEnabledEffect
import dev.galmelia.pixelpet.data.dataStore

class FlagSaveLambda(
    private val repo: PetDataStore,
    private val on: Boolean,
) {
    suspend fun invoke() {
        repo.context.dataStore.edit(SetChatterEnabledEffect(on))
    }
}
