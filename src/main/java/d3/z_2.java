package d3;

import kotlinx.coroutines.channels.SendChannel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collector that forwards every emitted value to the wrapped target [f].
 */
public final class z_2 implements FlowCollector {
    public final SendChannel f;

    public z_2(SendChannel target) {
        this.f = target;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The suspension marker from f.h is passed back as is; any other result becomes Unit.
        final Object result = f.send(value, continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
