package app.ui.actions

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.ui.SettingsActivity
import kotlinx.coroutines.launch

/**
 * Host listener untuk action local preferensi
 * lewat dispatch by [kind].
 */
class SettingsToggleListener(
    private val activity: SettingsActivity,
    private val repo: PetDataStore,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        // kind 0 is chatter, 1 is wander, 2 is notification reactions, and others (sound) go
        // through PreferenceWriteCoroutine. Writes run in lifecycleScope.
        when (kind) {
            0 -> activity.lifecycleScope.launch { repo.setChatterEnabled(checked) }
            1 -> activity.lifecycleScope.launch { repo.setWanderEnabled(checked) }
            2 -> activity.lifecycleScope.launch { repo.setNotifReactionsEnabled(checked) }
            else -> activity.lifecycleScope.launch { PreferenceWriteCoroutine(repo, checked).run() }
        }
    }
}

// The settings switches' savers, under the names this listener calls them by.

/** Saves the greetings-chatter switch. */
suspend fun PetDataStore.setChatterEnabled(on: Boolean) = FlagSaveLambda(this, on).invoke()

/** Saves the wandering switch. */
suspend fun PetDataStore.setWanderEnabled(on: Boolean) = ToggleSaveLambda(this, on).invoke()

/** Saves the notification-reactions switch. */
suspend fun PetDataStore.setNotifReactionsEnabled(on: Boolean) = RepoFlagSetter(this, on).run()
