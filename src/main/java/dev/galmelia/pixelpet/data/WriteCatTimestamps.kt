package dev.galmelia.pixelpet.data

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** [WriteCatTimestampsEffect] with named timestamps, run on the preferences of an edit already open. */
fun WriteCatTimestampsEffect(bornAt: Long, lastFed: Long, updatedAt: Long): suspend (MutablePreferences) -> Unit = { prefs ->
    suspendCoroutineUninterceptedOrReturn<Unit> { WriteCatTimestampsEffect(lastFed, bornAt, updatedAt, null).invoke(prefs, it) }
}
