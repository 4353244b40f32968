package j3

/** Function reference to `createSegment`: builds the segment with the given id after the previous one. */
class CreateSegmentForResume(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.FunctionReferenceImpl(arity, owner, name, signature, flags), (Long, SemaphoreSegment?) -> Any? {

    /**
     * This matches CreateSegmentForAcquire: the id and prev arguments pass through, and the third
     * constructor argument is always 0.
     */
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        // Touches SemaphoreKt so that it is initialized.
        SemaphoreKt.SEGMENT_SIZE
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        /**
         * This is a single shared instance whose arity 2 and signature describe createSegment's
         * two parameters and its SemaphoreSegment result.
         */
        @JvmField
        val INSTANCE = CreateSegmentForResume(
            2,
            SemaphoreKt::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1,
        )
    }
}
