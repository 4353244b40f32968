package j3

import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A mutex that [unlock] unlocks for an owner; [ownerUpdater] sets the owner it was last locked for. */
class MutexImpl {
    @Volatile
    @JvmField
    var owner: Any? = null
    private val mutex = Mutex()

    fun unlock(owner: Any?) = mutex.unlock(owner)

    companion object {
        @JvmField
        val ownerUpdater: AtomicReferenceFieldUpdater<MutexImpl, Any?> = AtomicReferenceFieldUpdater.newUpdater(MutexImpl::class.java, Any::class.java, "owner")
    }
}
