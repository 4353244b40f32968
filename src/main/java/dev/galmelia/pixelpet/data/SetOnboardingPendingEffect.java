/*
 * Edit step that writes pending under onboardingPending. Only the two-argument constructor exists
 * here, so callers pass the completion, or null, themselves; create copies the effect with the
 * MutablePreferences and invoke runs the copy at once, returning Unit without suspending.
 */
package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("unchecked")
public final class SetOnboardingPendingEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   public final boolean pending;

   public SetOnboardingPendingEffect(boolean pending, Continuation completion) {
      super(2, completion);
      this.pending = pending;
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SetOnboardingPendingEffect copy = new SetOnboardingPendingEffect(pending, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to MutablePreferences, so any other argument type throws ClassCastException.
      return ((SetOnboardingPendingEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      // Passing false stores false explicitly rather than removing the key, so a later read sees a
      // value, not null.
      ResultKt.throwOnFailure($result);
      ((MutablePreferences)this.prefs).set(PreferenceKeys.onboardingPending, pending);
      return Unit.INSTANCE;
   }
}
