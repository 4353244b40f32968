package app.ui.actions

import app.care.PetSyncer
import dev.galmelia.pixelpet.ui.BreedAcceptActivity

/**
 * Returns whatever PetSyncer.sync gives for userId, using the activity's repo.
 */
suspend fun loadRepoCoroutine(activity: BreedAcceptActivity, userId: String) = PetSyncer(activity.repo).sync(userId)

/** The same sync started from the screen's own flows. */
@JvmName("loadRepoOf")
suspend fun BreedAcceptActivity.loadRepoCoroutine(userId: String) = loadRepoCoroutine(this, userId)
