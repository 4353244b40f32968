package app.ui.actions

import dev.galmelia.pixelpet.ui.PaintActivity
import kotlinx.coroutines.flow.first
import model.CatRepository

/**
 * Suspends for the first repository emitted by migrationGuard and ignores later emissions.
 */
suspend fun PaintActivity.loadPaletteRepoFlow(): CatRepository =
    repo.migrationGuard.first()

/** [loadPaletteRepoFlow] for [activity]. */
suspend fun LoadPaletteRepoFlow(activity: PaintActivity): CatRepository = activity.loadPaletteRepoFlow()
