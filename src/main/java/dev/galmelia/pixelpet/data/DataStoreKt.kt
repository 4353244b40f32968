package dev.galmelia.pixelpet.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * One "pixelpet" preferences file per process; SupervisorJob keeps one failed child from
 * cancelling the scope.
 */
val Context.dataStore by preferencesDataStore(
    name = "pixelpet",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
)

/** The stores as PetDataStore declares them: an IndexedFlow of untyped values. */
typealias PreferenceFlow = IndexedFlow<Any?>
