package j3

/**
 * Two cancellation callbacks in one class, chosen by [f]: both pass the waiter's [c_2.g]
 * to [d_2.f]; the second one first stores it through [d_2.h].
 */
class b_2(
    @JvmField val g: d_2,
    @JvmField val h: c_2,
    @JvmField val f: Int,
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        // When f is 0, h.g goes straight to g.f. Any other f first stores h.g through d_2.h, then
        // makes the same call.
        when (f) {
            0 -> g.f(h.g)
            else -> {
                d_2.h.set(g, h.g)
                g.f(h.g)
            }
        }
    }
}
