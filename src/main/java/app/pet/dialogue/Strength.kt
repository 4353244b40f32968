package app.pet.dialogue

/** How strong a welcome-back greeting is, by the time the app was closed. */
enum class Strength { NONE, MILD, STRONG }
