package app.ui.actions

import app.care.CarePush
import dev.galmelia.pixelpet.net.CloudClient
import dev.galmelia.pixelpet.ui.CollectionActivity
import model.Category

/**
 * Pushes a pet's id, name and care times to the cloud, but only when a user is signed in.
 */
internal suspend fun CollectionActivity.syncPet(pet: Category) {
    authState.currentUserId() ?: return
    // failures of the push are ignored
    runCatching {
        CloudClient.pushCare(CarePush(pet.id, pet.name, pet.lastFedAtMillis, pet.updatedAtMillis))
    }
}
