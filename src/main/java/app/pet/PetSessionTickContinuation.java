/*
 * Keeps the frame of maybeShowSpeech across suspensions: the DialogueContext in starter, startTime
 * and controller, plus the result passed on resume, with owner as the speaking controller.
 */
package app.pet;

import app.pet.dialogue.DialogueContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PetSessionTickContinuation extends ContinuationImpl {
    public PetOverlayController controller;
    public DialogueContext starter;
    public long startTime;
    public Object result;
    public int stateBits;

    public final PetOverlayController owner;

    public PetSessionTickContinuation(PetOverlayController controller, Continuation completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // After the flag is set, maybeShowSpeech takes its null and 0.0 arguments as placeholders
        // and reads the saved starter and time.
        stateBits |= Integer.MIN_VALUE;
        return owner.maybeShowSpeech(null, 0.0d, this);
    }
}
