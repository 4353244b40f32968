package app.pet

import kotlinx.coroutines.flow.FlowCollector
import model.CollectionState

/**
 * Applies what a pet follows from the store to [owner]. Kind 3 takes the collection and gives the
 * pet its cat's latest data (name, looks, last feeding); a mismatched value throws on the cast.
 */
class StateCollector(private val kind: Int, private val owner: PetOverlayController) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (kind == 3) (value as CollectionState).cats.firstOrNull { it.id == owner.petProfile.id }?.let(owner::setProfile)
    }
}
