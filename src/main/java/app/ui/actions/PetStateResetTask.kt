package app.ui.actions

import android.view.View
import app.pet.PetView
import dev.galmelia.pixelpet.ui.HomeActivity
import kotlinx.coroutines.delay
import model.BitmapState

// After a short delay, returns the eat animation to idle if the pet is still
// shown and still eating.
suspend fun HomeActivity.petStateResetTask(petView: PetView) {
    delay(2500)

    // Only a pet still visible and still in EAT is reset, so a state set during the 2500 ms wait
    // is kept.
    if (petView.visibility == View.VISIBLE) {
        if (animState == BitmapState.EAT) {
            animState = BitmapState.IDLE
            petView.setState(animState)
        }
    }
}
