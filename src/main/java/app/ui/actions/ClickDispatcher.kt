/*
 * Handles clicks for several simple buttons with one listener. The integer action picks the branch
 * and decides how target and payload are cast: redeeming an invite code, picking a cat, switching
 * paint tools, taking a palette colour, or running a store item task. Each branch casts without
 * checks, so the creator must pair each action with matching target and payload types. The invite
 * and store branches launch coroutines on the activity's lifecycle scope; the others run directly
 * inside the click.
 */
package app.ui.actions

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import model.Category as Cat
import dev.galmelia.pixelpet.net.CatalogItem
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import dev.galmelia.pixelpet.ui.PaintActivity
import dev.galmelia.pixelpet.ui.StoreActivity
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Satu click listener untuk beberapa tombol sederhana.
 * [action] 0=kode undangan persilangan, 1=pilih kucing, 2=mode cat,
 * 3=palet warna, lainnya=item toko.
 */
internal class ClickDispatcher(
    private val target: Any,
    private val action: Int,
    private val payload: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val a = payload as BreedAcceptActivity
                // The code is trimmed and upper-cased with Locale.ROOT, so " ab12 " becomes "AB12"
                // whatever the device locale is. Empty input shows a toast instead of starting a
                // redemption.
                val code = (target as EditText).text.toString().trim().uppercase(Locale.ROOT)
                if (code.isEmpty()) Toast.makeText(a, "Masukkan kode dulu ya", Toast.LENGTH_SHORT).show()
                else a.lifecycleScope.launch { InviteCodeRedeemer(a, code).run() }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val pick = target as (String) -> Unit
                val cat = payload as Cat
                pick(cat.id)
            }
            2 -> {
                val a = target as PaintActivity
                val tool = payload as Tool
                a.tool = tool
                // Erase mode on the canvas follows only the ERASE tool, so switching to BRUSH or
                // BASE turns it off.
                a.canvas.eraseMode = tool == Tool.ERASE
                a.updateToolSelection()
                if (tool != Tool.BASE) a.updateColor()
                val msg = when (tool) {
                    Tool.BRUSH -> "Mode kuas — coret kucingmu 🖌️"
                    Tool.BASE -> "Mode warna dasar — pilih warna, seluruh bulu berubah 🐈"
                    Tool.ERASE -> "Mode hapus 🧽"
                }
                Toast.makeText(a, msg, Toast.LENGTH_SHORT).show()
            }
            3 -> {
                val v = target as View
                val a = payload as PaintActivity
                // A swatch whose background is not a plain ColorDrawable is ignored.
                val c = v.background as? ColorDrawable ?: return
                val hsv = FloatArray(3)
                Color.colorToHSV(c.color, hsv)
                a.hsv = hsv
                a.setColorSource(ColorSource.PALETTE)
                v.isSelected = true
                a.seekHue.progress = hsv[0].toInt()
                // Gelap (value < 1) di separuh bawah, pucat (saturasi turun) di separuh atas.
                a.seekShade.progress = if (hsv[2] < 0.995f) (hsv[2] * 50f).toInt()
                    else ((1f - hsv[1]) * 50f + 50).toInt()
                a.updateColor()
            }
            else -> {
                val a = target as StoreActivity
                val item = payload as CatalogItem
                // Clicks that arrive while the store is loading are dropped, so no second task
                // starts.
                if (!a.loading) a.lifecycleScope.launch { StoreItemTask(a, item).run() }
            }
        }
    }
}
