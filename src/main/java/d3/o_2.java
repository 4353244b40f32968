package d3;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class o_2 extends i {
    public final Function3 j;

    public o_2(Function3 block, Flow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(capacity, onBufferOverflow, flow, context);
        this.j = block;
    }

    /**
     * The copy reuses block j and upstream flow i, taking the new context, capacity and overflow
     * setting.
     */
    @Override
    public final g_2 e(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new o_2(j, i, context, capacity, onBufferOverflow);
    }

    @Override
    public final Object g(FlowCollector collector, Continuation completion) {
        // n_2 gets this and the collector; a suspension marker returns as is, and any other result
        // becomes Unit.
        Object result = CoroutineScopeKt.coroutineScope(new n_2(this, collector, null), completion);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

}
