package callback

import java.io.Serializable

/** Holds the listener that receives a result value together with its request token. */
class ListenerHolder(val listener: Listener) {
    fun interface Listener {
        fun onResult(token: Int, value: Serializable?)
    }
}
