/*
 * Sets the switch once from the first value of the notification-reactions flow, so later stored
 * changes do not reach it.
 */
package app.ui.actions

import com.google.android.material.materialswitch.MaterialSwitch
import dev.galmelia.pixelpet.data.PetDataStore
import kotlinx.coroutines.flow.first

internal class SwitchValueLoader(
    private val toggle: MaterialSwitch,
    private val repo: PetDataStore,
) {
    suspend fun run() {
        toggle.isChecked = repo.notifReactionsEnabled.first()
    }
}
