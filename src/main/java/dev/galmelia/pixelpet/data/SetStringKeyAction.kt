/*
 * Stores a string under stringSetting, and null removes the key.
 */
package dev.galmelia.pixelpet.data

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setStringKeyAction(value: String?, ) {
    val key = PreferenceKeys.stringSetting
    if (value == null) remove(key) else this[key] = value
}
