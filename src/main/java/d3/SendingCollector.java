package d3;

import kotlinx.coroutines.channels.SendChannel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collector that forwards every emitted value to the wrapped target [channel].
 */
public final class SendingCollector implements FlowCollector {
    public final SendChannel channel;

    public SendingCollector(SendChannel target) {
        this.channel = target;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The suspension marker from channel.send returns as is; any other result becomes Unit.
        final Object result = channel.send(value, continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
