/*
 * Resume state for BreedClient.fetchInviteInfo: breed keeps a BreedResponse across the suspension,
 * and invokeSuspend re-calls the method with a null argument and this object, flagged by label's
 * sign bit.
 */
package dev.galmelia.pixelpet.net;

public final class BreedImageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final BreedClient service;
    public BreedResponse breed;
    public int label;
    public Object result;

    public BreedImageContinuation(final BreedClient service, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.service.fetchInviteInfo(null, this);
    }
}
