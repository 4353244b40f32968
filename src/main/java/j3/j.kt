package j3

/** The semaphore settings; [a] is the number of waiter cells in one segment. */
object j {
    @JvmField
    val a = 16
}
