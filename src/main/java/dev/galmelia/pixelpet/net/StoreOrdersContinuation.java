/*
 * Resume state for StoreClient.listCatalogItems, which takes only the continuation: it records the
 * resumed result, sets label's sign bit and re-enters the method with itself.
 */
package dev.galmelia.pixelpet.net;

public final class StoreOrdersContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final StoreClient owner;
    public int label;
    public Object result;

    public StoreOrdersContinuation(final StoreClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.listCatalogItems(this);
    }
}
