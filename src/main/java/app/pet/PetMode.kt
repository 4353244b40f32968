package app.pet

/** How PetView moves the sprite (sway, walk, purr...); the modes are [PetAnimation]'s. */
typealias PetMode = PetAnimation
