/*
 * Stores the frame of PetOverlayController.performAction between suspensions: the pending Reaction
 * in req, plus controller, scope and the resume result, with owner as the controller acting.
 */
package app.pet;

import behavior.Reaction;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionReactionContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public Reaction req;
    public Object result;
    public int stateBits;
    public CoroutineScope scope;

    public final PetOverlayController owner;

    public PetSessionReactionContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // Once flagged as resuming, performAction continues with the saved req and scope rather
        // than its two null arguments.
        stateBits |= Integer.MIN_VALUE;
        return PetOverlayController.performAction(owner, null, null, this);
    }
}
