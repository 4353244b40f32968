package d3;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Context that delegates every operation to the wrapped context [delegate] while carrying the
 * throwable [cause].
 */
public final class DownstreamExceptionContext implements CoroutineContext {
    /**
     * No method reads cause; lookups, folds and combinations all go to delegate.
     */
    public final Throwable cause;
    public final CoroutineContext delegate;

    public DownstreamExceptionContext(CoroutineContext context, Throwable cause) {
        this.cause = cause;
        this.delegate = context;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return delegate.fold(initial, operation);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return delegate.get(key);
    }

    /**
     * minusKey and plus return delegate's result, so neither this wrapper nor cause is in the new
     * context.
     */
    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return this.delegate.plus(context);
    }
}
