package behavior

import model.Mood

/** What a pet does while roaming in a mood, and how long it waits before asking for attention. */
data class MoodConfig(
    val actions: List<PetAction>,
    val cooldowns: Map<PetAction, Long>,
    val roamIntervalMs: Long,
)

private val roamCooldowns = mapOf(
    PetAction.SCRATCH to 60_000L,
    PetAction.LOAF to 120_000L,
    PetAction.LICK_BUTT to 90_000L,
    PetAction.MEOW to 45_000L,
    PetAction.KNOCK to 60_000L,
)

/** A content pet mostly lazes about; a hungry or grumpy one meows and knocks, and sooner. */
fun moodConfig(mood: Mood): MoodConfig = when (mood) {
    Mood.HAPPY -> MoodConfig(listOf(PetAction.SCRATCH, PetAction.LOAF, PetAction.LICK_BUTT), roamCooldowns, 600_000L)
    Mood.NORMAL -> MoodConfig(listOf(PetAction.LOAF, PetAction.SCRATCH, PetAction.MEOW), roamCooldowns, 360_000L)
    Mood.HUNGRY -> MoodConfig(listOf(PetAction.MEOW, PetAction.KNOCK, PetAction.LICK_BUTT), roamCooldowns, 180_000L)
    Mood.GRUMPY -> MoodConfig(listOf(PetAction.MEOW, PetAction.KNOCK), roamCooldowns, 90_000L)
}
