/*
 * Holds the suspended frame of PetOverlayService.syncPets, with service, entries, items and state
 * keeping locals between resumptions, result taking the resume value, and owner naming the
 * service.
 */
package app.pet;

import dev.galmelia.pixelpet.overlay.PetOverlayService;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OverlayStartContinuation extends ContinuationImpl {
    public PetOverlayService service;
    public Map entries;
    public List items;
    public Object state;
    public int stateBits;
    public Object result;

    public final PetOverlayService owner;

    public OverlayStartContinuation(PetOverlayService service, Continuation completion) {
        super(completion);
        this.owner = service;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // Setting the sign bit flags a resumption, so syncPets, re-entered with a null state,
        // restores its locals from this object.
        stateBits |= Integer.MIN_VALUE;
        return PetOverlayService.syncPets(owner, null, this);
    }
}
