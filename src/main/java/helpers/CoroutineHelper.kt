package helpers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Runs the compiled suspend lambdas (MutablePreferences, Continuation), such as the *Effect classes, in DataStore edits. */
object CoroutineHelper {
    suspend fun edit(store: DataStore<Preferences>, effect: Function2<MutablePreferences, Continuation<Unit>, Any?>): Preferences =
        store.edit { prefs -> run(effect, prefs) }

    suspend fun update(store: DataStore<Preferences>, effect: Function2<MutablePreferences, Continuation<Unit>, Any?>) = edit(store, effect)

    suspend fun editStore(store: DataStore<Preferences>, transform: suspend (MutablePreferences) -> Unit) = store.edit(transform)

    /** Runs [effect] on [prefs] inside an edit that is already open. */
    suspend fun run(effect: Function2<MutablePreferences, Continuation<Unit>, Any?>, prefs: MutablePreferences) =
        suspendCoroutineUninterceptedOrReturn<Unit> { effect.invoke(prefs, it) }
}
