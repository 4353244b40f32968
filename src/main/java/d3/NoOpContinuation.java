package d3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * A continuation that does nothing: its context is empty and any result is dropped.
 */
public final class NoOpContinuation implements Continuation {

    /**
     * Shared instance; results passed to resumeWith, failures included, are dropped without any
     * effect.
     */
    public static final NoOpContinuation INSTANCE = new NoOpContinuation();

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
    }

}
