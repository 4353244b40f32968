package app.ui.actions

import app.care.PetSyncer
import dev.galmelia.pixelpet.ui.BreedAcceptActivity

/**
 * Returns whatever PetSyncer.sync gives for catId, using the activity's repo.
 */
suspend fun loadRepoCoroutine(activity: BreedAcceptActivity, catId: String) = PetSyncer(activity.repo).sync(catId)

/** The same sync started from the screen's own flows. */
@JvmName("loadRepoOf")
suspend fun BreedAcceptActivity.loadRepoCoroutine(catId: String) = loadRepoCoroutine(this, catId)
