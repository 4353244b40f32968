/*
 * Keeps the collector, state label and resumed result of a suspended flow.IndexedCollector.emit
 * call, and re-enters emit with itself when resumed.
 */
package dev.galmelia.pixelpet.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DistinctEmitContinuation extends ContinuationImpl {
    public final flow.IndexedCollector collector;
    public int label;
    public Object result;

    public DistinctEmitContinuation(final flow.IndexedCollector collector, final Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit flags a resume; emit receives a null value, so its state has to
        // come from label and these fields.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
