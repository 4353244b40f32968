package dialogue

/** The situations a pet speaks in, as the overlay's tick loop names them. */
typealias PetDialogue = app.pet.dialogue.Speech
