/*
 * Resume state for BreedClient.createBreedInvite: breed carries a BreedResponse across the
 * suspension, and invokeSuspend re-calls the method with a null argument and itself, marked by
 * label's sign bit.
 */
package dev.galmelia.pixelpet.net;

public final class BreedListContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final BreedClient service;
    public BreedResponse breed;
    public int label;
    public Object result;

    public BreedListContinuation(final BreedClient service, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.service.createBreedInvite(null, this);
    }
}
