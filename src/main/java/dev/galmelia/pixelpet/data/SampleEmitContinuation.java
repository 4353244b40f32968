package dev.galmelia.pixelpet.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SampleEmitContinuation extends ContinuationImpl {
    public final flow.IndexedCollector collector;
    public int label;
    public Object result;

    public SampleEmitContinuation(final flow.IndexedCollector collector, final Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Re-enters emit passing null and this continuation; label's lower bits survive the
        // sign-bit OR.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
