package dev.galmelia.pixelpet.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Passes a bounded scale under scalePercent as an Integer; it returns Unit without suspending.
 */
@SuppressWarnings("unchecked")
public final class SetScalePercentEffect extends SuspendLambda implements Function2 {
   public Object prefs;
   public final int scalePercent;

   public SetScalePercentEffect(int scalePercent, Continuation completion) {
      super(2, completion);
      this.scalePercent = scalePercent;
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SetScalePercentEffect copy = new SetScalePercentEffect(scalePercent, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      return ((SetScalePercentEffect)create((Z.b_2)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Z0.b_2.U($result);
      Z.b_2 prefs = (Z.b_2)this.prefs;
      Z.e_2 key = PreferenceKeys.scalePercent;
      // Clamp to the 60..160 percent range.
      int clamped = B3.e_2.s(this.scalePercent, 60, 160);
      // The value passed is the result of B3.e_2.s with bounds 60 and 160, never the raw
      // scalePercent.
      prefs.d(key, new Integer(clamped));
      return Unit.INSTANCE;
   }
}
