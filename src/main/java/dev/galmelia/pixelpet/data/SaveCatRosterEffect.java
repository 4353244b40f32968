/*
 * Edit step that replaces the whole cat roster under catsV3 with CatCollectionCodec's string
 * encoding of catRoster. create copies the effect with the MutablePreferences bound to prefs, and
 * invoke runs that copy at once, returning Unit without suspending.
 */
package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import model.CollectionState;

@SuppressWarnings("unchecked")
public final class SaveCatRosterEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   public final CollectionState catRoster;

   public SaveCatRosterEffect(CollectionState catRoster, Continuation completion) {
      super(2, completion);
      this.catRoster = catRoster;
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SaveCatRosterEffect copy = new SaveCatRosterEffect(catRoster, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to MutablePreferences, so any other argument type throws ClassCastException.
      return ((SaveCatRosterEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      ResultKt.throwOnFailure($result);
      MutablePreferences prefs = (MutablePreferences)this.prefs;
      // Nothing is merged with the previous value: whatever was stored under catsV3 is overwritten
      // in full.
      prefs.set(PreferenceKeys.catsV3, CatCollectionCodec.encode(catRoster));
      return Unit.INSTANCE;
   }
}
