/*
 * Stores the paused state of PetOverlayController.runIdleRoamLoop, keeping the controller and
 * scope locals plus the resume result between suspensions, with owner as the controller being
 * driven.
 */
package app.pet;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionHideContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public CoroutineScope scope;
    public Object result;
    public int stateBits;

    public final PetOverlayController owner;

    public PetSessionHideContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // With the sign bit set, runIdleRoamLoop treats the call as a resumption and ignores its
        // null argument.
        stateBits |= Integer.MIN_VALUE;
        return PetOverlayController.runIdleRoamLoop(owner, null, this);
    }
}
