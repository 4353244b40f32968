/*
 * Suspends while each value of the owner's repository collection goes to a StateCollector.
 */
package app.pet

suspend fun collectStates(owner: PetOverlayController) {
    owner.repository.collection.collect(StateCollector(3, owner))
}
