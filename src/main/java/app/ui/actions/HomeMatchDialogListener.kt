/*
 * Handles a pick in the home match dialog: index 0 opens BreedAcceptActivity, and any other index
 * opens CollectionActivity, each started from the home activity.
 */
package app.ui.actions

import android.content.DialogInterface
import android.content.Intent
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.HomeActivity

class HomeMatchDialogListener(private val home: HomeActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == 0) {
            home.startActivity(Intent(home, BreedAcceptActivity::class.java))
        } else {
            home.startActivity(Intent(home, CollectionActivity::class.java))
        }
    }
}
