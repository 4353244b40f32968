package app.ui.actions

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import helpers.CoroutineHelper
import kotlin.coroutines.Continuation

/** Lets `dataStore.edit(...)` here take the compiled *Effect lambdas of the data package. */
suspend fun DataStore<Preferences>.edit(effect: Function2<MutablePreferences, Continuation<Unit>, Any?>) =
    CoroutineHelper.edit(this, effect)
