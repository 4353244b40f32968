/*
 * Tests PaintActivity, where the player paints over a cat's 64×64 picture and saves the result.
 * Colours come from a grid or from hue and shade bars, and the BASE tool recolours the picture; a
 * buy button opens a purchase. oneCat resets DataStore before each test and stores a single cat,
 * c1 named Mochi. open passes the optional cat_id extra, and loaded waits until the canvas has a
 * layer and a laid-out width. touch maps bitmap pixels to view coordinates so strokes land on
 * exact cells.
 */
package dev.galmelia.pixelpet.paint

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import app.pet.BreedColors
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.ui.PaintActivity
import dev.galmelia.pixelpet.ui.PurchaseActivity
import dev.galmelia.pixelpet.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.CatGender
import model.Category
import model.CollectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaintTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Clears DataStore, then seeds it through fetchCollection, whose lambda supplies a collection
     * holding only the active, focused cat c1.
     */
    @Before
    fun oneCat() = runBlocking {
        ctx.dataStore.edit { it.clear() }
        val now = System.currentTimeMillis()
        PetDataStore(ctx).fetchCollection {
            CollectionState(listOf(Category(CatGender.F, now, now, now, id = "c1", name = "Mochi")), listOf("c1"), "c1")
        }
        // Makes runBlocking return Unit, so the @Before method keeps the void return JUnit
        // requires.
        Unit
    }

    private fun open(catId: String?): PaintActivity {
        // The extra is added only when catId is not null, so open(null) gives an intent without
        // cat_id.
        val intent = Intent(ctx, PaintActivity::class.java).apply { catId?.let { putExtra("cat_id", it) } }
        return Robolectric.buildActivity(PaintActivity::class.java, intent).setup().get()
    }

    private fun loaded(catId: String = "c1") = open(catId).also { a -> waitFor { a.canvas.layer != null && a.canvas.width > 0 } }

    /**
     * The colour grid is a ViewGroup of row ViewGroups; row and col index into them.
     */
    private fun cell(a: PaintActivity, row: Int, col: Int) =
        (a.findViewById<ViewGroup>(R.id.color_grid).getChildAt(row) as ViewGroup).getChildAt(col)

    private fun swatch(a: PaintActivity) = (a.swatch.background as ColorDrawable).color

    /** A touch (down, up) on bitmap pixel [x],[y] of the canvas. */
    private fun touch(a: PaintActivity, x: Int, y: Int) {
        // The scale is view width over bitmap width, e.g. a 320 px view over 64 px gives 5. Pixel
        // 10, 3 is then touched at 52.5, 17.5; the +0.5 centres the touch in the cell.
        val scale = a.canvas.width.toFloat() / a.canvas.base!!.width
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            a.canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (x + 0.5f) * scale, (y + 0.5f) * scale, 0))
    }

    @Test
    fun paintAndSaveTheCatsCoat() {
        // With no cat_id the screen finishes at once; with an unknown id it finishes only after
        // its lookup, hence the waitFor.
        assertTrue(open(null).isFinishing)
        open("nobody").also { a -> waitFor { a.isFinishing } }

        val a = loaded()
        assertEquals("Coret-coret Mochi sesukamu — coretanmu jadi identitasnya.", a.findViewById<TextView>(R.id.paint_intro).text.toString())
        // Scans row-major (index i gives x = i % 64, y = i / 64) for the first pixel with a
        // nonzero alpha byte, since transparent pixels take no paint.
        val photo = a.canvas.base!!
        assertEquals(64, photo.width)
        // A pixel of the cat itself (the photo's transparent pixels take no paint).
        val (x, y) = (0 until 64 * 64).map { it % 64 to it / 64 }.first { (x, y) -> photo.getPixel(x, y) ushr 24 != 0 }

        a.findViewById<View>(R.id.tool_erase).performClick()
        assertTrue(a.findViewById<View>(R.id.tool_erase).isSelected)
        a.findViewById<View>(R.id.tool_brush).performClick()
        assertTrue(a.findViewById<View>(R.id.tool_brush).isSelected)
        assertFalse(a.findViewById<View>(R.id.tool_erase).isSelected)
        // The size_5 button sets a brush size of 4, and size_1 sets 1.
        a.findViewById<View>(R.id.size_5).performClick()
        assertEquals(4, a.canvas.brushSize)
        a.findViewById<View>(R.id.size_1).performClick()
        assertEquals(1, a.canvas.brushSize)
        assertTrue(a.findViewById<View>(R.id.size_1).isSelected)
        cell(a, 0, 3).performClick()
        val red = swatch(a)
        // The grid colour is compared after a round trip through HSV, matching the rounding the
        // swatch goes through.
        assertEquals(Color.HSVToColor(FloatArray(3).also { Color.colorToHSV(0xFFD64545.toInt(), it) }), red)

        touch(a, x, y)
        assertEquals(red, a.canvas.layer!!.getPixel(x, y))
        a.findViewById<View>(R.id.tool_erase).performClick()
        touch(a, x, y)
        // Erasing the single painted pixel leaves no strokes. The first undo brings the paint
        // back, and the second undo removes the original stroke.
        assertFalse(a.canvas.hasStrokes)
        a.findViewById<View>(R.id.color_undo).performClick()
        assertEquals(red, a.canvas.layer!!.getPixel(x, y))
        a.findViewById<View>(R.id.color_undo).performClick()
        assertFalse(a.canvas.hasStrokes)
        a.findViewById<View>(R.id.tool_brush).performClick()
        touch(a, x, y)
        // Clear removes every stroke at once; one more touch leaves a single painted pixel to
        // save.
        a.findViewById<View>(R.id.color_clear).performClick()
        assertFalse(a.canvas.hasStrokes)
        touch(a, x, y)

        a.findViewById<View>(R.id.color_save).performClick()
        waitFor { a.isFinishing }
        // Saved as the cat's painting, not as its paid custom coat.
        val cat = runBlocking { PetDataStore(ctx).collection.first() }.cats.single()
        // Both customPaint and customColor stay null after saving, yet reopening shows the painted
        // pixel.
        assertNull(cat.customPaint)
        assertNull(cat.customColor)
        assertEquals(red, loaded().canvas.layer!!.getPixel(x, y))
    }

    @Test
    fun savedBaseColourComesBackAndIsBought() {
        val a = loaded()
        // baseHsv stays null, and the canvas shows the unchanged picture, until a base colour is
        // picked.
        assertNull(a.baseHsv)
        assertTrue(a.base!!.sameAs(a.canvas.base))
        a.findViewById<View>(R.id.tool_base).performClick()
        cell(a, 0, 3).performClick()
        val coat = a.canvas.base!!
        // Masks off alpha and formats the RGB as six hex digits, e.g. 0xFF123456 becomes
        // "#123456".
        val color = String.format("#%06X", Color.HSVToColor(a.baseHsv!!) and 0x00FFFFFF)
        a.findViewById<View>(R.id.color_save).performClick()
        waitFor { a.isFinishing }

        val b = loaded()
        assertTrue(coat.sameAs(b.canvas.base))
        // The buy button starts PurchaseActivity with the saved base colour as req_color.
        b.findViewById<View>(R.id.color_buy).performClick()
        val buy = shadowOf(b).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, buy.component?.className)
        assertEquals(color, buy.getStringExtra("req_color"))
    }

    @Test
    fun colourRules() {
        val a = loaded()
        // Shade 0..50 runs black to the hue, 50..100 the hue to white; hue 360 is held at 359.
        a.seekHue.progress = 120
        // Shade 25 gives saturation 1 and value 0.5, while shade 75 gives saturation 0.5 and value
        // 1.
        a.seekShade.progress = 25
        assertEquals(Color.HSVToColor(floatArrayOf(120f, 1f, 0.5f)), swatch(a))
        a.seekShade.progress = 75
        assertEquals(Color.HSVToColor(floatArrayOf(120f, 0.5f, 1f)), swatch(a))
        // Hue 360 comes out as 359.
        a.seekHue.progress = 360
        assertEquals(Color.HSVToColor(floatArrayOf(359f, 0.5f, 1f)), swatch(a))
        // A grid pick wins until the player drags a bar.
        cell(a, 1, 0).performClick()
        // Setting progress from code does not replace the grid pick. Only the listener call with
        // fromUser true does, and shade 10 then gives value 0.2.
        val blue = swatch(a)
        a.seekShade.progress = 10
        assertEquals(blue, swatch(a))
        shadowOf(a.seekShade).onSeekBarChangeListener.onProgressChanged(a.seekShade, 10, true)
        assertEquals(Color.HSVToColor(floatArrayOf(359f, 1f, 0.2f)), swatch(a))

        // BASE recolours a fresh copy of the photo each time, never the previous preview.
        val photo = a.base!!.copy(Bitmap.Config.ARGB_8888, false)
        a.findViewById<View>(R.id.tool_base).performClick()
        cell(a, 0, 2).performClick()
        cell(a, 1, 2).performClick()
        val hsv = a.baseHsv!!
        // Builds the expected preview from a fresh copy, with recolorPixels given the picked hue
        // and saturation and the value plus 0.45.
        val expected = photo.copy(Bitmap.Config.ARGB_8888, true).also { BreedColors.recolorPixels(it, hsv[0], hsv[1], hsv[2] + 0.45f) }
        assertTrue(expected.sameAs(a.canvas.base))
        assertTrue(photo.sameAs(a.base))
        assertFalse(photo.sameAs(a.canvas.base))
    }
}
