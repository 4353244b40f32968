/*
 * Sets up the paint screen for one cat, which must be in the palette repo's state or the activity
 * finishes. The idle sprite is turned into a 64×64 base image shared by the activity and its
 * canvas. A saved paint layer and base colour are then restored from the database. Repo reads and
 * sprite rendering run on the IO dispatcher, and all view and canvas changes run in the caller's
 * context.
 */
package app.ui.actions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.widget.TextView
import app.pet.CatSpriteRenderer
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.loadPaint
import dev.galmelia.pixelpet.data.loadPaintColor
import dev.galmelia.pixelpet.ui.PaintActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.BitmapState

/**
 * [PaintActivity] muat tampilan sprite lalu tarik karya tersimpan milik
 * kucing ini (kalau ada).
 */
internal class PaintScreenLoader(
    private val activity: PaintActivity,
    private val catId: String
) {
    suspend fun CoroutineScope.load() {
        val state = withContext(Dispatchers.IO) {
            activity.loadPaletteRepoFlow()
        }
        val project = state.items.firstOrNull { it.id == catId }
        // If no item has this id, the activity closes and nothing else is set.
        if (project == null) {
            activity.finish(); return
        }
        activity.project = project
        // Without a name, the intro shows the breed's display name instead.
        activity.findViewById<TextView>(R.id.paint_intro).text =
            "Coret-coret ${project.name ?: BreedCatalog.breedDisplayName(project.breed)} sesukamu — coretanmu jadi identitasnya."

        val breedId = project.breed
        val pattern = project.pattern
        val colorId = project.baseColor
        val renderer = CatSpriteRenderer(
            activity.resources,
            activity.packageName,
            breedId,
            colorId,
            pattern,
            CatSpriteRenderer.breedFrameSize(activity.resources, activity.packageName, breedId),
            null,
            null,
        )
        val full = withContext(Dispatchers.IO) { renderer.createCatBitmap() }
        // Crops the leftmost square of the strip, height by height; a 256×64 strip gives its first
        // 64×64 frame.
        val small = Bitmap.createBitmap(full, 0, 0, full.height, full.height)
        val base =
            if (small.width == 64) small else Bitmap.createScaledBitmap(small, 64, 64, false)
        activity.base = base

        // Muat karya tersimpan kalau ada, kalau tidak mulai lembar kosong 64px.
        val loaded = activity.database.loadPaint(catId)?.let { b64 ->
            runCatching {
                val bytes = Base64.decode(b64, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }.getOrNull()
        }
        activity.canvas.base = base
        // A saved base colour recolours the photo as the BASE tool does.
        activity.database.loadPaintColor(catId)?.let {
            // The stored colour string is parsed with Color.parseColor and turned into hue,
            // saturation and value floats.
            activity.applyBase(FloatArray(3).also { hsv -> Color.colorToHSV(Color.parseColor(it), hsv) })
        }
        activity.canvas.layer =
            loaded?.copy(Bitmap.Config.ARGB_8888, true)
                ?: Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        // The layer has just been replaced, so undo history starts from the loaded state.
        activity.canvas.undoStack.clear()
        activity.canvas.invalidate()
        activity.updateColor()
    }
}

/** The cat's idle sprite strip. */
private fun CatSpriteRenderer.createCatBitmap() = getStateBitmap(BitmapState.IDLE)
