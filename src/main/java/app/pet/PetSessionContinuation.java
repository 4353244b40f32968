/*
 * Carries the suspended frame of PetOverlayController.runWanderLoop: controller, startTime and
 * scope keep locals across suspensions, result takes the resume value, and owner is the controller
 * running the loop.
 */
package app.pet;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public long startTime;
    public Object result;
    public int stateBits;
    public CoroutineScope scope;

    public final PetOverlayController owner;

    public PetSessionContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // The sign bit marks a resumption, so runWanderLoop, given null for its first argument,
        // continues from saved state.
        stateBits |= Integer.MIN_VALUE;
        return PetOverlayController.runWanderLoop(owner, null, this);
    }
}
