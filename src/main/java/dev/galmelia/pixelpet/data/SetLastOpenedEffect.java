/*
 * Edit step that writes openedAtMillis, boxed as a Long, under lastOpenedAtMillis, overwriting any
 * earlier value. create copies the effect with the MutablePreferences and the completion, and
 * invoke runs the copy's body straight away; it returns Unit and never suspends.
 */
package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("unchecked")
public final class SetLastOpenedEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   /**
    * Stored unchanged with no range check, so zero or negative values are written as given.
    */
   public final long openedAtMillis;

   public SetLastOpenedEffect(long openedAtMillis, Continuation completion) {
      super(2, completion);
      this.openedAtMillis = openedAtMillis;
   }

   /** For Kotlin callers; the edit supplies the completion when it runs the effect. */
   public SetLastOpenedEffect(long openedAtMillis) {
      this(openedAtMillis, null);
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SetLastOpenedEffect copy = new SetLastOpenedEffect(openedAtMillis, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to MutablePreferences, so any other argument type throws ClassCastException.
      return ((SetLastOpenedEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      // throwOnFailure rethrows if the frame is resumed with a failure; invoke always passes Unit,
      // so that path matters only on an outside resume.
      ResultKt.throwOnFailure($result);
      ((MutablePreferences)this.prefs).set(PreferenceKeys.lastOpenedAtMillis, new Long(openedAtMillis));
      return Unit.INSTANCE;
   }
}
