package app.ui.actions

import android.content.Intent
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.LauncherActivity
import helpers.CoroutineHelper

// Signs out, clears the local store, then restarts at the launcher on a fresh
// task and closes this screen.
suspend fun AccountActivity.logoutTask() {
    stateHolder.signOut()

    // Clear the local data store.
    CoroutineHelper.editStore(repo.context.dataStore) { p -> p.clear() }

    // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back cannot return
    // to a signed-in screen.
    startActivity(Intent(this, LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    finish()
}
