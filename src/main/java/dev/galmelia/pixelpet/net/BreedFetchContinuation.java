/*
 * Resume state for BreedClient.acceptBreed: breed keeps a BreedResponse across the suspension, and
 * invokeSuspend re-calls acceptBreed with null arguments and this object, flagged by the sign bit
 * of label.
 */
package dev.galmelia.pixelpet.net;

public final class BreedFetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final BreedClient service;
    public BreedResponse breed;
    public int label;
    public Object result;

    public BreedFetchContinuation(final BreedClient service, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.service.acceptBreed(null, null, this);
    }
}
