/*
 * Sets the switch from the first value of the repository's wanderEnabled flow; later changes to
 * that flow are not followed.
 */
package app.ui.actions

import com.google.android.material.materialswitch.MaterialSwitch
import dev.galmelia.pixelpet.data.PetDataStore
import kotlinx.coroutines.flow.first

class SwitchStateSyncer(
    private val switchView: MaterialSwitch,
    private val repository: PetDataStore
) {

    suspend fun run() {
        switchView.isChecked = repository.wanderEnabled.first()
    }
}
