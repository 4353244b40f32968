/*
 * Saves a suspended flow.IndexedCollector.emit call's collector, state label and resumed result,
 * then re-enters emit with itself as the continuation.
 */
package dev.galmelia.pixelpet.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BufferEmitContinuation extends ContinuationImpl {
    public final flow.IndexedCollector collector;
    public int label;
    public Object result;

    public BufferEmitContinuation(final flow.IndexedCollector collector, final Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit flags a resume; emit gets a null value here, so its state must come
        // from label and the fields.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
