package app.ui.actions

import dev.galmelia.pixelpet.ui.CollectionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCollectionInto(activity: CollectionActivity) {
    // Bitmap loading runs on the IO dispatcher; rendering resumes on the caller's dispatcher.
    val result = withContext(Dispatchers.IO) { CatBitmapLoader(activity) }
    CollectionActivity.renderRows(activity, result)
}
