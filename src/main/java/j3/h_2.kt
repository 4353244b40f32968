package j3

/** Function reference to `createSegment`: builds the segment with the given id after the previous one. */
class h_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.FunctionReferenceImpl(arity, owner, name, signature, flags), (Long, SemaphoreSegment?) -> Any? {

    /**
     * This matches g_2: the id and prev arguments pass through, and the third constructor argument
     * is always 0.
     */
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        // Touches j so that it is initialized.
        j.a
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        /**
         * This is a single shared instance whose arity 2 and signature describe createSegment's
         * two parameters and its SemaphoreSegment result.
         */
        @JvmField
        val f = h_2(
            2,
            j::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1,
        )
    }
}
