package dev.galmelia.pixelpet.store

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.care.PetSyncer
import app.ui.actions.PurchaseIntents
import com.sun.net.httpserver.HttpServer
import dev.galmelia.pixelpet.Backend
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.markPaid
import dev.galmelia.pixelpet.nextStarted
import dev.galmelia.pixelpet.signUpNew
import dev.galmelia.pixelpet.ui.PaintActivity
import dev.galmelia.pixelpet.ui.PurchaseActivity
import dev.galmelia.pixelpet.waitFor
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PurchaseTest {
    private val ctx = RuntimeEnvironment.getApplication()

    private fun buy(intent: Intent) = Robolectric.buildActivity(PurchaseActivity::class.java, intent).setup().get()
        .also { a -> waitFor { a.layPay.visibility == View.VISIBLE || a.layError.visibility == View.VISIBLE } }

    private fun buy(ref: String = "breed_koceng") = buy(PurchaseIntents.purchaseIntent(ctx, ref, "Kucing Koceng", 15000))

    private fun error(a: PurchaseActivity) = "${a.txtError.text}|${a.btnErrorAction.text}"

    @Test
    fun checkoutShowsQrAndWaitsUntilExpiry() {
        signUpNew()
        Backend.stub.purchaseTtlSeconds = 2
        try {
            val a = buy()
            assertNotNull(a.imgQr.drawable)
            assertEquals("Kucing Koceng", a.findViewById<android.widget.TextView>(R.id.txtItemTitle).text.toString())
            assertEquals("Rp 15.000", a.txtAmount.text.toString())
            assertTrue(a.txtCountdown.text.matches(Regex("0:0[0-2]")))
            // The stand-in's billing stays unpaid: the screen keeps waiting.
            waitFor { a.payStatus == "pending" }
            assertTrue(a.txtPayStatus.text.startsWith("Menunggu pembayaran"))
            Thread.sleep(2_100)
            // The next poll, a few seconds on, finds it expired.
            waitFor { ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); a.layError.visibility == View.VISIBLE }
            assertEquals("Waktu pembayaran habis. Buka ulang toko ya.|TUTUP", error(a))
            a.btnErrorAction.performClick()
            assertTrue(a.isFinishing)
        } finally {
            Backend.stub.purchaseTtlSeconds = 15 * 60
        }
    }

    @Test
    fun paidPurchaseSyncsCatsAndCelebrates() {
        signUpNew()
        val a = buy()
        Backend.stub.markPaid(a.payment!!.purchaseId)
        a.findViewById<View>(R.id.btnRefresh).performClick()
        waitFor { a.layDone.visibility == View.VISIBLE }
        assertEquals("Kucing Koceng sudah jadi milikmu! 🎉", a.txtCelebrate.text.toString())
        assertEquals(View.VISIBLE, a.confetti.visibility)
        assertEquals(1, runBlocking { PetDataStore(ctx).collection.first() }.cats.size)
    }

    /** Runs [block] with the payment calls answered by a server giving [status] and no body ([status] 0: nothing listens). */
    private fun paymentServerAnswering(status: Int, block: () -> Unit) {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(status, -1); it.close() }
        server.start()
        val port = server.address.port
        if (status == 0) server.stop(0)
        val real = System.getProperty("pixelpet.backend")
        System.setProperty("pixelpet.backend", "http://127.0.0.1:$port")
        try { block() } finally { System.setProperty("pixelpet.backend", real); server.stop(0) }
    }

    @Test
    fun failedCheckoutMessagesAndRetry() {
        assertEquals("Kamu belum login. Buka Setelan → Akun, masuk dulu ya.|COBA LAGI", error(buy()))
        signUpNew()
        assertEquals("Gagal: Item tidak ditemukan|COBA LAGI", error(buy("nope")))
        paymentServerAnswering(401) { assertEquals("Sesi login-mu berakhir. Buka Setelan → Akun, masuk lagi ya.|COBA LAGI", error(buy())) }
        paymentServerAnswering(503) { assertEquals("Server pembayaran sedang sibuk. Coba lagi sebentar lagi ya.|COBA LAGI", error(buy())) }
        paymentServerAnswering(418) { assertEquals("Gagal menghubungi server pembayaran. Coba lagi ya.|COBA LAGI", error(buy())) }
        lateinit var a: PurchaseActivity
        paymentServerAnswering(0) { a = buy() }
        assertEquals("Gagal terhubung. Cek internetmu lalu coba lagi.|COBA LAGI", error(a))
        a.btnErrorAction.performClick()
        waitFor { a.layPay.visibility == View.VISIBLE }
    }

    @Test
    fun customCoatIsBoughtFromThePaintScreen() {
        val uid = signUpNew()
        val store = PetDataStore(ctx)
        assertTrue(runBlocking { PetSyncer(store).sync(uid) })
        val cat = runBlocking { store.collection.first() }.cats.single()
        val paint = Robolectric.buildActivity(PaintActivity::class.java, Intent(ctx, PaintActivity::class.java).putExtra("cat_id", cat.id))
            .setup().get().also { p -> waitFor { p.canvas.layer != null && p.canvas.width > 0 } }
        paint.findViewById<View>(R.id.color_buy).performClick()
        assertEquals("Coret dulu kucingmu, atau ubah warna dasarnya \uD83D\uDC3E", ShadowToast.getTextOfLatestToast())

        // One stroke across the middle of the cat.
        val t = SystemClock.uptimeMillis()
        val mid = paint.canvas.width / 2f
        paint.canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, mid, 0))
        for (x in 1..paint.canvas.width) paint.canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x.toFloat(), mid, 0))
        paint.findViewById<View>(R.id.color_buy).performClick()
        val intent = nextStarted(paint)
        assertEquals("custom_basic", intent.getStringExtra("item_ref"))
        assertEquals(cat.id, intent.getStringExtra("target_cat_id"))
        assertEquals("lukis", intent.getStringExtra("req_pattern"))

        val a = buy(intent)
        assertEquals("Rp 10.000", a.txtAmount.text.toString())
        Backend.stub.markPaid(a.payment!!.purchaseId)
        a.findViewById<View>(R.id.btnRefresh).performClick()
        waitFor { a.layDone.visibility == View.VISIBLE }
        val coat = runBlocking { store.collection.first() }.cats.single()
        assertEquals("lukis", coat.customPattern)
        assertEquals(intent.getStringExtra("req_paint"), coat.customPaint)
    }
}
