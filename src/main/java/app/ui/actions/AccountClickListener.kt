/*
 * Routes a click to one AccountActivity action chosen by the integer code given at construction,
 * so one listener class can serve several buttons.
 */
package app.ui.actions

import android.view.View
import androidx.lifecycle.lifecycleScope
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.VerifyActivity
import kotlinx.coroutines.launch

class AccountClickListener(
    private val activity: AccountActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Codes 0 to 5 have fixed actions; any other value takes the else branch, which runs
        // logoutTask in lifecycleScope, so it is cancelled if the activity is destroyed.
        when (action) {
            0 -> activity.openUrl("https://app.example/ketentuan")
            1 -> activity.openUrl("https://app.example/privasi")
            2 -> activity.finish()
            3 -> activity.submitCredentials(isRegisterMode = false)
            4 -> activity.submitCredentials(isRegisterMode = true)
            // The email field's text is trimmed, so surrounding spaces never reach the verify
            // screen.
            5 -> activity.startActivity(
                VerifyActivity.createIntent(
                    activity,
                    VerifyMode.RECOVERY,
                    activity.email.text.toString().trim()
                )
            )
            else -> activity.lifecycleScope.launch { activity.logoutTask() }
        }
    }
}
