package model

import kotlin.math.roundToInt

/** Mood tiers of a cat, from the strongest (HAPPY) to the weakest (GRUMPY). */
enum class Mood { HAPPY, NORMAL, HUNGRY, GRUMPY;

    companion object {
        /** The mood score, 0..100: it drops 25 points an hour since [sinceMillis]; a time in the future gives 100. */
        fun score(sinceMillis: Long, now: Long = System.currentTimeMillis()): Int =
            (100.0 - ((now - sinceMillis) / 3_600_000.0) * 25.0).roundToInt().coerceIn(0, 100)

        /** The tier of a score: for example, 79 is NORMAL. */
        fun of(score: Int): Mood = when {
            score >= 80 -> HAPPY
            score >= 50 -> NORMAL
            score >= 20 -> HUNGRY
            else -> GRUMPY
        }
    }
}
