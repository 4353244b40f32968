/*
 * A Flow that, when collected, wraps the downstream collector in a flow.IndexedCollector whose tag
 * is chosen from index, then collects upstream into that wrapper. The caller's continuation is
 * passed straight through, so the upstream collection runs in the caller's coroutine. The result
 * is reduced to either the suspended marker or Unit.
 */
package dev.galmelia.pixelpet.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class IndexedFlow<T> implements Flow<T> {
    /**
     * Fixed at construction and read on every collect to choose the tag, so one instance always
     * uses the same tag.
     */
    public final int index;
    /**
     * Source flow; it is collected afresh on each collect call, into a new wrapper each time.
     */
    public final Flow upstream;

    public IndexedFlow(Flow upstream, int index) {
        this.index = index;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(final FlowCollector collector, final Continuation continuation) {
        // The index picks which mapping step wraps the downstream collector.
        switch (index) {
            // Tags run index + 2 for 0..3 and index + 1 for 5..7, so index 2 gives tag 4 and index 6
            // gives tag 7.
            case 0:
                final Object collect = upstream.collect(new flow.IndexedCollector(collector, 2), continuation);
                // If upstream suspended, the marker is returned so the caller suspends too; any
                // other return value is dropped and Unit reported as completion.
                return (collect == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect : Unit.INSTANCE;
            case 1:
                final Object collect2 = upstream.collect(new flow.IndexedCollector(collector, 3), continuation);
                return (collect2 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect2 : Unit.INSTANCE;
            case 2:
                final Object collect3 = upstream.collect(new flow.IndexedCollector(collector, 4), continuation);
                return (collect3 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect3 : Unit.INSTANCE;
            case 3:
                final Object collect4 = upstream.collect(new flow.IndexedCollector(collector, 5), continuation);
                return (collect4 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect4 : Unit.INSTANCE;
            // Index 4 breaks both runs and maps to tag 1 rather than 5 or 6.
            case 4:
                final Object collect5 = upstream.collect(new flow.IndexedCollector(collector, 1), continuation);
                return (collect5 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect5 : Unit.INSTANCE;
            case 5:
                final Object collect6 = upstream.collect(new flow.IndexedCollector(collector, 6), continuation);
                return (collect6 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect6 : Unit.INSTANCE;
            case 6:
                final Object collect7 = upstream.collect(new flow.IndexedCollector(collector, 7), continuation);
                return (collect7 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect7 : Unit.INSTANCE;
            case 7:
                final Object collect8 = upstream.collect(new flow.IndexedCollector(collector, 8), continuation);
                return (collect8 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect8 : Unit.INSTANCE;
            // Any other index, including negatives and values above 7, falls here and gets tag 9;
            // for example, index 8 and index -1 both give 9.
            default:
                final Object collect9 = upstream.collect(new flow.IndexedCollector(collector, 9), continuation);
                return (collect9 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect9 : Unit.INSTANCE;
        }
    }
}
