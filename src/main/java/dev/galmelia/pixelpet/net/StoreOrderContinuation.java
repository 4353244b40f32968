/*
 * Resume state for CloudClient.listCatsByOwner: owner is the client the call re-enters, store is a
 * separate CloudClient slot that this class never sets, and label's sign bit marks the resume.
 */
package dev.galmelia.pixelpet.net;

public final class StoreOrderContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final CloudClient owner;
    public int label;
    public CloudClient store;
    public Object result;

    public StoreOrderContinuation(final CloudClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.listCatsByOwner(null, this);
    }
}
