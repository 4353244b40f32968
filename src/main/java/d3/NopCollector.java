/*
 * emit returns Unit at once and never suspends, so collecting into the shared INSTANCE runs the
 * upstream and keeps nothing.
 */
package d3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** Collector that ignores every value. */
public final class NopCollector implements FlowCollector {
    public static final NopCollector INSTANCE = new NopCollector();

    @Override
    public final Object emit(Object value, Continuation completion) {
        return Unit.INSTANCE;
    }
}
