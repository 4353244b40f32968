package app.pet

import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies what a pet follows from the store to [owner]. Kind 3 takes the saved cat positions and
 * moves the pet whenever its own saved position changes; a mismatched value throws on the cast.
 */
class StateCollector(private val kind: Int, private val owner: PetOverlayController) : FlowCollector<Any?> {
    private var applied: Pair<*, *>? = null

    override suspend fun emit(value: Any?) {
        if (kind == 3) {
            val saved = (value as Map<*, *>)[owner.petProfile.id] as? Pair<*, *> ?: return
            if (saved == applied) return
            applied = saved
            if (!owner.interacting && !owner.moving) owner.moveTo(saved.first as Int, saved.second as Int)
        }
    }
}
