/*
 * Runs one sync with the cloud. It merges the server's cats into the stored collection and inserts
 * a starter cat when the merge asks for one. It then pushes care records and writes the owner id,
 * the collection and the chosen cat's times to the DataStore.
 */
package app.care

import androidx.datastore.preferences.core.edit
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.net.CloudClient
import dev.galmelia.pixelpet.net.SupabaseClientHolder
import kotlinx.coroutines.flow.first
import merge.mergeServerCats

/** One sync attempt: merges the server's cats into the local collection and pushes pending care. */
class PetSyncer(private val repo: PetDataStore) {
    private val api = CloudClient()

    suspend fun sync(id: String): Boolean {
        // With configuration missing, returns false before any network call or write.
        if (SupabaseClientHolder.configMissing) return false

        // Any exception in these steps yields false, and DataStore writes made before it are kept.
        return runCatching {
            val merged = repo.collection.first().mergeServerCats(api.listCatsByOwner(id))
            var local = merged.resolved
            var starter = merged.starterToInsert

            if (starter != null) {
                // A null id skips both the re-keying and the onboarding flag.
                val realId = api.insertStarter(id, starter)
                // The server gave the starter another id: re-key it locally and merge again.
                if (realId != null && realId != starter.id) {
                    local = local.renameId(starter.id, realId)
                    local = local.mergeServerCats(api.listCatsByOwner(id)).resolved
                }
                if (realId != null) run {
                    repo.context.dataStore.edit { p -> p[PetDataStore.KEY_ONBOARDING_PENDING] = true }
                }
            }

            // Care comes from the first merge, not from the re-merge after renaming.
            for (p in merged.careToPush) api.pushCare(p)

            repo.context.dataStore.edit { p -> p[PetDataStore.KEY_CLOUD_USER_ID] = id }

            repo.context.dataStore.edit { p -> local.save(p) }

            // Falls back to the first cat when the selected id matches none; an empty collection
            // skips this write.
            val cat = local.categories.firstOrNull { it.id == local.selectedId } ?: local.categories.firstOrNull()
            if (cat != null) {
                repo.context.dataStore.edit { p ->
                    p[PetDataStore.KEY_LAST_FED_AT_MILLIS] = cat.lastFedAtMillis
                    p[PetDataStore.KEY_BORN_AT_MILLIS] = cat.bornAtMillis
                    p[PetDataStore.KEY_UPDATED_AT_MILLIS] = cat.updatedAtMillis
                }
            }

            true
        }.getOrElse { false }
    }
}
