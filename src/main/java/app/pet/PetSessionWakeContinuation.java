/*
 * Stores performScratch's suspended state on owner, keeping the controller local and the value
 * delivered on resume.
 */
package app.pet;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionWakeContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public Object result;
    public int stateBits;

    public final PetOverlayController owner;

    public PetSessionWakeContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // Flagging a resumption makes performScratch continue where it last suspended, using the
        // saved controller.
        stateBits |= Integer.MIN_VALUE;
        return owner.performScratch(this);
    }
}
