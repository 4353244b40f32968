package d3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** A stage on the upstream [flow]: create copies it with new settings, flowCollect collects it. */
public abstract class ChannelFlowOperator extends ChannelFlow {
    public final Flow flow;

    public ChannelFlowOperator(int capacity, BufferOverflow onBufferOverflow, Flow flow, CoroutineContext context) {
        super(context, capacity, onBufferOverflow);
        this.flow = flow;
    }

    public abstract ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);

    public abstract Object flowCollect(FlowCollector collector, Continuation completion);

    /** The upstream to use in place of this stage, or null when it cannot be dropped. */
    public Flow dropChannelOperators() {
        return null;
    }
}
