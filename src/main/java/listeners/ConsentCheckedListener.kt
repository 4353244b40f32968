package listeners

import android.widget.CompoundButton
import dev.galmelia.pixelpet.ui.AccountActivity

/**
 * Daftar follows the consent box ([kind] 1): ticking it enables sign-up, unticking blocks it.
 */
class ConsentCheckedListener(
    private val activity: AccountActivity,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        activity.btnSignUp.isEnabled = checked
    }
}
