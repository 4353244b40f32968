/*
 * Holds a suspended flow.IndexedCollector.emit call's collector, state label and resumed result,
 * and on resume calls emit again with itself as the continuation.
 */
package dev.galmelia.pixelpet.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DebounceEmitContinuation extends ContinuationImpl {
    public final flow.IndexedCollector collector;
    public int label;
    public Object result;

    public DebounceEmitContinuation(final flow.IndexedCollector collector, final Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit marks this call as a resume; the value argument is null, so emit must rely
        // on label and the stored fields.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
