package app.ui.actions

import app.care.PetSyncer
import dev.galmelia.pixelpet.ui.PurchaseActivity

/** Jalankan [PetSyncer] dengan repo milik activity dan kembalikan hasilnya. */
internal class RepoFetchCoroutine(
    private val activity: PurchaseActivity,
    private val userId: String,
) {
    /**
     * Builds a new syncer on each call and returns whatever sync yields for userId.
     */
    suspend fun run() = PetSyncer(activity.localStore).sync(userId)
}
