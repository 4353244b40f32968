package j3

/** The semaphore settings; [SEGMENT_SIZE] is the number of waiter cells in one segment. */
object SemaphoreKt {
    @JvmField
    val SEGMENT_SIZE = 16
}
