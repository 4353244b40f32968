/*
 * Saves the frame of owner.performMeow across suspensions, holding the controller local and the
 * resume result.
 */
package app.pet;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionStopContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public Object result;
    public int stateBits;

    public final PetOverlayController owner;

    public PetSessionStopContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // The sign bit marks this call as a resumption, so performMeow restores state from this
        // object rather than running from the start.
        stateBits |= Integer.MIN_VALUE;
        return owner.performMeow(this);
    }
}
