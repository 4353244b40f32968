package app.ui.actions

import android.view.View
import android.widget.TextView
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.ui.StoreActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the catalog and the owned counts on IO, then fills the store list with
// one row per item, or shows an empty / error state with a retry button.
suspend fun StoreActivity.storeLoadTask() {
    // Catalog work runs on IO; any failure ends in the error state below.
    runCatching { withContext(Dispatchers.IO) { loadCatalog() } }
        .onSuccess { (items, ownership) ->
            if (items.isEmpty()) {
                // An empty catalog adds no rows and leaves the status view showing this text, with
                // only the retry button added.
                status.text = "Toko lagi kosong. Coba lagi nanti ya. 🐱"
                btnRetry.visibility = View.VISIBLE
                return@onSuccess
            }

            // Status is hidden only once there is at least one item to list.
            status.visibility = View.GONE

            // Rows appear cheapest first; sortedBy is stable, so items with equal prices keep
            // their catalog order.
            items.sortedBy { it.priceIdr }.forEach { item ->
                val row = layoutInflater.inflate(R.layout.item_store, list, false)
                val image = row.findViewById<android.widget.ImageView>(R.id.image)
                val name = row.findViewById<TextView>(R.id.name)
                val price = row.findViewById<TextView>(R.id.price)
                val owned = row.findViewById<TextView>(R.id.owned)
                val buy = row.findViewById<TextView>(R.id.buy)

                // Pixel sprite: nearest-neighbor, no filtering.
                image.setImageDrawable(
                    android.graphics.drawable.BitmapDrawable(resources, loadBitmap(item)).apply {
                        paint.isFilterBitmap = false
                    },
                )
                name.text = item.title
                price.text = formatPrice(item.priceIdr)
                buy.contentDescription = "Beli ${item.title}"

                // The custom entry skips the ownership count and opens the maker instead of
                // checkout.
                if (item.itemType == "custom") {
                    // Custom entry gets its own look and copy.
                    name.setTypeface(name.typeface, android.graphics.Typeface.BOLD)
                    name.setTextColor(android.graphics.Color.parseColor("#D17A28"))
                    owned.text = "✨ Dandani kucingmu sendiri — bikin unik!"
                    owned.visibility = View.VISIBLE
                    buy.setOnClickListener { openCustomMaker() }
                } else {
                    // A breed missing from the ownership map counts as zero, so the owned line
                    // keeps its layout default.
                    val count = ownership[item.breedId] ?: 0
                    if (count > 0) {
                        owned.text = "Dimiliki: $count"
                        owned.visibility = View.VISIBLE
                    }
                    buy.setOnClickListener { handleBuyClick(item) }
                }

                list.addView(row)
            }
        }
        .onFailure {
            // Only a failure inside loadCatalog reaches here; an exception while building rows is
            // outside runCatching.
            status.visibility = View.VISIBLE
            status.text = "Tidak bisa memuat toko. Cek koneksi internetmu ya."
            btnRetry.visibility = View.VISIBLE
        }
}
