/*
 * Keeps performLickButt's suspended state on owner: the controller local and the result passed in
 * when the coroutine resumes.
 */
package app.pet;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionResumeContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public Object result;
    public int stateBits;

    public final PetOverlayController owner;

    public PetSessionResumeContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // Marking the resumption lets performLickButt continue after its last suspension point
        // instead of starting over.
        stateBits |= Integer.MIN_VALUE;
        return owner.performLickButt(this);
    }
}
