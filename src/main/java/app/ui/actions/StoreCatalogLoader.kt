/*
 * Fetches catalog items, counts owned collection entries per catalog id, and starts a bitmap load
 * for each item.
 */
package app.ui.actions

import dev.galmelia.pixelpet.ui.StoreActivity
import dev.galmelia.pixelpet.net.CatalogItem
import kotlinx.coroutines.flow.first

class StoreCatalogLoader(private val activity: StoreActivity) {

    suspend fun run(): Pair<List<CatalogItem>, Map<String, Int>> {
        val items = activity.storeClient.listCatalogItems()
        // Count owned entries per catalog id
        val uses = activity.repo.collection.first()
            .categories
            .groupingBy { it.catalogId }
            .eachCount()
        items.forEach { item -> activity.loadBitmap(item) }
        // Catalog ids with no owned entries are absent from the map, not mapped to 0.
        return Pair(items, uses)
    }
}
