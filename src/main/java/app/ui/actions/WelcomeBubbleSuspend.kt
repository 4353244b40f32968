/*
 * Reads the chatter flag, the previous open time and the collection from PetDataStore with
 * first(). It maps them to a DialogueContext, asks DialogueLines for a line and animates
 * homeBubble. bubbleFadeOut is posted on the bubble to hide it later.
 */
package app.ui.actions

import android.view.View
import androidx.datastore.preferences.core.edit
import app.pet.dialogue.DialogueLines
import app.pet.dialogue.DialogueContext
import app.pet.dialogue.Strength
import dev.galmelia.pixelpet.data.SetLastOpenedEffect
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.ui.HomeActivity
import kotlinx.coroutines.flow.first
import java.util.Calendar

// One-time greeting bubble on open, chosen by how long the app was closed or by the
// hour of day; always finishes by storing this open time.
class WelcomeBubbleSuspend(
    private val activity: HomeActivity,
    private val nowMs: Long,
) {
    suspend fun invoke() {
        val repo = activity.repo
        val chatter = repo.chatterEnabled.first() as Boolean
        if (!chatter) {
            // With chatter off, no bubble is shown, but the open time is still stored.
            repo.context.dataStore.edit(SetLastOpenedEffect(nowMs))
            return
        }
        val last = repo.lastOpenedAtMillis.first() as Long
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // A stored value of 0 or less is treated as no earlier open, so no welcome-back line is
        // chosen.
        val gap = if (last <= 0L) {
            Strength.NONE
        } else {
            // Milliseconds to hours: 80 h gives STRONG, 20 h gives MILD, and 5 h falls through to
            // the hour-of-day choice.
            val gapHours = (nowMs - last) / 3600000.0
            when {
                gapHours >= 72.0 -> Strength.STRONG
                gapHours >= 12.0 -> Strength.MILD
                else -> Strength.NONE
            }
        }
        val greet = when (gap) {
            Strength.STRONG -> DialogueContext.WELCOME_BACK_STRONG
            Strength.MILD -> DialogueContext.WELCOME_BACK_MILD
            Strength.NONE -> {
                // Hours 6–10 are morning, 11–15 afternoon, 16–21 evening and 22–5 night; afternoon
                // and evening both yield AMBIENT.
                val timeOfDay = if (hour in 6..10) Bucket.MORNING
                else if (hour in 11..15) Bucket.AFTERNOON
                else if (hour in 16..21) Bucket.EVENING else Bucket.NIGHT
                when (timeOfDay) {
                    Bucket.MORNING -> DialogueContext.GREET_MORNING
                    Bucket.NIGHT -> DialogueContext.GREET_NIGHT
                    else -> DialogueContext.AMBIENT
                }
            }
        }
        val active = activity.resolveSelectedPet(repo.collection.first())
        val name = active.name
        val line = DialogueLines.pickLine(greet, name, HomeCallbacks.HOME_PROVIDER, emptySet())
        if (line != null && !activity.shouldShowOverlayPet()) {
            // Cancelling a pending fade-out and any running animation first keeps an earlier
            // bubble's timer from hiding this one early.
            activity.homeBubble.removeCallbacks(activity.bubbleFadeOut)
            activity.homeBubble.animate().cancel()
            activity.homeBubble.text = line.lineText
            activity.homeBubble.alpha = 0f
            activity.homeBubble.visibility = View.VISIBLE
            // Fades in over 200 ms, then bubbleFadeOut runs 3 s after posting.
            activity.homeBubble.animate().alpha(1f).setDuration(200).start()
            activity.homeBubble.postDelayed(activity.bubbleFadeOut, 3000L)
        }
        // Written after reading last, so the gap above uses the previous open time.
        repo.context.dataStore.edit(SetLastOpenedEffect(nowMs))
    }
}

private enum class Bucket { MORNING, AFTERNOON, EVENING, NIGHT }
