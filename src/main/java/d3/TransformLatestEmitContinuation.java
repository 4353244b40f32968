package d3;

import kotlinx.coroutines.Job;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TransformLatestEmitContinuation extends ContinuationImpl {
    public TransformLatestCollector collector;
    public Object value;
    public Job previousJob;
    public Object result;
    public int label;
    public final TransformLatestCollector owner;

    public TransformLatestEmitContinuation(TransformLatestCollector owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering owner.emit with a null value; result keeps
        // the resumed result.
        label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
