package app.ui.actions

import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import kotlinx.coroutines.flow.first
import model.CatRepository

/**
 * Suspends until collection emits, then uses only that first repository.
 */
suspend fun BreedAcceptActivity.loadCatRepoFlow(): CatRepository =
    repo.collection.first()
