package j3

/**
 * Two cancellation callbacks in one class, chosen by [variant]: both pass the waiter's
 * [CancellableContinuationWithOwner.owner] to [MutexImpl.unlock]; the second one first stores it
 * through [MutexImpl.ownerUpdater].
 */
class UnlockOnCancellation(
    @JvmField val mutex: MutexImpl,
    @JvmField val waiter: CancellableContinuationWithOwner,
    @JvmField val variant: Int,
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        // When variant is 0, waiter.owner goes straight to mutex.unlock. Any other variant first
        // stores waiter.owner through MutexImpl.ownerUpdater, then makes the same call.
        when (variant) {
            0 -> mutex.unlock(waiter.owner)
            else -> {
                MutexImpl.ownerUpdater.set(mutex, waiter.owner)
                mutex.unlock(waiter.owner)
            }
        }
    }
}
