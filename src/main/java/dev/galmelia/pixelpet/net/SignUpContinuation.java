/*
 * Resume state for StoreClient.callFunction: it keeps auth and credentials across the suspension
 * and re-enters callFunction with null arguments and itself.
 */
package dev.galmelia.pixelpet.net;

public final class SignUpContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final StoreClient owner;
    public io.github.jan.supabase.gotrue.Auth auth;
    public kotlinx.serialization.json.JsonObject credentials;
    public int label;
    public Object result;
    public Object result2;

    public SignUpContinuation(final StoreClient owner, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result2) {
        // The resumed value lands in result2; this method leaves the field named result untouched.
        this.result2 = result2;
        this.label |= Integer.MIN_VALUE;
        return this.owner.callFunction(null, null, this);
    }
}
