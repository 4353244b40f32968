package d3;

import kotlinx.coroutines.Job;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class l_2 extends ContinuationImpl {
    public m_2 f;
    public Object g;
    public Job h;
    public Object i;
    public int k;
    public final m_2 j;

    public l_2(m_2 owner, Continuation completion) {
        super(completion);
        j = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.i = result;
        // Sets the sign bit of k before re-entering j.emit with a null value; i keeps the resumed
        // result.
        k |= Integer.MIN_VALUE;
        return j.emit(null, this);
    }
}
