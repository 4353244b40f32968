/*
 * Fills the accept screen's cat list with the user's cats that can answer an invite: same breed as
 * the invite, not yet bred, and of the opposite gender when the inviter's gender is "m" or "f".
 * Each match becomes a clickable row wired to one shared ClickHandler. When nothing matches, a
 * single notice row is shown instead. Finally the code-entry layout is hidden and the list is
 * shown.
 */
package app.ui.actions

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import callbacks.ClickHandler
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.net.InviteInfo
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.CatGender

suspend fun BreedAcceptActivity.loadMatchingCatsFlow(info: InviteInfo) {
    // The repository is read once, on the IO dispatcher, so later emissions do not refresh this
    // list.
    val repo = withContext(Dispatchers.IO) { loadCatRepoFlow() }
    // Only cats of the opposite gender to the inviter's cat can be picked.
    val wantGender = when (info.inviterGender) {
        "m" -> CatGender.F
        "f" -> CatGender.M
        else -> null
    }
    val matches = repo.cats.filter { c ->
        c.breedId == info.breedId && !c.hasBred && (wantGender == null || c.gender == wantGender)
    }
    val pickCat = ClickHandler(5, this)
    val container = findViewById<LinearLayout>(R.id.cat_list_container)
    // Clearing first keeps repeated calls from stacking duplicate rows.
    container.removeAllViews()
    if (matches.isEmpty()) {
        container.addView(TextView(this).apply {
            text = "Tak ada kucing yang cocok (ras sama, belum pernah kawin)"
            setTextColor(ContextCompat.getColor(this@loadMatchingCatsFlow, R.color.textSecondary))
            textSize = 13f
            gravity = Gravity.CENTER
            setPadding(0, dpToPx(10), 0, dpToPx(10))
        })
    } else {
        for (cat in matches) {
            val row = TextView(this).apply {
                val name = cat.name ?: "Tanpa nama"
                val breed = BreedCatalog.breedDisplayName(cat.breedId)
                // Any gender other than F is shown with the male symbol.
                val g = if (cat.gender == CatGender.F) "♀" else "♂"
                text = "$name · $breed · $g"
                setTextColor(ContextCompat.getColor(this@loadMatchingCatsFlow, R.color.textPrimary))
                textSize = 13f
                setTypeface(typeface, Typeface.BOLD)
                gravity = Gravity.CENTER
                setPadding(dpToPx(12), dpToPx(14), dpToPx(12), dpToPx(14))
                background = ContextCompat.getDrawable(this@loadMatchingCatsFlow, R.drawable.bg_panel)
                setClickable(true)
                setFocusable(true)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dpToPx(8) }
                // Every row passes its own cat to ClickDispatcher along with the shared pickCat
                // handler.
                setOnClickListener(ClickDispatcher(pickCat, 1, cat))
            }
            container.addView(row)
        }
    }
    findViewById<View>(R.id.layout_load_code).visibility = View.GONE
    findViewById<View>(R.id.layout_cat_list).visibility = View.VISIBLE
}
