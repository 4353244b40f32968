package app.pet

/** What an event did to the pet; it picks the reaction sprite. */
enum class PetStatus { FED, TAPPED, ALERTED }
