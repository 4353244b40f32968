/*
 * Holds the state of a suspended BreedClient.sendFunctionRequest call: auth, credentials and
 * session carry values across the suspension, and invokeSuspend re-enters the method with null
 * arguments and itself.
 */
package dev.galmelia.pixelpet.net;

public final class AuthSignInContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final BreedClient service;
    public io.github.jan.supabase.gotrue.Auth auth;
    public kotlinx.serialization.json.JsonObject credentials;
    public int label;
    public Object result;
    public Object session;

    public AuthSignInContinuation(final BreedClient service, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Marks the call as a resume, so the re-entered method must use the saved fields instead
        // of its null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.service.sendFunctionRequest(null, null, this);
    }
}
