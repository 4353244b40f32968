/*
 * Records a feeding at the current time by saving updated pet state and cat timestamps, then sends
 * a feed event to one overlay.
 */
package app.pet

import dev.galmelia.pixelpet.overlay.PetOverlayService
import kotlinx.coroutines.flow.first
import model.PetState

internal suspend fun PetOverlayService.runOverlayRefresh() {
    val now = System.currentTimeMillis()
    // With no stored state, a fresh PetState built from now is used instead.
    val state = repo.petState.first() ?: PetState(now)
    repo.savePetState(state.copy(lastFedAt = now))
    repo.seedCatTimestamps(now)
    repo.setCatTimestamp(now)
    // Prefer the active pet's overlay, otherwise the first one.
    val overlay = activePetId?.let(overlays::get) ?: overlays.values.firstOrNull()
    overlay?.handleEvent("feed")
}

private fun PetState.copy(lastFedAt: Long): PetState = copy(lastFedMillis = lastFedAt)
