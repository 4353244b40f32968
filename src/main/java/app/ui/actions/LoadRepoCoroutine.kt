package app.ui.actions

import app.care.PetSyncer
import dev.galmelia.pixelpet.ui.BreedAcceptActivity

/**
 * Returns whatever PetSyncer.sync gives for catId, using the activity's repo.
 */
suspend fun loadRepoCoroutine(activity: BreedAcceptActivity, catId: String) = PetSyncer(activity.repo).sync(catId)
