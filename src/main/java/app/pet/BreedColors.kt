package app.pet

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

/**
 * Breed recolouring helpers for the cat sprite sheets.
 */
object BreedColors {
    /** Breed color as HSV (value lifted by 0.45) from a [CatSheet.COLOR_PRESETS] key or a
        "#RRGGBB" string; null on blank, unknown or malformed input. */
    fun parseTintHsv(tintHex: String?): FloatArray? {
        if (tintHex.isNullOrBlank()) return null
        // Preset values are returned as stored, without the 0.45 lift.
        CatSheet.COLOR_PRESETS[tintHex]?.let { return it }
        if (!tintHex.startsWith("#")) return null
        return runCatching {
            val hsv = FloatArray(3)
            Color.colorToHSV(Color.parseColor(tintHex), hsv)
            // The lifted value can exceed 1. For example, v 0.7 becomes 1.15.
            floatArrayOf(hsv[0], hsv[1], hsv[2] + 0.45f)
        }.getOrNull()
    }

    /**
     * Body recolor: each opaque body pixel's hue+sat become [hue] and [saturation] while
     * value is scaled by [valueBoost] (capped at 1). Dark pixels, near-white highlights and
     * pink/red accents keep their colour.
     */
    fun recolorPixels(
        bmp: Bitmap,
        hue: Float,
        saturation: Float,
        valueBoost: Float
    ) {
        val width = bmp.width
        val height = bmp.height
        val pixels = IntArray(width * height)
        bmp.getPixels(pixels, 0, width, 0, 0, width, height)
        val hsv = FloatArray(3)
        for (i in pixels.indices) {
            val c = pixels[i]
            val a = (c ushr 24) and 0xFF
            // Fully transparent pixels are left untouched.
            if (a == 0) continue
            Color.RGBToHSV((c shr 16) and 0xFF, (c shr 8) and 0xFF, c and 0xFF, hsv)
            val h = hsv[0]
            val s = hsv[1]
            val v = hsv[2]
            if (v < 0.2f) continue
            if (s < 0.12f && v > 0.85f) continue
            // Red hues wrap around 0°/360°, so both ends of the range are tested.
            if (s > 0.3f && (h > 320f || h < 12f)) continue
            hsv[0] = hue; hsv[1] = saturation; hsv[2] = (v * valueBoost).coerceAtMost(1f)
            // HSVToColor yields an opaque colour, so the pixel's own alpha is put back.
            pixels[i] = (a shl 24) or (Color.HSVToColor(hsv) and 0x00FFFFFF)
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    /** Frame size of a breed's idle strip: its height when the width is a whole multiple of it, else 64. */
    fun breedFrameSize(resources: Resources, packageName: String?, breedId: String): Int {
        var resId = resources.getIdentifier("cat_${breedId}_idle", "drawable", packageName)
        if (resId == 0) resId = resources.getIdentifier("cat_default_idle", "drawable", packageName)
        if (resId == 0) return 64
        // Decodes only the dimensions, without allocating the pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(resources, resId, opts)
        val h = opts.outHeight
        return if (h > 0 && opts.outWidth % h == 0) h else 64
    }
}
