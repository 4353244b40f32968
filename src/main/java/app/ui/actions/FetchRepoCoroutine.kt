package app.ui.actions

import flows.PetDataFlows
import dev.galmelia.pixelpet.ui.BreedAcceptActivity

/**
 * Returns the result of migrate on the repo's collection.
 */
suspend fun fetchRepoCoroutine(activity: BreedAcceptActivity) = PetDataFlows.migrate(activity.repo.collection)

/** The same read made from the screen's own flows. */
@JvmName("fetchRepoOf")
suspend fun BreedAcceptActivity.fetchRepoCoroutine() = fetchRepoCoroutine(this)
