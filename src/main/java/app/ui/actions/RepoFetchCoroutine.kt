package app.ui.actions

import app.care.PetSyncer
import dev.galmelia.pixelpet.ui.PurchaseActivity

/** Jalankan [PetSyncer] dengan repo milik activity dan kembalikan hasilnya. */
internal class RepoFetchCoroutine(
    private val activity: PurchaseActivity,
    private val query: String,
) {
    /**
     * Builds a new syncer on each call and returns whatever sync yields for query.
     */
    suspend fun run() = PetSyncer(activity.repo).sync(query)
}

// The screen's store, under the name used above.
private val PurchaseActivity.repo get() = localStore
