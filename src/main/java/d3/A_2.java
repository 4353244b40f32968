package d3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * Wraps a delegate continuation and a different context. Forwards completion to the delegate
 * and exposes the delegate as caller frame if it is also a stack frame.
 */
@SuppressWarnings("unchecked")
public final class A_2 implements Continuation, CoroutineStackFrame {

    /**
     * f receives every completion, while g is reported as the context, so the two can come from
     * different sources.
     */
    public final Continuation f;
    public final CoroutineContext g;

    public A_2(Continuation delegate, CoroutineContext context) {
        this.f = delegate;
        this.g = context;
    }

    /**
     * Returns the delegate as the caller frame only when it is a stack frame; otherwise null ends
     * the frame chain here.
     */
    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation delegate = this.f;
        return delegate instanceof CoroutineStackFrame ? (CoroutineStackFrame) delegate : null;
    }

    // No stack trace element of its own.
    @Override
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    /**
     * Reports g, not the delegate's own context, so code running under this continuation sees the
     * substituted context.
     */
    @Override
    public final CoroutineContext getContext() {
        return g;
    }

    @Override
    public final void resumeWith(Object result) {
        f.resumeWith(result);
    }
}
