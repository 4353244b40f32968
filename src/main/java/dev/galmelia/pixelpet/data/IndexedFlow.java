package dev.galmelia.pixelpet.data;

/**
 * Wraps upstream so that each collect goes through a flow.IndexedCollector whose tag is chosen by
 * index.
 */
public final class IndexedFlow implements c3.Flow {
    public final int index;
    public final c3.Flow upstream;

    /**
     * index is not checked here; any int is accepted and values outside 0..7 fall to the default
     * branch.
     */
    public IndexedFlow(c3.Flow upstream, int index) {
        this.index = index;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(final c3.FlowCollector collector, final u1.Continuation continuation) {
        // The index picks which mapping step wraps the downstream collector.
        switch (index) {
            // Tags run index + 2 for 0..3 and 5..7, so index 2 gives tag 4 and index 6 gives tag
            // 8.
            case 0:
                final flow.IndexedCollector group = new flow.IndexedCollector(collector, 2);
                final Object collect = upstream.collect(group, continuation);
                // A suspended marker from upstream is passed back so the caller suspends too; any
                // other result becomes Unit.
                return (collect == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect : q1.Unit.INSTANCE;
            case 1:
                final flow.IndexedCollector group2 = new flow.IndexedCollector(collector, 3);
                final Object collect2 = upstream.collect(group2, continuation);
                return (collect2 == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect2 : q1.Unit.INSTANCE;
            case 2:
                final flow.IndexedCollector group3 = new flow.IndexedCollector(collector, 4);
                final Object collect3 = upstream.collect(group3, continuation);
                return (collect3 == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect3 : q1.Unit.INSTANCE;
            case 3:
                final flow.IndexedCollector group4 = new flow.IndexedCollector(collector, 5);
                final Object collect4 = upstream.collect(group4, continuation);
                return (collect4 == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect4 : q1.Unit.INSTANCE;
            case 4:
                // Index 4 is out of sequence: it gets tag 1, not 6.
                final flow.IndexedCollector group5 = new flow.IndexedCollector(collector, 1);
                final Object collect5 = upstream.collect(group5, continuation);
                return (collect5 == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect5 : q1.Unit.INSTANCE;
            case 5:
                final flow.IndexedCollector group6 = new flow.IndexedCollector(collector, 6);
                final Object collect6 = upstream.collect(group6, continuation);
                return (collect6 == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect6 : q1.Unit.INSTANCE;
            case 6:
                final flow.IndexedCollector group7 = new flow.IndexedCollector(collector, 7);
                final Object collect7 = upstream.collect(group7, continuation);
                return (collect7 == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect7 : q1.Unit.INSTANCE;
            case 7:
                final flow.IndexedCollector group8 = new flow.IndexedCollector(collector, 8);
                final Object collect8 = upstream.collect(group8, continuation);
                return (collect8 == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect8 : q1.Unit.INSTANCE;
            // Negative indexes and indexes of 8 or more all share tag 9.
            default:
                final flow.IndexedCollector group9 = new flow.IndexedCollector(collector, 9);
                final Object collect9 = upstream.collect(group9, continuation);
                return (collect9 == v1.CoroutineSingletons.COROUTINE_SUSPENDED) ? collect9 : q1.Unit.INSTANCE;
        }
    }
}
