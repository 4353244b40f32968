package d3;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Context that delegates every operation to the wrapped context [g] while carrying the
 * throwable [f].
 */
public final class q_2 implements CoroutineContext {
    /**
     * No method reads f; lookups, folds and combinations all go to g.
     */
    public final Throwable f;
    public final CoroutineContext g;

    public q_2(CoroutineContext context, Throwable cause) {
        this.f = cause;
        this.g = context;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return g.fold(initial, operation);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return g.get(key);
    }

    /**
     * minusKey and plus return g's result, so neither this wrapper nor f is part of the new
     * context.
     */
    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.g.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return this.g.plus(context);
    }
}
