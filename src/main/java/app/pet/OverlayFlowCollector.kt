/*
 * Applies every skin emitted by the active-skin flow to head.
 */
package app.pet

import dev.galmelia.pixelpet.overlay.PetOverlayService

internal suspend fun PetOverlayService.collectOverlayFlow() {
    repo.activeSkin.collect { skin -> head.setSkin(skin) }
}
