package behavior

import kotlin.random.Random

/** An in-place action and how long its sprite state plays. */
data class ActionSpec(val action: PetAction, val durationMs: Long)

/** Picks a pet's next action among [choices], each at most once per its cooldown in [cooldowns]. */
class Schedule(private val choices: List<PetAction>, private val cooldowns: Map<PetAction, Long>) {
    /**
     * An action of [group] whose cooldown has passed since [lastTimes] says it last played, or
     * null. Nothing is picked within [MIN_GAP_MS] of [lastTime] (this schedule's last pick), and
     * otherwise only with a [CHANCE] per call, so actions come at irregular times.
     */
    fun pick(now: Long, lastTime: Long, lastTimes: Map<PetAction, Long>, group: PetAction): PetAction? {
        if (now - lastTime < MIN_GAP_MS || Random.nextDouble() >= CHANCE) return null
        return choices.filter { it.group == group && now - (lastTimes[it] ?: 0L) >= (cooldowns[it] ?: 0L) }
            .randomOrNull()
    }

    companion object {
        const val MIN_GAP_MS = 8_000L
        const val CHANCE = 0.2

        /** Every in-place action with its play time. */
        val actions = listOf(
            ActionSpec(PetAction.YAWN, 1_800L),
            ActionSpec(PetAction.LICK_PAW, 2_400L),
            ActionSpec(PetAction.LICK_BELLY, 2_400L),
        )
    }
}
