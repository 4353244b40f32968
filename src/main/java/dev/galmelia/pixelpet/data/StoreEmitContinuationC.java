/*
 * Continuation for a suspended StoreCollector.emit call: resuming saves the result, sets the top
 * bit of label and calls emit again with null and this frame.
 */
package dev.galmelia.pixelpet.data;

import flows.StoreCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings("unchecked")
public final class StoreEmitContinuationC extends ContinuationImpl {

    public Object result;
    public int label;
    public final StoreCollector source;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        label |= ( Integer.MIN_VALUE);
        return source.emit(null, this);
    }

    public StoreEmitContinuationC(StoreCollector source, Continuation completion) {
        super(completion);
        this.source = source;
    }
}
