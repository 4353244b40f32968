/*
 * Channel-flow operator that adds no transformation of its own. It collects the wrapped upstream
 * flow straight into the given collector, copies itself when new buffering settings are requested,
 * and hands back the bare upstream flow when channel operators are dropped.
 */
package d3;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChannelFlowOperatorImpl extends ChannelFlowOperator {
    public ChannelFlowOperatorImpl(int capacity, BufferOverflow onBufferOverflow, Flow flow, CoroutineContext context) {
        super(capacity, onBufferOverflow, flow, context);
    }

    /**
     * The copy keeps the same upstream flow and takes the new context, capacity and overflow
     * setting.
     */
    @Override
    public final ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new ChannelFlowOperatorImpl(capacity, onBufferOverflow, flow, context);
    }

    @Override
    public final Object flowCollect(FlowCollector collector, Continuation completion) {
        // The caller's completion is passed straight through, so an upstream suspension returns
        // COROUTINE_SUSPENDED and is forwarded unchanged; any other result becomes Unit.
        Object result = flow.collect(collector, completion);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Flow dropChannelOperators() {
        return flow;
    }
}
