/*
 * Feeds values collected from coroutine flows into a PetOverlayService, so one collector class
 * serves two flows, chosen by the kind passed in at construction. The collector reads and calls
 * into the service's overlays map, stopping flag and syncPets, so it acts on whatever state the
 * service holds at emit time.
 */
package app.pet;

import dev.galmelia.pixelpet.overlay.PetOverlayService;

import java.util.Collection;
import java.util.Iterator;

import model.CollectionState;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

// kind 0 syncs the service's pets from each collected state;
// any other kind passes each collected value to every overlay as its display scale.
public final class OverlayCollector implements FlowCollector {
    public final int kind;
    public final PetOverlayService service;

    public OverlayCollector(PetOverlayService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (kind) {
            case 0:
                // syncPets may suspend, and when it does its COROUTINE_SUSPENDED marker must be
                // returned unchanged so the caller suspends too; any other result is replaced by
                // Unit.
                Object syncPets = PetOverlayService.syncPets(service, (CollectionState) obj, continuation);
                if (syncPets != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return syncPets;
            default:
                // The emitted value must be a Number; it is truncated to int, so 1.7 becomes 1.
                int intValue = ((Number) obj).intValue();
                // Scale updates are ignored once the service is stopping, yet emit still returns
                // Unit so collection carries on.
                if (!service.stopping) {
                    Collection collection = service.overlays.values();
                    Iterator iterator = collection.iterator();
                    while (iterator.hasNext()) {
                        ((PetOverlayController) iterator.next()).setDisplayScale(intValue);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
