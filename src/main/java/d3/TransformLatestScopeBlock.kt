package d3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.Continuation

/** ChannelFlowTransformLatest's body in its coroutine scope: runs its transform for each upstream value, cancelling the run before. */
class TransformLatestScopeBlock(private val owner: ChannelFlowTransformLatest, private val collector: FlowCollector<Any?>, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) =
        (owner.flow as Flow<Any?>).collectLatest { (owner.transform as suspend FlowCollector<Any?>.(Any?) -> Unit)(collector, it) }
}
