package app.ui.actions

import model.CollectionState
import dev.galmelia.pixelpet.ui.BreedInviteActivity
import kotlinx.coroutines.flow.first

/**
 * Suspends until the collection flow emits, then uses only that first state.
 */
internal class BreedInviteRepoLoader(private val activity: BreedInviteActivity) {

    // Ambil nilai pertama dari aliran koleksi kucing di repo.
    suspend fun load(): CollectionState =
        activity.repo.collection.first()
}
