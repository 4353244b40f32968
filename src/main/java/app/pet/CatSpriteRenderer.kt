/*
 * Builds one bitmap per BitmapState for a cat, caches it, and slices it into square frames for
 * getFrameRect. When hasTint is true, getStateBitmap loads the breed or default drawable and
 * recolours a copy when parseTintHsv returns values for colorName. For animated states it also
 * stamps a Base64 overlay on the first frame. That overlay is decoded once into scaledBitmap and
 * shared by every state. Other breeds go through loadColoredBitmap, which swaps palette ramp
 * colours and draws a pattern layer. Any exception falls back to the default drawable or a
 * transparent placeholder.
 */
package app.pet

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Base64
import app.pet.BreedColors.parseTintHsv
import app.pet.BreedColors.recolorPixels
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import model.BitmapState

/**
 * Renders cat sprite states, either recolouring a breed's palette ramp or tinting a shared sprite.
 */
class CatSpriteRenderer(
    private val resources: Resources,
    private val packageName: String?,
    breedId: String,
    private val colorId: String,
    private val pattern: String,
    private val size: Int,
    private val colorName: String?,
    private val encodedBitmap: String?,
) : SpriteSheet {
    private val breed: String = breedId.trim()
    /**
     * Blank, "koceng" and "default" ids all load cat_default drawables; the id is trimmed first,
     * so " default " counts too.
     */
    val isDefaultBreed: Boolean = breed.isBlank() || breed == "koceng" || breed == "default"
    /**
     * Picks the tint path in getStateBitmap; every other breed takes the palette-swap path of
     * loadColoredBitmap.
     */
    val hasTint: Boolean = isDefaultBreed || breed in listOf("british", "mainecoon", "sphynx")

    /**
     * Filled on the first tinted build that decodes the overlay, then reused for every later
     * state, even one whose sprite has another height.
     */
    private var scaledBitmap: Bitmap? = null
    /**
     * Returns the constructor size, not the cell width that getFrameRect measures from the bitmap.
     */
    val frameSize: Int get() = size

    fun bitmapFor(state: BitmapState): Bitmap = getStateBitmap(state)

    fun frameRect(state: BitmapState, index: Int): Rect = getFrameRect(state, index)
    /**
     * Holds one bitmap per state for the renderer's lifetime; getOrPut stores fallback bitmaps
     * too, so a failed load is never retried.
     */
    private val bitmapCache = mutableMapOf<BitmapState, Bitmap>()

    override fun getStateBitmap(state: BitmapState): Bitmap {
        return bitmapCache.getOrPut(state) {
            runCatching {
                if (hasTint) {
                    val base = loadBreedOrDefaultBitmap(state) ?: createPlaceholder()
                    val tinted = parseTintHsv(colorName)?.let { hsv ->
                        base.copy(Bitmap.Config.ARGB_8888, true).also { bmp ->
                            base.recycle()
                            recolorPixels(bmp, hsv[0], hsv[1], hsv[2])
                        }
                    } ?: base
                    // Shadows the constructor size, so the overlay is fitted to the loaded
                    // sprite's height.
                    val size = tinted.height
                    val overlay = if (encodedBitmap != null) {
                        val cached = scaledBitmap
                        if (cached != null) cached
                        else {
                            runCatching {
                                val bytes = Base64.decode(encodedBitmap, Base64.DEFAULT)
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            }.getOrNull()?.let { decoded ->
                                val scaled = if (decoded.width != size) {
                                    Bitmap.createScaledBitmap(decoded, size, size, false)
                                } else decoded
                                scaledBitmap = scaled
                                scaled
                            }
                        }
                    } else null
                    if (overlay != null && state.name.lowercase() in ANIMATED_STATES) {
                        // Crops the leftmost height-by-height square; a sheet narrower than it is
                        // tall throws here, and the build falls back to the default drawable.
                        val sq = Bitmap.createBitmap(tinted, 0, 0, tinted.height, tinted.height)
                        // Canvas needs a mutable bitmap, so the crop is copied before the overlay
                        // is drawn.
                        val result = sq.copy(Bitmap.Config.ARGB_8888, true)
                        val canvas = Canvas(result)
                        canvas.drawBitmap(overlay, 0f, 0f, Paint().apply { isFilterBitmap = false })
                        // Idle keeps a single square, while other animated states become a
                        // ten-frame strip.
                        if (state.name.lowercase() != "idle") buildBounceStrip(result) else result
                    } else tinted
                } else {
                    loadColoredBitmap(state)
                }
            }.getOrElse {
                loadDefaultBitmap(state) ?: createPlaceholder()
            }
        }
    }

    private fun createPlaceholder(): Bitmap {
        return Bitmap.createBitmap(
            size.coerceAtLeast(1), size.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
    }

    private fun loadColoredBitmap(state: BitmapState): Bitmap {
        val stateName = state.name.lowercase()
        // Uses the breed's idle sprite when it has none for this state; with no idle either,
        // loading falls to the default drawables.
        val resolvedState = if (resources.getIdentifier(
                "cat_${breed}_${stateName}", "drawable", packageName
            ) != 0
        ) stateName else "idle"
        val source = loadDrawable("cat_${breed}_${resolvedState}") ?: return loadDefaultBitmap(state) ?: createPlaceholder()
        val scaled = source.copy(Bitmap.Config.ARGB_8888, true)
        source.recycle()
        val w = scaled.width
        val h = scaled.height
        val pixels = IntArray(w * h)
        scaled.getPixels(pixels, 0, w, 0, 0, w, h)
        // An unknown colorId uses the oren ramp; if that is missing too, getValue throws and
        // getStateBitmap falls back.
        val targetColors = CatPalettes.ramps[colorId] ?: CatPalettes.ramps.getValue("oren")
        // Swap each base ramp colour for the matching colour of the chosen ramp, keeping alpha
        for (i in pixels.indices) {
            val px = pixels[i]
            val base = px and 0x00FFFFFF
            for (j in 0..3) {
                if (CatPalettes.baseColors[j] and 0x00FFFFFF == base) {
                    // A pixel with alpha 0x80 whose RGB equals baseColors[2] keeps that alpha and
                    // takes the RGB of targetColors[2]. Pixels matching none of the first four
                    // base colours stay unchanged.
                    pixels[i] = (px and 0x00FFFFFF.inv()) or (targetColors[j] and 0x00FFFFFF)
                    break
                }
            }
        }
        scaled.setPixels(pixels, 0, w, 0, 0, w, h)
        // The pattern is drawn after the swap, so its pixels are never recoloured; blank or solid
        // patterns, and missing drawables, skip this step.
        if (!pattern.isBlank() && pattern != "solid") {
            val patternBmp = loadDrawable("cat_${breed}_${resolvedState}_${pattern}")
            if (patternBmp != null) {
                Canvas(scaled).drawBitmap(patternBmp, 0f, 0f, Paint().apply { isFilterBitmap = false })
                patternBmp.recycle()
            }
        }
        return scaled
    }

    private fun loadDefaultBitmap(state: BitmapState): Bitmap? {
        val stateName = state.name.lowercase()
        return loadDrawable("cat_default_${stateName}") ?: loadDrawable("cat_default_idle")
    }

    private fun loadDrawable(name: String): Bitmap? {
        val id = resources.getIdentifier(name, "drawable", packageName)
        if (id == 0) return null
        return runCatching { BitmapFactory.decodeResource(resources, id) }.getOrNull()
    }

    private fun loadBreedOrDefaultBitmap(state: BitmapState): Bitmap? {
        val stateName = state.name.lowercase()
        // Tries prefix_state, then prefix_idle, then cat_default_state and cat_default_idle, so
        // the default breed asks for its two names twice.
        val prefix = if (isDefaultBreed) "cat_default" else "cat_$breed"
        return loadDrawable("${prefix}_${stateName}")
            ?: loadDrawable("${prefix}_idle")
            ?: loadDefaultBitmap(state)
    }

    override fun getFrameRect(state: BitmapState, index: Int): Rect {
        val bitmap = getStateBitmap(state)
        val w = bitmap.width
        val h = bitmap.height
        // A width that is a multiple of the height is read as a strip of square frames: a 640×64
        // strip gives 64, and index 3 maps to 192..256. Otherwise size is clamped to 1..min(w, h).
        val frameSize = if (w > 0 && h > 0) {
            if (w % h != 0) size.coerceIn(1, min(w, h)) else h
        } else size
        val left = index * frameSize
        return Rect(left, 0, left + frameSize, frameSize)
    }

    companion object {
        fun breedFrameSize(resources: Resources, packageName: String?, breedId: String): Int =
            BreedColors.breedFrameSize(resources, packageName, breedId)

        private val ANIMATED_STATES = setOf(
            "idle", "eat", "happy", "grumpy", "surprised", "yawn",
            "lick_paw", "lick_belly", "blink"
        )

        /** Tint parameters per colour id. */
        val TINT_HSV = mapOf(
            "oren" to floatArrayOf(28.0f, 0.85f, 1.0f),
            "krem" to floatArrayOf(38.0f, 0.3f, 1.15f),
            "abu" to floatArrayOf(30.0f, 0.05f, 1.0f),
            "hitam" to floatArrayOf(30.0f, 0.1f, 0.45f),
            "putih" to floatArrayOf(40.0f, 0.06f, 1.35f),
            "cokelat" to floatArrayOf(24.0f, 0.6f, 0.8f),
            "biru" to floatArrayOf(210.0f, 0.28f, 0.98f),
            "pink" to floatArrayOf(338.0f, 0.45f, 1.02f)
        )
        val COLOR_PRESETS: Map<String, FloatArray> get() = TINT_HSV

        // Lays out ten squashed and stretched copies of the frame side by side
        private fun buildBounceStrip(frame: Bitmap): Bitmap {
            val fw = frame.width; val fh = frame.height
            val result = Bitmap.createBitmap(fw * 10, fh, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val paint = Paint().apply { isFilterBitmap = false }
            for (i in 0 until 10) {
                // One sine period spans the ten frames. For a 64×64 frame, i = 7 gives phase ≈
                // -0.95, so a 65×60 copy is drawn at x = 448, y = 4 and rests on the bottom edge.
                // A taller copy's negative y clamps to 0.
                val phase = sin(i * 2.0 * PI / 10)
                val scaleY = 1f + 0.05f * phase.toFloat()
                val scaleX = 1f - 0.025f * phase.toFloat()
                val w = (fw * scaleX).toInt().coerceAtLeast(1)
                val h = (fh * scaleY).toInt().coerceAtLeast(1)
                val scaled = Bitmap.createScaledBitmap(frame, w, h, false)
                val x = i * fw + (fw - w) / 2
                val y = (fh - h - if (phase > 0) phase.toFloat().roundToInt() else 0).coerceAtLeast(0)
                canvas.drawBitmap(scaled, x.toFloat(), y.toFloat(), paint)
                scaled.recycle()
            }
            return result
        }
    }
}
