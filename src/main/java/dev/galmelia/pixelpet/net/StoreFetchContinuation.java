/*
 * Resume state for CloudClient.insertStarter: it records the resumed result, flags a resume
 * through label's sign bit, and re-calls the method with two null arguments and itself.
 */
package dev.galmelia.pixelpet.net;

public final class StoreFetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final CloudClient store;
    public int label;
    public Object result;

    public StoreFetchContinuation(final CloudClient store, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.store.insertStarter(null, null, this);
    }
}
