package app.ui.actions

import app.care.PetSyncer
import dev.galmelia.pixelpet.ui.HomeActivity

// Syncs the user's pet through PetSyncer and returns its result.
suspend fun HomeActivity.repoFetchTask(userId: String) =
    PetSyncer(repo).sync(userId)
