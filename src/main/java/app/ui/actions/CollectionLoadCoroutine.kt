package app.ui.actions

import dev.galmelia.pixelpet.ui.CollectionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCollectionInto(activity: CollectionActivity) {
    // Bitmap loading runs on the IO dispatcher; rendering resumes on the caller's dispatcher.
    val result = withContext(Dispatchers.IO) { activity.loadCatBitmap() }
    CollectionActivity.renderRows(activity, result)
}

/** The screen's load on resume: reads the collection and draws its rows. */
internal class CollectionLoadCoroutine(private val activity: CollectionActivity) {
    suspend fun invoke() = loadCollectionInto(activity)
}
