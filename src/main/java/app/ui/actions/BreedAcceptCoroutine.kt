package app.ui.actions

import dev.galmelia.pixelpet.ui.BreedAcceptActivity

/**
 * Returns whatever acceptBreed gives for this invite code and cat; no UI is changed here.
 */
suspend fun breedAcceptCoroutine(activity: BreedAcceptActivity, code: String, catId: String) = activity.apiClient.acceptBreed(code, catId)

/** The same call made from the screen's own flows. */
@JvmName("breedAcceptOf")
suspend fun BreedAcceptActivity.breedAcceptCoroutine(code: String, catId: String) = breedAcceptCoroutine(this, code, catId)
