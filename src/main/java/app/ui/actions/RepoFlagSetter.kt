/*
 * Applies SetNotifReactionsEffect with the given Boolean to the repository's DataStore; run
 * suspends until that edit completes.
 */
package app.ui.actions

import androidx.datastore.preferences.core.edit
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.SetNotifReactionsEffect
import dev.galmelia.pixelpet.data.dataStore

class RepoFlagSetter(
    private val repository: PetDataStore,
    private val enabled: Boolean
) {

    suspend fun run() {
        repository.context.dataStore.edit(SetNotifReactionsEffect(enabled))
    }
}
