/*
 * Sets the switch once from the stored chatter flag; the cast throws if the flow emits a
 * non-Boolean.
 */
package app.ui.actions

import com.google.android.material.materialswitch.MaterialSwitch
import dev.galmelia.pixelpet.data.PetDataStore
import kotlinx.coroutines.flow.first

class SwitchBinderLambda(
    private val toggle: MaterialSwitch,
    private val repo: PetDataStore,
) {
    suspend fun invoke() {
        toggle.isChecked = repo.chatterEnabled.first() as Boolean
    }
}
