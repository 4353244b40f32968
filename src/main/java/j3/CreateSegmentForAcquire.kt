package j3

/** Function reference to `createSegment`: builds the segment with the given id after the previous one. */
class CreateSegmentForAcquire(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.FunctionReferenceImpl(arity, owner, name, signature, flags), (Long, SemaphoreSegment?) -> Any? {

    /**
     * The id and prev arguments pass through unchanged, and the third constructor argument is
     * always 0.
     */
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        // Touches SemaphoreKt so that it is initialized.
        SemaphoreKt.SEGMENT_SIZE
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        /**
         * This is one shared instance. Arity 2 matches the (Long, SemaphoreSegment?) parameters,
         * and the signature string names the same two parameter types.
         */
        @JvmField
        val INSTANCE = CreateSegmentForAcquire(
            2,
            SemaphoreKt::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1,
        )
    }
}
