package dev.galmelia.pixelpet.store

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import dev.galmelia.pixelpet.Backend
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.nextStarted
import dev.galmelia.pixelpet.signUpNew
import dev.galmelia.pixelpet.ui.AccountActivity
import dev.galmelia.pixelpet.ui.CollectionActivity
import dev.galmelia.pixelpet.ui.PurchaseActivity
import dev.galmelia.pixelpet.ui.StoreActivity
import dev.galmelia.pixelpet.waitFor
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import model.CatGender
import model.Category
import model.CollectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val ctx = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        .also { a -> waitFor { a.list.childCount > 0 || a.btnRetry.visibility == View.VISIBLE } }

    private fun rows(a: StoreActivity) = (0 until a.list.childCount).map { a.list.getChildAt(it) }

    private fun View.text(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    @Test
    fun catalogCheapestFirstWithOwnedCounts() {
        val now = System.currentTimeMillis()
        runBlocking {
            PetDataStore(ctx).fetchCollection {
                CollectionState(listOf(Category(CatGender.F, now, now, now, id = "a"), Category(CatGender.M, now, now, now, id = "b")), listOf("a"), "a")
            }
        }
        val a = open()
        assertEquals(View.GONE, a.status.visibility)
        assertEquals(View.GONE, a.btnHelp.visibility)
        assertEquals(
            listOf(
                "Custom Warna & Motif|Rp 10.000|✨ Dandani kucingmu sendiri — bikin unik!",
                "Kucing Koceng|Rp 15.000|Dimiliki: 2",
                "British Shorthair|Rp 35.000|",
                "Sphynx|Rp 40.000|",
                "Maine Coon|Rp 45.000|",
            ),
            rows(a).map { "${it.text(R.id.name)}|${it.text(R.id.price)}|${it.text(R.id.owned)}" },
        )
        assertTrue(rows(a).all { it.findViewById<android.widget.ImageView>(R.id.image).drawable != null })

        rows(a)[0].findViewById<View>(R.id.buy).performClick()
        assertEquals("Pilih kucingnya, lalu tap 🎨 Custom di kartunya 🐾", ShadowToast.getTextOfLatestToast())
        assertEquals(CollectionActivity::class.java.name, nextStarted(a).component?.className)
        a.findViewById<View>(R.id.btnCollection).performClick()
        assertEquals(CollectionActivity::class.java.name, nextStarted(a).component?.className)
        a.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun emptyOrFailedCatalogShowsMessageAndRetries() {
        val stub = Backend.stub
        val data = stub.dir
        val empty = Files.createTempDirectory("catalog").also { Files.writeString(it.resolve("catalog.json"), "[]") }
        try {
            stub.dir = empty
            val a = open()
            assertEquals("Toko lagi kosong. Coba lagi nanti ya. 🐱", a.status.text.toString())
            // No catalog file at all: the stand-in answers with an error.
            stub.dir = Files.createTempDirectory("nocatalog")
            a.btnRetry.performClick()
            waitFor { a.status.text.startsWith("Tidak bisa") }
            assertEquals("Tidak bisa memuat toko. Cek koneksi internetmu ya.", a.status.text.toString())
            assertEquals(View.VISIBLE, a.btnRetry.visibility)
            stub.dir = data
            a.btnRetry.performClick()
            waitFor { a.list.childCount == 5 }
            assertEquals(View.GONE, a.btnRetry.visibility)
        } finally {
            stub.dir = data
        }
    }

    @Test
    fun buyingNeedsAnAccount() {
        val guest = open()
        rows(guest)[1].findViewById<View>(R.id.buy).performClick()
        assertEquals(AccountActivity::class.java.name, nextStarted(guest).component?.className)
        assertEquals("Masuk dulu supaya pembelianmu tersimpan 🐾", ShadowToast.getTextOfLatestToast())

        signUpNew()
        val a = open()
        rows(a)[2].findViewById<View>(R.id.buy).performClick()
        val next = nextStarted(a)
        assertEquals(PurchaseActivity::class.java.name, next.component?.className)
        assertEquals("breed_british", next.getStringExtra("item_ref"))
        assertEquals("British Shorthair", next.getStringExtra("title"))
        assertEquals(35000, next.getIntExtra("price_idr", 0))
    }
}
