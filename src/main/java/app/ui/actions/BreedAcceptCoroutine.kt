package app.ui.actions

import dev.galmelia.pixelpet.ui.BreedAcceptActivity

/**
 * Returns whatever acceptBreed gives for this cat and request; no UI is changed here.
 */
suspend fun breedAcceptCoroutine(activity: BreedAcceptActivity, catId: String, requestId: String) = activity.apiClient.acceptBreed(catId, requestId)

/** The same call made from the screen's own flows. */
@JvmName("breedAcceptOf")
suspend fun BreedAcceptActivity.breedAcceptCoroutine(catId: String, requestId: String) = breedAcceptCoroutine(this, catId, requestId)
