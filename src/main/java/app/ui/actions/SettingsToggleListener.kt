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
        // kind 0 is mobile data, 1 is cloud, 2 is the notification indicator, and others go
        // through PreferenceWriteCoroutine. Writes run in lifecycleScope.
        when (kind) {
            0 -> activity.lifecycleScope.launch { repo.setMobileDataEnabled(checked) }
            1 -> activity.lifecycleScope.launch { repo.setRobloxCloudEnabled(checked) }
            2 -> activity.lifecycleScope.launch { repo.setNotificationIndicatorEnabled(checked) }
            else -> activity.lifecycleScope.launch { PreferenceWriteCoroutine(repo, checked).run() }
        }
    }
}

// The settings switches' savers, under the names this listener calls them by.

/** Saves the greetings-chatter switch. */
suspend fun PetDataStore.setMobileDataEnabled(on: Boolean) = FlagSaveLambda(this, on).invoke()

/** Saves the wandering switch. */
suspend fun PetDataStore.setRobloxCloudEnabled(on: Boolean) = ToggleSaveLambda(this, on).invoke()

/** Saves the notification-reactions switch. */
suspend fun PetDataStore.setNotificationIndicatorEnabled(on: Boolean) = RepoFlagSetter(this, on).run()
