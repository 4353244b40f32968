package d3;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

public interface r_2 extends Flow {
    /**
     * Returns a Flow built from the given context, buffer capacity and overflow setting.
     */
    Flow b(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);
}
