package dev.galmelia.pixelpet.net;

public final class FetchBreedsContinuation extends w1.ContinuationImpl {
    public final ReleaseApi owner;
    public kotlinx.serialization.json.d_2 json;
    public int label;
    public Object result;

    public FetchBreedsContinuation(final ReleaseApi owner, final u1.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // json is never written here; resuming re-enters fetchLatestRelease on owner with this
        // continuation.
        return this.owner.fetchLatestRelease(this);
    }
}
