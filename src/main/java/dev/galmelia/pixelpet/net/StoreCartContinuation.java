/*
 * Resume state for StoreClient.checkout: it stores the resumed result, sets label's sign bit to
 * flag a resume, and calls checkout again with a null argument and itself.
 */
package dev.galmelia.pixelpet.net;

public final class StoreCartContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final StoreClient owner;
    public int label;
    public Object result;

    public StoreCartContinuation(final StoreClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.checkout(null, this);
    }
}
