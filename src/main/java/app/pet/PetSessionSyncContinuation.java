/*
 * Holds performLoaf's suspended frame on owner: startTime and endTime bound the timed stretch, and
 * controller, scope and the resume result survive each pause.
 */
package app.pet;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionSyncContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public long startTime;
    public Object result;
    public int stateBits;
    public long endTime;
    public CoroutineScope scope;

    public final PetOverlayController owner;

    public PetSessionSyncContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // Resumption is flagged first, so performLoaf, re-entered with null, reuses the saved
        // times and scope.
        stateBits |= Integer.MIN_VALUE;
        return owner.performLoaf(null, this);
    }
}
