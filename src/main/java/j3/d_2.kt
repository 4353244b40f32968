package j3

import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A mutex that [f] unlocks for an owner; [h] sets the owner it was last locked for. */
class d_2 {
    @Volatile
    @JvmField
    var owner: Any? = null
    private val mutex = Mutex()

    fun f(owner: Any?) = mutex.unlock(owner)

    companion object {
        @JvmField
        val h: AtomicReferenceFieldUpdater<d_2, Any?> = AtomicReferenceFieldUpdater.newUpdater(d_2::class.java, Any::class.java, "owner")
    }
}
