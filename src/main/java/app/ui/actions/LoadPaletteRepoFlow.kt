package app.ui.actions

import dev.galmelia.pixelpet.ui.PaintActivity
import kotlinx.coroutines.flow.first
import model.CatRepository

/**
 * Suspends for the first repository emitted by collection and ignores later emissions.
 */
suspend fun PaintActivity.loadPaletteRepoFlow(): CatRepository =
    repo.collection.first()
