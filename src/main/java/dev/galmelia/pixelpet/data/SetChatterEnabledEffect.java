package dev.galmelia.pixelpet.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Passes the captured flag under chatterEnabled, autoboxed to Boolean; it returns Unit without
 * suspending.
 */
@SuppressWarnings("unchecked")
public final class SetChatterEnabledEffect extends SuspendLambda implements Function2 {
   public Object prefs;
   public final boolean enabled;

   public SetChatterEnabledEffect(boolean enabled, Continuation completion) {
      super(2, completion);
      this.enabled = enabled;
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SetChatterEnabledEffect copy = new SetChatterEnabledEffect(enabled, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to Z.b_2, so any other argument type throws ClassCastException.
      return ((SetChatterEnabledEffect)create((Z.b_2)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Z0.b_2.U($result);
      ((Z.b_2)this.prefs).d(PreferenceKeys.chatterEnabled, enabled);
      return Unit.INSTANCE;
   }
}
