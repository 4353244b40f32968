package model

/** Mood tiers of a cat, from the strongest (HAPPY) to the weakest (GRUMPY). */
enum class Mood { HAPPY, NORMAL, HUNGRY, GRUMPY }
