/*
 * Edit step that writes enabled under soundEnabled, overwriting whatever was stored. create makes
 * a copy holding the MutablePreferences and the completion, and invoke runs that copy's body at
 * once; it returns Unit and never suspends.
 */
package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("unchecked")
public final class SetSoundEnabledEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   /**
    * Captured at construction and carried into each copy by create, so every run of one effect
    * writes the same value.
    */
   public final boolean enabled;

   public SetSoundEnabledEffect(boolean enabled, Continuation completion) {
      super(2, completion);
      this.enabled = enabled;
   }

   /** For Kotlin callers; the edit supplies the completion when it runs the effect. */
   public SetSoundEnabledEffect(boolean enabled) {
      this(enabled, null);
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SetSoundEnabledEffect copy = new SetSoundEnabledEffect(enabled, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to MutablePreferences, so any other argument type throws ClassCastException.
      return ((SetSoundEnabledEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      // Rethrows a failure result before the write; false is stored as a value, not by removing
      // the key.
      ResultKt.throwOnFailure($result);
      ((MutablePreferences)this.prefs).set(PreferenceKeys.soundEnabled, enabled);
      return Unit.INSTANCE;
   }
}
