/*
 * Edit step that stores enabled under notifReactionsEnabled, replacing any previous value. The
 * one-argument constructor leaves the completion null; create makes the runnable copy holding the
 * MutablePreferences and the completion, and invoke runs it immediately, returning Unit without
 * suspending.
 */
package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("unchecked")
public final class SetNotifReactionsEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   public final boolean enabled;

   public SetNotifReactionsEffect(boolean enabled, Continuation completion) {
      super(2, completion);
      this.enabled = enabled;
   }

   /** For Kotlin callers; the edit supplies the completion when it runs the effect. */
   public SetNotifReactionsEffect(boolean enabled) {
      this(enabled, null);
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      // Only the copy gets prefs; the constructed instance keeps it null.
      SetNotifReactionsEffect copy = new SetNotifReactionsEffect(enabled, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to MutablePreferences, so any other argument type throws ClassCastException.
      return ((SetNotifReactionsEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      // Rethrows a failed resume result before writing; a direct invoke passes Unit and goes on.
      ResultKt.throwOnFailure($result);
      ((MutablePreferences)this.prefs).set(PreferenceKeys.notifReactionsEnabled, enabled);
      return Unit.INSTANCE;
   }
}
