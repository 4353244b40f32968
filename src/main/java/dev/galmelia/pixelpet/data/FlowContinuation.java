/*
 * Resume state for a suspended FlowCollector.emit: it keeps the collector, a label and the resumed
 * result, and on resume calls emit with a null value and itself.
 */
package dev.galmelia.pixelpet.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowContinuation extends ContinuationImpl {
    public final FlowCollector collector;
    public int label;
    /**
     * Value or failure handed in on resume; it is stored before emit is re-entered, and emit then
     * receives only this object and a null value.
     */
    public Object result;

    public FlowContinuation(final FlowCollector collector, final Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Same resume step as the other emit continuations, but it re-enters a FlowCollector.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
