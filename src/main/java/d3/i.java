package d3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** A stage that works on the upstream flow [i]: e copies it with new settings, g collects it. */
public abstract class i extends g_2 {
    public final Flow i;

    public i(int capacity, BufferOverflow onBufferOverflow, Flow flow, CoroutineContext context) {
        super(context, capacity, onBufferOverflow);
        this.i = flow;
    }

    public abstract g_2 e(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);

    public abstract Object g(FlowCollector collector, Continuation completion);

    /** The upstream to use in place of this stage, or null when it cannot be dropped. */
    public Flow f() {
        return null;
    }
}
