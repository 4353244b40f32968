package dev.galmelia.pixelpet.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import pet.PetSnapshot;

/**
 * Copies four snapshot fields under their keys: lastFedMillis as Long, positions as Integer,
 * activeSkin as is.
 */
@SuppressWarnings("unchecked")
public final class SavePetStateEffect extends SuspendLambda implements Function2 {
   public Object prefs;
   public final PetSnapshot state;

   public SavePetStateEffect(PetSnapshot state, Continuation completion) {
      super(2, completion);
      this.state = state;
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SavePetStateEffect copy = new SavePetStateEffect(state, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to Z.b_2, so any other argument type throws ClassCastException.
      return ((SavePetStateEffect)create((Z.b_2)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      Z.e_2 lastFedMillis = PreferenceKeys.lastFedMillis;
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Z0.b_2.U($result);
      Z.b_2 prefs = (Z.b_2)this.prefs;
      // The snapshot is read when the lambda runs, not when it is created.
      PetSnapshot state = this.state;
      prefs.d(lastFedMillis, new Long(state.lastFedMillis));
      prefs.d(PreferenceKeys.posX, new Integer(state.posX));
      prefs.d(PreferenceKeys.posY, new Integer(state.posY));
      prefs.d(PreferenceKeys.activeSkin, state.activeSkin);
      return Unit.INSTANCE;
   }
}
