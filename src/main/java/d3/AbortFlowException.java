package d3;

import java.util.concurrent.CancellationException;

/**
 * A special type of [CancellationException] that aborts a flow collection when no more
 * elements are needed. It does not fill in a stack trace.
 */
public final class AbortFlowException extends CancellationException {

    /**
     * Transient, so this value is left out if the exception is serialized.
     */
    public final transient Object owner;

    public AbortFlowException(Object value) {
        super("Flow was aborted, no more elements needed");
        this.owner = value;
    }

    /**
     * Skips the stack walk entirely; getStackTrace then returns an empty array.
     */
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

}
