package d3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * Wraps a delegate continuation and a different context. Forwards completion to the delegate
 * and exposes the delegate as caller frame if it is also a stack frame.
 */
@SuppressWarnings("unchecked")
public final class StackFrameContinuation implements Continuation, CoroutineStackFrame {

    /**
     * delegate gets every completion, while context is the one reported, so the two can come from
     * different sources.
     */
    public final Continuation delegate;
    public final CoroutineContext context;

    public StackFrameContinuation(Continuation delegate, CoroutineContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * Returns the delegate as the caller frame only when it is a stack frame; otherwise null ends
     * the frame chain here.
     */
    @Override
    public final CoroutineStackFrame getCallerFrame() {
        return delegate instanceof CoroutineStackFrame ? (CoroutineStackFrame) delegate : null;
    }

    // No stack trace element of its own.
    @Override
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    /**
     * Reports context, not the delegate's own, so code running under this continuation sees the
     * substituted context.
     */
    @Override
    public final CoroutineContext getContext() {
        return context;
    }

    @Override
    public final void resumeWith(Object result) {
        delegate.resumeWith(result);
    }
}
