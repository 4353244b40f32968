package app.ui.actions

import android.widget.TextView
import dev.galmelia.pixelpet.ui.BreedInviteActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Isi label "nama · ras" kucing yang diundang kawin. Kalau repo gagal dibaca
 * atau kucingnya tidak ketemu, label dikosongkan.
 */
internal class BreedInviteLabelLoader(
    private val view: TextView,
    private val activity: BreedInviteActivity,
    private val lookupId: String
) {

    suspend fun load() {
        // Any exception while reading the repo leaves cat null, the same as an unmatched id.
        val cat = runCatching {
            val state = withContext(Dispatchers.IO) { BreedInviteRepoLoader(activity).load() }
            state.items.firstOrNull { it.id == lookupId }
        }.getOrNull()
        // A cat with no name still gets a label, using "Tanpa nama".
        view.text = if (cat != null)
            "${cat.name ?: "Tanpa nama"} · ${BreedCatalog.breedDisplayName(cat.breed)}"
        else ""
    }
}
