package d3;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * The upstream collector of ChannelFlowTransformLatest; TransformLatestEmitContinuation is the
 * frame of its emit.
 */
public abstract class TransformLatestCollector implements FlowCollector {
}
