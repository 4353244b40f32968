package app.ui.actions

import android.content.Intent
import android.view.View
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import dev.galmelia.pixelpet.ui.CollectionActivity

/**
 * Tombol-tombol di layar terima undangan persilangan.
 * [action] 1 = buka koleksi lalu tutup layar; lainnya = tutup layar.
 */
internal class BreedAcceptClickListener(
    private val activity: BreedAcceptActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Action 0 and any unknown value both only close the screen. Action 1 opens the
            // collection first.
            0 -> activity.finish()
            1 -> {
                activity.startActivity(Intent(activity, CollectionActivity::class.java))
                activity.finish()
            }
            else -> activity.finish()
        }
    }
}
