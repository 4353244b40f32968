package d3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.Continuation

/** o_2's body in its coroutine scope: runs o_2's transform for each upstream value, cancelling the run before. */
class n_2(private val owner: o_2, private val collector: FlowCollector<Any?>, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) =
        (owner.i as Flow<Any?>).collectLatest { (owner.j as suspend FlowCollector<Any?>.(Any?) -> Unit)(collector, it) }
}
