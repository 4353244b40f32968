/*
 * Keeps the frame of walkTo across suspensions: the start and target points, startTime, controller
 * and scope survive each pause, result takes the resumed value, and owner is the walking
 * controller.
 */
package app.pet;

import android.graphics.Point;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionMoveContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public long startTime;
    public Point start;
    public Object result;
    public int stateBits;
    public Point target;
    public CoroutineScope scope;

    public final PetOverlayController owner;

    public PetSessionMoveContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // Flagging a resumption lets walkTo, re-entered with both point arguments null, pick up
        // from its saved start and target.
        stateBits |= Integer.MIN_VALUE;
        return owner.walkTo(null, null, this);
    }
}
