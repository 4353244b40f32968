package app.pet.dialogue

/** Situations a pet speaks in; each has its own lines in [DialogueLines.byContext]. */
enum class DialogueContext {
    UNLOCK, HUNGRY, FED, AMBIENT, GREET_MORNING, GREET_NIGHT, WELCOME_BACK_MILD, WELCOME_BACK_STRONG, POWER_CONNECTED
}
