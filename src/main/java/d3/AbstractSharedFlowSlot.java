package d3;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.internal.AbstractSharedFlow;

/**
 * Subclasses supply both operations, each given the AbstractSharedFlow it acts for.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractSharedFlowSlot {
    public abstract boolean allocateLocked(AbstractSharedFlow owner);

    public abstract Continuation[] freeLocked(AbstractSharedFlow owner);

}
