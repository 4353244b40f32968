package behavior

/**
 * What a pet does by itself. IDLE and WALK also name the two groups a [Schedule] picks from:
 * in-place animations (each named as its sprite state) and the moves it makes while out roaming.
 */
enum class Reaction {
    IDLE, WALK, YAWN, LICK_PAW, LICK_BELLY, KNOCK, SCRATCH, LOAF, MEOW, LICK_BUTT;

    val group: Reaction
        get() = when (this) {
            IDLE, YAWN, LICK_PAW, LICK_BELLY -> IDLE
            else -> WALK
        }
}

/** The overlay's name for the pet's own actions. */
typealias PetAction = Reaction
