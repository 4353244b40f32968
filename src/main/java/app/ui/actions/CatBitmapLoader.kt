package app.ui.actions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.ui.CollectionActivity
import flows.PetDataFlows
import model.CollectionState

/**
 * Caches the default `koceng` idle sprite, cropped to its first square frame,
 * then waits for the repository's first value.
 */
suspend fun CollectionActivity.loadCatBitmap(): CollectionState {
    val bitmap = bitmapCache.getOrPut("koceng") {
        // getIdentifier returns 0 when the name is not found, so fall back to the compiled ID.
        val resId = resources.getIdentifier("cat_koceng_idle", "drawable", packageName)
            .takeIf { it != 0 } ?: R.drawable.cat_koceng_idle
        val full = BitmapFactory.decodeResource(resources, resId)
        // Takes the leftmost height-by-height square, so a 256x64 strip yields a 64x64 first
        // frame.
        Bitmap.createBitmap(full, 0, 0, full.height, full.height)
    }
    return PetDataFlows.awaitMigration(repo.collection)
}
