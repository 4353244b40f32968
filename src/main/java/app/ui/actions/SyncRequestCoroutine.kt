package app.ui.actions

import app.care.CarePush
import dev.galmelia.pixelpet.net.CloudClient
import dev.galmelia.pixelpet.ui.CollectionActivity
import model.Category

internal suspend fun CollectionActivity.syncPet(pet: Category) {
    // Nothing is pushed without a current user id.
    scopeHolder.currentUserId() ?: return
    // failures of the push are ignored
    runCatching {
        CloudClient.pushCare(CarePush(pet.id, pet.name, pet.lastFedAtMillis, pet.updatedAtMillis))
    }
}

// The screen's sign-in state, under the name used above.
private val CollectionActivity.scopeHolder get() = authState
