/*
 * Draws an animated pixel-art sprite on its own render thread and turns touches into tap, drag,
 * release and pet callbacks. The touch handler runs on the UI thread and writes volatile fields
 * (state, mode, swipeOffset, bounds, mirrored, sheet); the loop in run reads them once a frame.
 * Each frame picks the strip for the current BitmapState and a frame by elapsed time. It then
 * builds a PetTransform from the current PetMode and its elapsed seconds and draws through a
 * matrix pivoting on the bottom centre. The thread starts in surfaceCreated and stops in
 * surfaceDestroyed, and a delayed main-thread Runnable returns SETTLE to IDLE_SWAY after a drag.
 */
package app.pet

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import anim.PetTransform
import model.BitmapState
import model.FlickTracker
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin

class PetView(
    context: Context,
    sheet: CatSheet,
    private val onTap: () -> Unit,
    private val onDrag: (Int, Int) -> Unit,
    private val onRelease: () -> Unit,
    private val onPet: () -> Unit,
    displaySize: Int
) : SurfaceView(context), SurfaceHolder.Callback, Runnable {

    /**
     * Replaced by setSheet from another thread; volatile so the render loop picks up the new sheet
     * on its next frame.
     */
    @Volatile private var sheet: PetSheet = sheet

    // Nearest-neighbour sampling: pixel art stays crisp when scaled up.
    private val paint = Paint().apply { isFilterBitmap = false }

    /**
     * Destination square the frame is scaled into. setDisplaySize swaps in a new Rect rather than
     * mutating this one, so the render thread never sees a half-updated rectangle.
     */
    @Volatile private var bounds = Rect(0, 0, displaySize, displaySize)
    @Volatile private var state = BitmapState.IDLE
    /**
     * Time base for the strip's frame index; reset on a real state change and by setSheet, so a
     * new strip starts at frame 0.
     */
    @Volatile private var stateStartTime = SystemClock.uptimeMillis()
    @Volatile private var mode = PetMode.IDLE_SWAY
    /**
     * Time base for the mode transform. It is reset only when the mode actually changes, so
     * repeated setMode(SCRUFF, dx) calls during a drag do not restart the jiggle.
     */
    @Volatile private var modeStartTime = SystemClock.uptimeMillis()
    /**
     * Reused every frame and touched only by the render thread.
     */
    private val matrix = Matrix()
    // Movement in px before a press turns into a drag.
    private val touchSlop = 12
    /**
     * Collects timestamps of horizontal direction reversals; minCount of them within windowMs
     * count as petting.
     */
    private val flickTracker = FlickTracker()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The delayed settle reset. It is cancelled when a drag starts, on petting and before a new
     * one is posted, so a stale reset cannot end a later mode.
     */
    private var pendingTask: Runnable? = null

    // petted: palm-flick during this finger interaction → PURR and absorb the release.
    private var petted = false
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    /**
     * Per-event horizontal delta of the last drag move; on release it sets the SETTLE bounce
     * amplitude.
     */
    private var lastDragX = 0f

    // Recent horizontal drag delta (screen px). Read by the SCRUFF and SETTLE modes during the render loop.
    @Volatile private var swipeOffset: Float = 0f

    // Mirrors the sprite horizontally.
    @Volatile private var mirrored = false

    /**
     * Restarts the mode clock only when the mode differs, but always stores the swipe value, so
     * SCRUFF tilt follows each move without resetting time.
     */
    fun setMode(m: PetMode, swipe: Float) {
        if (m != mode) {
            mode = m
            modeStartTime = SystemClock.uptimeMillis()
        }
        swipeOffset = swipe
    }

    /**
     * Returns to idle only if m is still current, so a late reset does not override a mode set
     * since it was scheduled.
     */
    fun resetModeIfMatch(m: PetMode) {
        if (mode == m) {
            setMode(PetMode.IDLE_SWAY, 0f)
        }
    }

    fun setFacing(mirror: Boolean) { mirrored = mirror }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A new press clears all per-gesture state, including any flick history from the
            // previous gesture.
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
                petted = false
                flickTracker.hits.clear()
                flickTracker.direction = 0
                flickTracker.lastX = null
            }
            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX

                // Flick detection runs before drag handling. A move counts only if it shifts at
                // least 2 px from the previous move, and a hit is logged only when its direction
                // differs from the last one; right, right, left logs one hit, at the left move.
                val nowMs = SystemClock.uptimeMillis()
                val prevX = flickTracker.lastX
                flickTracker.lastX = rawX
                if (prevX != null) {
                    val dx = rawX - prevX
                    if (abs(dx) >= 2f) {
                        // A reversal of the horizontal direction counts as one stroke.
                        val dir = if (dx > 0) 1 else -1
                        if (flickTracker.direction != 0 && dir != flickTracker.direction) {
                            flickTracker.hits.addLast(nowMs)
                        }
                        flickTracker.direction = dir
                        // Drops hits older than windowMs before the count is checked, so only
                        // quick back-and-forth strokes add up.
                        while (flickTracker.hits.isNotEmpty() && nowMs - flickTracker.hits.first() > flickTracker.windowMs) {
                            flickTracker.hits.removeFirst()
                        }
                        // Petting ends any drag through onRelease, cancels the pending settle
                        // reset, switches to PURR with the HAPPY strip and consumes the event.
                        if (flickTracker.hits.size >= flickTracker.minCount) {
                            flickTracker.hits.clear()
                            flickTracker.direction = 0
                            flickTracker.lastX = null
                            if (dragging) {
                                dragging = false
                                onRelease()
                            }
                            pendingTask?.let { handler.removeCallbacks(it) }
                            pendingTask = null
                            petted = true
                            setMode(PetMode.PURR, 0f)
                            setState(BitmapState.HAPPY)
                            onPet()
                            return true
                        }
                    }
                }

                // After petting, the rest of the gesture is ignored until the finger lifts.
                if (petted) return true

                // Before a drag starts, the offset is measured from the press point against a 12
                // px slop. Once dragging, downX/downY move each event, so onDrag gets incremental
                // deltas. Press at x 100, move to 113: dx 13 > 12 starts the drag and sends
                // onDrag(13, …).
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                val wasDragging = dragging
                if (!wasDragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    // Only the first drag move cancels a pending settle reset; later moves have
                    // nothing to cancel.
                    if (!wasDragging) {
                        pendingTask?.let { handler.removeCallbacks(it) }
                        pendingTask = null
                    }
                    onDrag(dx.toInt(), dy.toInt())
                    lastDragX = dx
                    downX = event.rawX
                    downY = event.rawY
                    setMode(PetMode.SCRUFF, dx)
                    setState(BitmapState.SLEEP)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A petted gesture ends with no tap and no release callback, only a reset of the
                // flick tracker.
                if (petted) {
                    petted = false
                    flickTracker.hits.clear()
                    flickTracker.direction = 0
                    flickTracker.lastX = null
                } else if (dragging) {
                    onRelease()
                    setMode(PetMode.SETTLE, lastDragX)
                    pendingTask?.let { handler.removeCallbacks(it) }
                    // The task checks pendingTask is still set, so a cancelled reset does nothing.
                    // It returns to idle 1200 ms after release only if the mode is still SETTLE.
                    pendingTask = Runnable { if (pendingTask != null) { pendingTask = null; resetModeIfMatch(PetMode.SETTLE) } }
                    handler.postDelayed(pendingTask!!, 1200L)
                } else if (event.action == MotionEvent.ACTION_UP) {
                    onTap()
                }
            }
        }
        return true
    }

    override fun run() {
        while (running) {
            // With no canvas available the loop retries at once without sleeping.
            val canvas = holder.lockCanvas() ?: continue
            try {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                val currentSheet = sheet as CatSheet
                // State is read once a frame, so the strip and the frame drawn from it agree.
                val currentState = state
                // Frame width is the strip's height. When the width is not a whole multiple of it,
                // the sheet's frameSize clamped to [1, min(width, height)] is used. A zero-sized
                // bitmap uses frameSize directly. A 384×64 strip gives 6 frames.
                val bmp = currentSheet.bitmapFor(currentState)
                val width = bmp.width
                var frameW = bmp.height
                if (width > 0 && frameW > 0) {
                    if (width % frameW != 0) {
                        frameW = currentSheet.frameSize.coerceIn(1, minOf(width, frameW))
                    }
                } else {
                    frameW = currentSheet.frameSize
                }
                val frameCount = if (frameW <= 0) 1 else (width / frameW).coerceAtLeast(1)
                val elapsed = SystemClock.uptimeMillis() - stateStartTime
                // Frames advance every 120 ms and wrap; after 1000 ms a 6-frame strip shows frame
                // 8 % 6 = 2.
                val frame = if (frameCount <= 0) 0 else ((elapsed / 120L) % frameCount).toInt()

                // ── Misc-mode transform ─────────────────────────────────────────
                val timeSec = (SystemClock.uptimeMillis() - modeStartTime) / 1_000.0
                val tau = 2.0 * PI

                val xf: PetTransform = when (mode) {
                    PetMode.NONE -> PetTransform.IDENTITY

                    // Gentle idle motion: sway and tilt share a 3.4 s period, and the bob runs at
                    // 2.6 s with a phase offset so they drift apart.
                    PetMode.IDLE_SWAY -> PetTransform(
                        x = (1.1 * sin(timeSec * tau / 3.4)).toFloat(),
                        y = (0.8 * sin(timeSec * tau / 2.6 + 0.7)).toFloat(),
                        rotation = (1.6 * sin(timeSec * tau / 3.4)).toFloat()
                    )

                    // abs(gate) peaks twice per 0.6 s period, giving a small upward hop and
                    // vertical stretch every 0.3 s.
                    PetMode.WALK -> {
                        val gate = sin(timeSec * tau / 0.6)
                        PetTransform(
                            x = (0.6 * sin(timeSec * tau / 1.2)).toFloat(),
                            y = (-1.2 * abs(gate)).toFloat(),
                            rotation = (1.5 * sin(timeSec * tau / 1.2)).toFloat(),
                            scaleY = (1.0 + 0.018 * abs(gate)).toFloat()
                        )
                    }

                    // Drag: squash 0.97×1.06× + tilt against the drag + playful jiggle on top
                    PetMode.SCRUFF -> PetTransform(
                        y = 2f,
                        rotation = (-swipeOffset * 0.9f).coerceIn(-18f, 18f) +
                            (2.2 * sin(timeSec * tau / 1.1)).toFloat(),
                        scaleX = 0.97f,
                        scaleY = 1.06f
                    )

                    // Settle: dying bounce; scale gradually returns to 1.0
                    PetMode.SETTLE -> {
                        val dx = swipeOffset
                        // Tilt amplitude is −0.7 × drag delta, clamped to ±14°, decaying by
                        // exp(−3.2 t). A last delta of 10 px starts at −7° and is about −1.4°
                        // after 0.5 s.
                        val amp = (-dx * 0.7).coerceIn(-14.0, 14.0) * exp(-timeSec * 3.2)
                        val rot = (amp * sin(timeSec * tau / 0.42)).toFloat()
                        val breath = exp(-timeSec * 3.2)
                        val scaleY = (1.0 + 0.05 * breath * sin(timeSec * tau / 0.30)).toFloat()
                        PetTransform(
                            rotation = rot,
                            scaleX = 2f - scaleY,
                            scaleY = scaleY
                        )
                    }

                    // Fast side-to-side shake at 3.5 cycles per second, with a slight lift at each
                    // extreme.
                    PetMode.SCRATCH -> {
                        val gate = sin(timeSec * tau * 3.5)
                        PetTransform(
                            x = (3.2 * gate).toFloat(),
                            y = (-0.6 * abs(gate)).toFloat(),
                            rotation = (4.0 * gate).toFloat()
                        )
                    }

                    // Petting: content purr — fast jitter + small vertical scale pulse
                    PetMode.PURR -> {
                        // 15 Hz horizontal jitter with a 13 Hz vertical one, so the two rarely
                        // line up.
                        val gate = sin(15.0 * timeSec * tau)
                        PetTransform(
                            x = (0.9 * gate).toFloat(),
                            y = (0.5 * sin(timeSec * tau * 13.0)).toFloat(),
                            scaleY = (1.0 + 0.01 * gate).toFloat()
                        )
                    }

                    // Knockout: lift → slam down → decaying bounce
                    PetMode.KNOCK -> {
                        // Three phases: lift and tilt over 0.30 s to y −2.5 and 6°. Slam over the
                        // next 0.25 s to y 4 and −8°. Then a bounce from y 4 with a 0.12 s period
                        // under an exp(−6 t) envelope.
                        val anticipationEnd = 0.30
                        val slamEnd = 0.55
                        when {
                            timeSec < anticipationEnd -> {
                                val t = (timeSec / anticipationEnd).coerceIn(0.0, 1.0)
                                PetTransform(
                                    y = (-2.5 * t).toFloat(),
                                    rotation = (6.0 * t).toFloat()
                                )
                            }

                            timeSec < slamEnd -> {
                                val t = ((timeSec - anticipationEnd) / 0.25)
                                    .coerceIn(0.0, 1.0)
                                PetTransform(
                                    y = (-2.5 + 6.5 * t).toFloat(),
                                    rotation = (6.0 - 14.0 * t).toFloat()
                                )
                            }

                            else -> {
                                val dT = (timeSec - slamEnd).coerceAtLeast(0.0)
                                val env = exp(-6.0 * dT)
                                PetTransform(
                                    y = (4.0 * env * cos(dT * tau / 0.12)).toFloat(),
                                    rotation = (-7.0 * env).toFloat()
                                )
                            }
                        }
                    }
                }
                // ── Apply transform around the bottom centre of the bounds ──────
                val b = bounds
                // Mirroring negates the x scale about the bounds' centre, so the sprite flips in
                // place.
                val hScale = if (mirrored) -1f else 1f
                val scaleX = xf.scaleX * hScale
                val scaleY = xf.scaleY
                matrix.reset()
                val pivotX = b.width() / 2f
                // Pivoting on the bottom centre keeps the sprite's base on the bottom edge while
                // it squashes and tilts.
                val pivotY = b.height().toFloat()
                matrix.postScale(scaleX, scaleY, pivotX, pivotY)
                matrix.postRotate(xf.rotation, pivotX, pivotY)
                // The translation is applied last, so the x/y offsets are in screen pixels and are
                // not rotated or scaled.
                matrix.postTranslate(xf.x, xf.y)
                canvas.save()
                canvas.concat(matrix)
                // The current frame's source rectangle is scaled into bounds; the Paint's disabled
                // filtering keeps pixels sharp.
                canvas.drawBitmap(
                    bmp,
                    currentSheet.frameRect(currentState, frame), b, paint
                )
                canvas.restore()
            } finally {
                // The canvas is posted even if drawing throws, so the surface is not left locked.
                holder.unlockCanvasAndPost(canvas)
            }
            // SLEEP loops slowly; animated misc modes need the fast tick to stay smooth.
            val frameMs = if (state == BitmapState.SLEEP && (mode == PetMode.IDLE_SWAY || mode == PetMode.NONE)) 400L else 33L
            Thread.sleep(frameMs)
        }
    }

    fun setSheet(newSheet: PetSheet) {
        sheet = newSheet
        stateStartTime = SystemClock.uptimeMillis()      // each sheet loop starts at frame 0
    }

    /**
     * Non-positive sizes are ignored and the old bounds are kept.
     */
    fun setDisplaySize(px: Int) {
        if (px > 0) {
            bounds = Rect(0, 0, px, px)
        }
    }
    /**
     * Setting the same state again does not restart its animation.
     */
    fun setState(newState: BitmapState) {
        if (newState != state) {
            state = newState
            stateStartTime = SystemClock.uptimeMillis()
        }
    }

    // Translucent surface; every frame is cleared before the sprite is drawn.
    init {
        holder.addCallback(this)
        holder.setFormat(PixelFormat.TRANSLUCENT)
    }

    /**
     * Each new surface starts a fresh render thread.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        running = true
        thread = Thread(this).also { it.start() }
    }
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Clearing running lets the loop exit after its current frame and sleep. The join waits at
        // most 500 ms, then the reference is dropped either way.
        running = false
        thread?.join(500)
        thread = null
    }

    /**
     * Written on the UI thread and read by the render loop, so it must be volatile.
     */
    @Volatile private var running = false
    private var thread: Thread? = null

    companion object {
        const val ZERO = 0
    }
}
