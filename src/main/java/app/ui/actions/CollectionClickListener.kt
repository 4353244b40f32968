/*
 * Turns an integer action code into a navigation step on click: 0 finishes the collection
 * activity, 1 opens AccountActivity, and any other value opens BreedAcceptActivity.
 */
package app.ui.actions

import android.content.Intent
import android.view.View
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import dev.galmelia.pixelpet.ui.CollectionActivity

class CollectionClickListener(
    private val activity: CollectionActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            1 -> activity.startActivity(Intent(activity, AccountActivity::class.java))
            else -> activity.startActivity(
                Intent(activity, BreedAcceptActivity::class.java),
            )
        }
    }
}
