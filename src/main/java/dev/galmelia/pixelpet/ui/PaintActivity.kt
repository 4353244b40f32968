package dev.galmelia.pixelpet.ui

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import model.Category
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.savePaint
import app.pet.BreedColors
import androidx.appcompat.app.AppCompatActivity
import app.ui.actions.ColorSource
import app.ui.actions.PaintClickListener
import app.ui.actions.PaintScreenLoader
import app.ui.actions.PaintSeekListener
import app.ui.actions.Tool
import kotlinx.coroutines.launch

/**
 * The paint editor for one cat. BRUSH and ERASE work on a transparent paint layer drawn over the
 * photo; BASE recolours a copy of the photo itself.
 */
class PaintActivity : AppCompatActivity() {
    lateinit var database: PetDataStore
    val repo get() = database
    lateinit var canvas: PaintCanvasView
    lateinit var swatch: View
    lateinit var seekHue: SeekBar
    lateinit var seekShade: SeekBar
    lateinit var shadeTrack: GradientDrawable

    var project: Category? = null
    /** The original photo; BASE previews are always recoloured from a fresh copy of it. */
    var base: Bitmap? = null

    var tool: Tool = Tool.BRUSH
    lateinit var toolViews: Map<Tool, View>
    lateinit var toolLabels: Map<Tool, TextView>
    lateinit var sizeViews: List<View>

    /** A picked paint colour as HSV; null while the colour comes from the two sliders. */
    var hsv: FloatArray? = null

    /** The HSV last applied to the photo with the BASE tool. */
    var baseHsv: FloatArray? = null

    /** Work out the paint colour, show it in the swatch, and hand it to the current tool. */
    fun updateColor() {
        // The dark↔light track is the current hue carried from pure black to pure white.
        updateShadeTrack()
        // A colour picked from the grid wins over the slider positions; the sliders are read only
        // while hsv is null.
        val hsv = hsv ?: run {
            // HSVToColor takes hue in [0, 360), where 360 would wrap back to red at 0, so the
            // slider value is capped at 359.
            val hue = seekHue.progress.toFloat().let { if (it > 359f) 359f else it }
            val lum = seekShade.progress
            FloatArray(3).also {
                // Shade 25 gives value 0.5 at full saturation (half-dark hue); shade 75 gives
                // saturation 0.5 at value 1 (hue halfway to white).
                if (lum <= 50) {                     // 0–50: black → hue
                    it[0] = hue; it[1] = 1f; it[2] = lum / 50f
                } else {                             // 50–100: hue → white
                    it[0] = hue; it[1] = 1f - (lum - 50) / 50f; it[2] = 1f
                }
            }
        }
        val c = Color.HSVToColor(hsv)
        swatch.setBackgroundColor(c)
        if (tool == Tool.BASE) {
            applyBase(hsv)
        } else {
            // Only non-BASE tools take the colour as brush colour; switching tools calls this
            // again so the canvas catches up.
            canvas.brushColor = c
        }
    }

    /** Recolours the photo with [hsv] as the base colour. */
    fun applyBase(hsv: FloatArray) {
        // Recoloured FROM `base` each time, never chained onto the previous preview.
        baseHsv = hsv.copyOf()
        base?.let { src ->
            val preview = src.copy(Bitmap.Config.ARGB_8888, true)
            // The value channel gets a fixed lift for the fur.
            BreedColors.recolorPixels(preview, hsv[0], hsv[1], hsv[2] + 0.45f)
            canvas.base = preview
        }
    }

    /** Runs [action] on every cell of every row in the colour grid. */
    fun forEachGridCell(action: (View) -> Unit) {
        val rows = findViewById<LinearLayout>(R.id.color_grid)
        for (row in 0 until rows.childCount) {
            // Rows that are not ViewGroups are skipped rather than failing the cast.
            val group = rows.getChildAt(row) as? ViewGroup ?: continue
            for (cell in 0 until group.childCount) {
                action(group.getChildAt(cell))
            }
        }
    }

    /**
     * Each size button is a ViewGroup whose first child is its visible face; selection tints
     * that face.
     */
    fun updateSizeSelection(selected: Int) {
        // Every size view must be a ViewGroup, or the cast below throws.
        sizeViews.forEachIndexed { index, view ->
            view.isSelected = index == selected
            (view as ViewGroup).getChildAt(0).backgroundTintList =
                ColorStateList.valueOf(getColor(if (index == selected) R.color.accent else R.color.ink))
        }
    }

    fun updateToolSelection() {
        toolViews.forEach { (t, v) -> v.isSelected = t == tool }
        toolLabels.forEach { (t, l) -> l.setTextColor(getColor(if (t == tool) R.color.accent else R.color.ink)) }
    }

    /** A drag on the sliders drops the picked colour; either way no grid cell stays marked. */
    fun setColorSource(source: ColorSource) {
        if (source == ColorSource.SLIDERS) hsv = null
        forEachGridCell { it.isSelected = false }
    }

    /** The dark↔light bar runs the CURRENT hue from pure black to pure white. */
    fun updateShadeTrack() {
        val hue = seekHue.progress.toFloat().let { if (it > 359f) 359f else it }
        val mid = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        shadeTrack.colors = intArrayOf(Color.BLACK, mid, Color.WHITE)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_paint)
        database = PetDataStore(applicationContext)

        canvas = findViewById(R.id.pixel_canvas)
        swatch = findViewById(R.id.color_swatch)

        seekHue = findViewById(R.id.hue_seek)
        seekShade = findViewById(R.id.shade_seek)

        // Without a cat id there is nothing to edit; leaving here means nothing below is wired.
        val catId = intent.getStringExtra("cat_id")
        if (catId.isNullOrBlank()) {
            finish(); return
        }

        findViewById<View>(R.id.paint_back).setOnClickListener { finish() }

        toolViews = mapOf(
            Tool.BRUSH to findViewById<View>(R.id.tool_brush),
            Tool.BASE to findViewById<View>(R.id.tool_base),
            Tool.ERASE to findViewById<View>(R.id.tool_erase),
        )
        toolLabels = mapOf(
            Tool.BRUSH to findViewById<TextView>(R.id.tool_brush_label),
            Tool.BASE to findViewById<TextView>(R.id.tool_base_label),
            Tool.ERASE to findViewById<TextView>(R.id.tool_erase_label),
        )
        toolViews.forEach { (t, v) ->
            v.setOnClickListener {
                tool = t
                // Only ERASE writes transparent pixels; BRUSH and BASE both paint with the brush
                // colour.
                canvas.eraseMode = t == Tool.ERASE
                updateToolSelection()
                updateColor()
            }
        }
        sizeViews = listOf(
            findViewById<View>(R.id.size_1),
            findViewById<View>(R.id.size_3),
            findViewById<View>(R.id.size_5),
        )
        // Indexed like sizeViews: the first button paints 1 pixel, the second 2, the third 4.
        val sizes = intArrayOf(1, 2, 4)   // brush widths in bitmap pixels
        sizeViews.forEachIndexed { index, v ->
            v.setOnClickListener {
                canvas.brushSize = sizes[index]
                updateSizeSelection(index)
            }
        }

        findViewById<View>(R.id.color_undo).setOnClickListener {
            // The newest snapshot is removed as it is restored, so repeated taps step further
            // back; an empty stack leaves the layer unchanged.
            val previous = canvas.undoStack.pollFirst() ?: return@setOnClickListener
            canvas.layer = previous
            canvas.invalidate()
        }
        findViewById<View>(R.id.color_clear).setOnClickListener {
            canvas.layer?.eraseColor(Color.TRANSPARENT)
            canvas.invalidate()
        }
        findViewById<View>(R.id.color_save).setOnClickListener {
            // No layer exists until the photo has loaded, so a save before then does nothing;
            // baseHsv stays null if BASE was never applied.
            val layer = canvas.layer ?: return@setOnClickListener
            lifecycleScope.launch {
                database.savePaint(catId, layer, baseHsv)
                // The screen closes only after the save has finished.
                finish()
            }
        }
        findViewById<View>(R.id.color_buy).setOnClickListener(PaintClickListener(this, 3))

        val ruleColor = getColor(R.color.cut_rule)
        val segDp = 3
        // For example, 3 dp at density 2.75 is 8.25, truncated to an 8-pixel border.
        val seg = (segDp * resources.displayMetrics.density).toInt()   // border width in whole pixels
        // The hue bar is the colour wheel, closed back onto its first stop.
        val hue = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
            0xFFFF3333.toInt(), 0xFFFFCC33.toInt(), 0xFF55CC44.toInt(), 0xFF44CCCC.toInt(),
            0xFF4466FF.toInt(), 0xFFCC44EE.toInt(), 0xFFFF3333.toInt(),
        )).apply { setStroke(seg, ruleColor) }
        seekHue.progressDrawable = hue
        // The shade bar runs black → hue → white; its middle stop follows the hue
        // (see updateShadeTrack).
        val shadeDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.BLACK, Color.RED, Color.WHITE)).apply {
            setStroke(seg, ruleColor)
        }
        // Kept so updateShadeTrack can recolour this same drawable in place.
        shadeTrack = shadeDrawable
        seekShade.progressDrawable = shadeDrawable
        // One listener serves both bars.
        val seekListener = PaintSeekListener(this)
        seekHue.setOnSeekBarChangeListener(seekListener)
        seekShade.setOnSeekBarChangeListener(seekListener)

        // A tapped grid cell becomes the paint colour.
        forEachGridCell { cell ->
            cell.setOnClickListener {
                // Only cells whose background is a plain ColorDrawable give a colour; other taps
                // are ignored.
                val picked = (cell.background as? ColorDrawable)?.color ?: return@setOnClickListener
                hsv = FloatArray(3).also { Color.colorToHSV(picked, it) }
                updateColor()
            }
        }
        updateShadeTrack()
        updateToolSelection()
        // Index 1 is the 2-pixel button, matching the canvas's default brushSize of 2.
        updateSizeSelection(1)

        // Until this finishes the canvas has no base or layer, so it ignores touches and draws
        // nothing.
        lifecycleScope.launch {
            PaintScreenLoader(this@PaintActivity, catId).run { load() }
        }
    }

    companion object
}
