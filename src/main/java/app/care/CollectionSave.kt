package app.care

import androidx.datastore.preferences.core.MutablePreferences
import dev.galmelia.pixelpet.data.SaveCatRosterEffect
import helpers.CoroutineHelper
import model.CollectionState

/** Writes this collection under catsV3 within an open edit. */
suspend fun CollectionState.save(prefs: MutablePreferences) = CoroutineHelper.run(SaveCatRosterEffect(this, null), prefs)
