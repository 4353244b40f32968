package anim

/** The sprite state, as the collection screen names it. */
typealias PetState = model.BitmapState
