package dev.galmelia.pixelpet.data

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import java.io.ByteArrayOutputStream

// A painting saved on the paint screen is a local draft per cat. It is kept apart from the cat's
// customColor/customPaint, the paid custom coat that only a purchase sets.

/** Stores [layer] as a Base64 PNG and, once BASE was applied, the base colour as "#RRGGBB". */
suspend fun PetDataStore.savePaint(catId: String, layer: Bitmap, baseHsv: FloatArray?) {
    val png = ByteArrayOutputStream().also { layer.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    context.dataStore.edit { prefs ->
        prefs[stringPreferencesKey("paint_$catId")] = Base64.encodeToString(png, Base64.NO_WRAP)
        baseHsv?.let { prefs[stringPreferencesKey("paint_color_$catId")] = String.format("#%06X", Color.HSVToColor(it) and 0x00FFFFFF) }
    }
}

/** The cat's saved painting as a Base64 PNG, or null when none was saved. */
suspend fun PetDataStore.loadPaint(catId: String): String? =
    context.dataStore.data.first()[stringPreferencesKey("paint_$catId")]

/** The base colour saved with the cat's painting as "#RRGGBB", or null when none was saved. */
suspend fun PetDataStore.loadPaintColor(catId: String): String? =
    context.dataStore.data.first()[stringPreferencesKey("paint_color_$catId")]
