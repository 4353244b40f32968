package d3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** Collector that ignores every value. */
public final class t_2 implements FlowCollector {
    /**
     * Shared instance; emit returns Unit at once and never suspends.
     */
    public static final t_2 f = new t_2();

    @Override
    public final Object emit(Object value, Continuation completion) {
        return Unit.INSTANCE;
    }
}
