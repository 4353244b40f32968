/*
 * Resume state for StoreClient.getPurchaseStatus: it records the resumed result, sets the sign bit
 * of label to mark a resume, and re-calls the method with a null argument and itself.
 */
package dev.galmelia.pixelpet.net;

public final class StoreCheckoutContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final StoreClient owner;
    public int label;
    public Object result;

    public StoreCheckoutContinuation(final StoreClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getPurchaseStatus(null, this);
    }
}
