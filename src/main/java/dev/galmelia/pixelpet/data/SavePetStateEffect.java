/*
 * Edit step that writes one PetSnapshot into four preference keys: the last feed time, the x and y
 * position and the active skin. As in the sibling effects, create binds the MutablePreferences to
 * a copy and invoke runs it straight away, so nothing suspends.
 */
package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import model.PetSnapshot;

@SuppressWarnings("unchecked")
public final class SavePetStateEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   public final PetSnapshot state;

   public SavePetStateEffect(PetSnapshot state, Continuation completion) {
      super(2, completion);
      this.state = state;
   }

   /** For Kotlin callers; the edit supplies the completion when it runs the effect. */
   public SavePetStateEffect(PetSnapshot state) {
      this(state, null);
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SavePetStateEffect copy = new SavePetStateEffect(state, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to MutablePreferences, so any other argument type throws ClassCastException.
      return ((SavePetStateEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      ResultKt.throwOnFailure($result);
      MutablePreferences prefs = (MutablePreferences)this.prefs;
      // Each value is boxed to match its key's Long or Integer type; lastFedMillis is also written
      // by WriteCatTimestampsEffect, so whichever runs later wins.
      prefs.set(PreferenceKeys.lastFedMillis, new Long(state.lastFedMillis));
      prefs.set(PreferenceKeys.posX, new Integer(state.posX));
      prefs.set(PreferenceKeys.posY, new Integer(state.posY));
      // activeSkin is the same key object as PreferenceKeys.stringSetting.
      prefs.set(PreferenceKeys.activeSkin, state.activeSkin);
      return Unit.INSTANCE;
   }
}
