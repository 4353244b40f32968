/*
 * Runs a single purchase from checkout request to confirmation. onCreate reads the item from the
 * intent, binds the views and launches startPayment, which creates or reuses a checkout, shows its
 * QR code, then polls the payment status while a second coroutine ticks the countdown. The shared
 * state field gates both loops and decides what the error button does, and any move out of PAYING
 * ends the loops. Only the DONE flag survives recreation, so a restored done screen skips the
 * flow.
 */
package dev.galmelia.pixelpet.ui

import analytics.Analytics
import analytics.AnalyticsEvent
import app.ui.actions.PurchaseState
import app.ui.actions.createCheckout
import app.ui.actions.fetchPaymentStatus
import app.ui.actions.syncPets
import auth.AuthRepository
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.zxing.common.BitMatrix
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.net.CheckoutResult
import dev.galmelia.pixelpet.net.StoreApiException
import dev.galmelia.pixelpet.net.StoreClient
import format.formatRupiah
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import qr.QrEncoder
import java.net.URL

/**
 * Purchase screen (layout: [R.layout.activity_purchase]): requests a
 * checkout, shows its QR code with a countdown, waits for the payment and
 * then shows the celebration.
 *
 * Intent extras:
 *   - item_ref (required), title, price_idr: the item and its display fields.
 *   - target_cat_id, req_color, req_pattern, req_paint: all optional.
 */
class PurchaseActivity : AppCompatActivity() {

    /**
     * Passed to every api call and only created in onCreate, so no method may run before onCreate.
     */
    internal lateinit var localStore: PetDataStore
    internal val api = StoreClient()
    /**
     * Used only to read the current user id in handlePaid.
     */
    internal val paymentPoller = AuthRepository()

    /**
     * Guard for both payment loops and for the error button; leaving PAYING stops polling and
     * ticking.
     */
    internal var state: PurchaseState = PurchaseState.CHECKOUT
    /**
     * Once set, a retry reuses this checkout instead of requesting a new one. It is not saved in
     * the bundle.
     */
    internal var payment: CheckoutResult? = null
    /**
     * Cached so that a retry or a second showQr does not download or encode the QR again.
     */
    internal var qrBitmap: Bitmap? = null

    // null until the first poll answers: a payStatus of null is precisely
    // what makes the waiting copy "Menunggu pembayaran…"
    internal var payStatus: String? = null
    /**
     * Incremented once per second by the ticker; payStatusText turns it into one to three paws.
     */
    internal var dotPhase = 0

    internal lateinit var itemRef: String
    internal lateinit var itemTitle: String
    /**
     * These four optional extras stay null when absent and are forwarded unchanged to
     * createCheckout.
     */
    internal var targetCatId: String? = null
    internal var reqColor: String? = null
    internal var reqPattern: String? = null
    internal var reqPaint: String? = null

    // Wakes the payment status poll early when a refresh is requested.
    internal val events = Channel<Unit>(Channel.CONFLATED)

    internal lateinit var txtStatus: TextView
    internal lateinit var layPay: View
    internal lateinit var imgQr: ImageView
    internal lateinit var imgPeek: ImageView
    internal lateinit var txtAmount: TextView
    internal lateinit var txtCountdown: TextView
    internal lateinit var progressBar: ProgressBar
    internal lateinit var txtPayStatus: TextView
    internal lateinit var layDone: View
    internal lateinit var imgMascot: ImageView
    internal lateinit var txtCelebrate: TextView
    internal lateinit var layError: View
    internal lateinit var txtError: TextView
    internal lateinit var btnErrorAction: TextView
    internal lateinit var confetti: PixelConfettiView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        localStore = PetDataStore(applicationContext)

        // A missing or blank item_ref ends the activity before any view is bound, and the return
        // keeps the flow from launching.
        val itemRefArg = intent.getStringExtra("item_ref")
        if (itemRefArg == null || itemRefArg.isBlank()) {
            finish()
            return
        }
        itemRef = itemRefArg
        itemTitle = intent.getStringExtra("title").orEmpty()
        // Defaults to 0 when absent. This amount is shown only until showQr replaces it with the
        // checkout's amountIdr.
        val priceIdr = intent.getIntExtra("price_idr", 0)
        targetCatId = intent.getStringExtra("target_cat_id")
        reqColor = intent.getStringExtra("req_color")
        reqPattern = intent.getStringExtra("req_pattern")
        reqPaint = intent.getStringExtra("req_paint")

        txtStatus = findViewById(R.id.txtStatus)
        layPay = findViewById(R.id.layPay)
        imgQr = findViewById(R.id.imgQr)
        imgPeek = findViewById(R.id.imgPeek)
        txtAmount = findViewById(R.id.txtAmount)
        txtCountdown = findViewById(R.id.txtCountdown)
        progressBar = findViewById(R.id.progressBar)
        txtPayStatus = findViewById(R.id.txtPayStatus)
        layDone = findViewById(R.id.layDone)
        imgMascot = findViewById(R.id.imgMascot)
        txtCelebrate = findViewById(R.id.txtCelebrate)
        layError = findViewById(R.id.layError)
        txtError = findViewById(R.id.txtError)
        btnErrorAction = findViewById(R.id.btnErrorAction)
        confetti = findViewById(R.id.confetti)

        findViewById<TextView>(R.id.txtItemTitle).text = itemTitle
        txtAmount.text = formatRupiah(priceIdr)

        // Only the top three quarters of the square sprite is shown; no
        // filtering keeps the pixels sharp when scaled.
        val peekSrc = BitmapFactory.decodeResource(resources, R.drawable.ic_pet_master)
        // Width is taken from the height, so a 32 px tall sprite gives a 32 by 24 crop from the
        // top-left.
        val peekCrop = Bitmap.createBitmap(peekSrc, 0, 0, peekSrc.height, peekSrc.height * 3 / 4)
        imgPeek.setImageDrawable(
            BitmapDrawable(resources, peekCrop).apply { paint.isFilterBitmap = false },
        )

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        // trySend never suspends, and the conflated channel holds at most one pending wake-up, so
        // repeated taps collapse into one.
        findViewById<View>(R.id.btnRefresh).setOnClickListener { events.trySend(Unit) }
        findViewById<View>(R.id.btnDone).setOnClickListener { finish() }
        btnErrorAction.setOnClickListener {
            // From ERROR the state is reset so the guard in startPayment lets the retry through:
            // CHECKOUT when no checkout exists yet, PAYING to reuse the existing one. From EXPIRED
            // or FAILED the button just closes the screen.
            if (state == PurchaseState.ERROR) {
                state = if (payment == null) PurchaseState.CHECKOUT else PurchaseState.PAYING
                lifecycleScope.launch { startPayment() }
            } else {
                finish()
            }
        }

        // With state DONE, the startPayment launched below returns at once, so a restored done
        // screen sends no request.
        if (savedInstanceState?.getBoolean("state_done") == true) {
            state = PurchaseState.DONE
            showDone()
        }

        lifecycleScope.launch { startPayment() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("state_done", state == PurchaseState.DONE)
    }

    // --- Payment flow ---

    suspend fun startPayment() {
        // Only CHECKOUT and PAYING continue; every other state returns without touching the views.
        when (state) {
            PurchaseState.DONE, PurchaseState.EXPIRED, PurchaseState.FAILED, PurchaseState.ERROR -> return
            else -> Unit
        }
        val checkout: CheckoutResult
        val existing = payment
        // A reused checkout skips the network call, for example when retrying after the QR could
        // not be shown.
        if (existing != null) {
            checkout = existing
        } else {
            showOnly(txtStatus)
            txtStatus.text = "Menyiapkan pembayaran…"
            // Any exception, including network failures, is captured here instead of escaping the
            // coroutine.
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    api.createCheckout(localStore, itemRef, targetCatId, reqColor, reqPattern, reqPaint)
                }
            }
            val error = result.exceptionOrNull()
            if (error != null) {
                state = PurchaseState.ERROR
                // Errors that are not StoreApiException get the connectivity message. The
                // signed-in check compares the server text exactly.
                val apiError = error as? StoreApiException
                val message = if (apiError == null) {
                    "Gagal terhubung. Cek internetmu lalu coba lagi."
                } else if (apiError.errorMessage == "must be signed in") {
                    "Kamu belum login. Buka Setelan → Akun, masuk dulu ya."
                } else {
                    val code = apiError.code
                    val serverError = apiError.errorMessage
                    // Order matters: 401 or 403 wins over a server message. The busy-server text
                    // is used only for codes of 500 and above that come without a server message.
                    when {
                        code == 401 || code == 403 -> "Sesi login-mu berakhir. Buka Setelan → Akun, masuk lagi ya."
                        serverError != null -> "Gagal: " + serverError
                        code != null && code >= 500 -> "Server pembayaran sedang sibuk. Coba lagi sebentar lagi ya."
                        else -> "Gagal menghubungi server pembayaran. Coba lagi ya."
                    }
                }
                showError(message, "COBA LAGI")
                return
            }
            // The checkout is stored before the state changes, so a later error retry goes back in
            // as PAYING with this checkout.
            checkout = result.getOrThrow()
            payment = checkout
            state = PurchaseState.PAYING
        }

        // A failed QR download or decode lands here and leads to the retryable error below.
        val shown = runCatching {
            qrBitmap = qrBitmap ?: loadQrBitmap(checkout.qrisPayload)
            showQr(checkout)
        }
        if (shown.isSuccess) {
            // coroutineScope returns only after the ticker child ends as well. The ticker notices
            // a state change after its current one-second delay.
            coroutineScope {
                // Ticks the countdown and the waiting dots.
                launch {
                    while (state == PurchaseState.PAYING) {
                        delay(1_000L)
                        dotPhase++
                        txtCountdown.text = formatCountdown(checkout)
                        txtPayStatus.text = payStatusText(payStatus)
                    }
                }
                // Polls the payment status until it leaves PAYING.
                while (state == PurchaseState.PAYING) {
                    // A failed fetch gives null and is treated like a pending status. payStatus
                    // keeps the last non-null answer.
                    val status = runCatching {
                        withContext(Dispatchers.IO) { api.fetchPaymentStatus(localStore, checkout) }
                    }.getOrNull()
                    if (status != null) payStatus = status
                    // Paid statuses and final statuses change state and end the loop. Any other
                    // status, or null, waits up to three seconds or until a refresh tap, then
                    // polls again.
                    when (status) {
                        "paid", "fulfilled" -> handlePaid()
                        "expired" -> {
                            state = PurchaseState.EXPIRED
                            showError("Waktu pembayaran habis. Buka ulang toko ya.", "TUTUP")
                        }
                        "failed" -> {
                            state = PurchaseState.FAILED
                            showError("Pembayaran gagal atau dibatalkan.", "TUTUP")
                        }
                        else -> withTimeoutOrNull(3_000L) { events.receive() }
                    }
                }
            }
        } else {
            state = PurchaseState.ERROR
            showError("Tidak bisa menampilkan kode QR. Coba lagi ya.", "COBA LAGI")
        }
    }

    suspend fun handlePaid() {
        txtPayStatus.text = "Pembayaran diterima, menyiapkan kucingmu…"
        val userId = paymentPoller.currentUserId()
        // Without a user id the pet sync is skipped, but the purchase is still shown as done.
        if (userId != null) {
            // The sync finishes before the state becomes DONE, so the done screen appears only
            // after it.
            withContext(Dispatchers.IO) { api.syncPets(localStore, userId) }
        }
        state = PurchaseState.DONE
        showDone()
    }

    // A payload that is a URL points at a ready-made QR image; anything else
    // is encoded locally.
    suspend fun loadQrBitmap(payload: String): Bitmap {
        if (!payload.startsWith("http://") && !payload.startsWith("https://")) {
            return toBitmap(QrEncoder.encode(payload))
        }
        val bitmap = withContext(Dispatchers.IO) {
            // decodeStream yields null for data that is not an image. checkNotNull turns that into
            // an exception, which startPayment's runCatching catches.
            URL(payload).openStream().use { BitmapFactory.decodeStream(it) }
        }
        return checkNotNull(bitmap) { "QR image failed to decode" }
    }

    // --- Rendering ---

    fun formatCountdown(checkout: CheckoutResult): String {
        // Integer division truncates, so 125,900 ms remaining counts as 125 seconds.
        val remaining = (checkout.expiresAtMillis - System.currentTimeMillis()) / 1000
        // Once expiresAtMillis has passed, the display stays at 0:00 instead of going negative.
        val total = remaining.coerceAtLeast(0L)
        // For example, 125 seconds gives "2:05" and 9 seconds gives "0:09"; minutes are not
        // padded.
        return "${total / 60}:${"${total % 60}".padStart(2, '0')}"
    }

    // Rasterizes a QR bit matrix into a black-on-white bitmap.
    fun toBitmap(matrix: BitMatrix): Bitmap {
        val w = matrix.width
        val h = matrix.height
        // The index is row-major: with w = 21, i = 22 reads the cell at x 1, y 1.
        val pixels = IntArray(w * h) { i ->
            if (matrix.get(i % w, i / w)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    fun showOnly(target: View) {
        for (view in listOf(txtStatus, layPay, layDone, layError)) {
            // Identity comparison, so exactly one of the four panels is visible afterwards, or
            // none if target is another view.
            view.visibility = if (view === target) View.VISIBLE else View.GONE
        }
        if (target === layDone) {
            // Confetti runs only on the done panel. Every other panel stops it and hides it.
            confetti.visibility = View.VISIBLE
            confetti.start()
        } else {
            confetti.running = false
            confetti.visibility = View.GONE
        }
    }

    fun showDone() {
        // Fires on every showDone call, including the one after a restored done state.
        Analytics.trackEvent(AnalyticsEvent.BUY)
        val mascotSrc = BitmapFactory.decodeResource(resources, R.drawable.ic_pet_master)
        // Unlike the peek, this keeps the full square from the top-left corner, sized by the
        // sprite's height.
        val mascot = Bitmap.createBitmap(mascotSrc, 0, 0, mascotSrc.height, mascotSrc.height)
        imgMascot.setImageDrawable(
            BitmapDrawable(resources, mascot).apply { paint.isFilterBitmap = false },
        )
        txtCelebrate.text = "$itemTitle sudah jadi milikmu! 🎉"
        showOnly(layDone)
    }

    fun showError(message: String, action: String) {
        txtError.text = message
        btnErrorAction.text = action
        showOnly(layError)
    }

    fun showQr(checkout: CheckoutResult) {
        // In startPayment qrBitmap is always filled before this call. Local encoding is only a
        // fallback for other callers.
        val bitmap = qrBitmap ?: toBitmap(QrEncoder.encode(checkout.qrisPayload)).also { qrBitmap = it }
        imgQr.setImageDrawable(
            BitmapDrawable(resources, bitmap).apply { paint.isFilterBitmap = false },
        )
        // The amount from the checkout replaces the price_idr extra shown in onCreate.
        txtAmount.text = formatRupiah(checkout.amountIdr)
        txtCountdown.text = formatCountdown(checkout)
        txtPayStatus.text = payStatusText(payStatus)
        showOnly(layPay)
    }

    fun payStatusText(status: String?): String {
        // Both paid statuses give the preparing text. Everything else, including null, gives the
        // waiting text with dotPhase % 3 + 1 paws; dotPhase 4 gives two paws, with the trailing
        // space trimmed.
        return if (status == "paid" || status == "fulfilled") {
            "Pembayaran diterima, menyiapkan kucingmu…"
        } else {
            "Menunggu pembayaran " + "🐾 ".repeat(dotPhase % 3 + 1).trim()
        }
    }

    companion object
}
