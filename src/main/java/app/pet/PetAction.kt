package app.pet

import android.widget.LinearLayout
import callback.ListenerHolder
import java.io.Serializable

/**
 * Deferred task: either removes a bubble container scheduled for removal, or delivers
 * a value to a holder's listener.
 */
class PetAction private constructor(
    private val kind: Int,
    private val index: Int,
    private val target: Any,
    private val extra: Any?
) : Runnable {
    /** Removes [container] unless [bubble] has been dismissed since [token] was taken. */
    constructor(token: Int, bubble: OverlayBubble, container: LinearLayout) : this(
        kind = 0, index = token, target = bubble, extra = container
    )

    /** Delivers [value] together with [token] to the holder's listener. */
    constructor(holder: ListenerHolder, token: Int, value: Serializable?) : this(
        kind = 1, index = token, target = holder, extra = value
    )

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 is a scheduled bubble removal. Any other kind delivers a result to a
                // listener.
                val b = target as OverlayBubble
                val container = extra as LinearLayout
                // Skip the removal when the bubble's generation moved on since scheduling.
                if (index == b.generation) {
                    // The parent check and runCatching keep an already-detached container from
                    // failing the removal.
                    runCatching { if (container.parent != null) b.windowManager.removeView(container) }
                }
            }
            else -> {
                val holder = target as ListenerHolder
                // A null extra is passed on as null.
                holder.listener.onResult(index, extra as Serializable?)
            }
        }
    }
}
