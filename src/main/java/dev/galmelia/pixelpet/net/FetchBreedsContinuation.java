/*
 * Resume state for ReleaseApi.fetchLatestRelease, which takes only the continuation: json holds a
 * Json instance across the suspension, and invokeSuspend records the result, sets label's sign bit
 * and re-enters.
 */
package dev.galmelia.pixelpet.net;

public final class FetchBreedsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ReleaseApi owner;
    public kotlinx.serialization.json.Json json;
    public int label;
    public Object result;

    public FetchBreedsContinuation(final ReleaseApi owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchLatestRelease(this);
    }
}
