package dev.galmelia.pixelpet.data;

public final class FlowContinuation extends w1.ContinuationImpl {
    public final c3.u_2 collector;
    public int label;
    public Object result;

    public FlowContinuation(final c3.u_2 collector, final u1.Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Same resume step as the other emit continuations, but it re-enters a c3.u_2 collector.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
