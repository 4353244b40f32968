/*
 * Holds the suspended state of performKnock on owner, saving the controller local and the value
 * handed back on resume.
 */
package app.pet;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionPauseContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public Object result;
    public int stateBits;

    public final PetOverlayController owner;

    public PetSessionPauseContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // The sign bit tells performKnock this is a resumption, so its null argument is not used
        // as fresh input.
        stateBits |= Integer.MIN_VALUE;
        return owner.performKnock(null, this);
    }
}
