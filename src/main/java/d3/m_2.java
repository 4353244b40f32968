package d3;

import kotlinx.coroutines.flow.FlowCollector;

/** The upstream collector of o_2; l_2 is the frame of its emit. */
public abstract class m_2 implements FlowCollector {
}
