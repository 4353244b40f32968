package j3

/** A waiter of a [MutexImpl], holding the [owner] it waits for. */
class CancellableContinuationWithOwner(@JvmField val owner: Any?)
