package dev.galmelia.pixelpet.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument suspend lambda applied to a Z.b_2; it returns Unit without suspending.
 */
@SuppressWarnings("unchecked")
public final class SeedCatTimestampsEffect extends SuspendLambda implements Function2 {
   public Object prefs;
   public final long timestampMillis;

   public SeedCatTimestampsEffect(long timestampMillis, Continuation completion) {
      super(2, completion);
      this.timestampMillis = timestampMillis;
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SeedCatTimestampsEffect copy = new SeedCatTimestampsEffect(this.timestampMillis, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to Z.b_2, so any other argument type throws ClassCastException.
      return ((SeedCatTimestampsEffect)create((Z.b_2)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Z0.b_2.U($result);
      Z.b_2 prefs = (Z.b_2)this.prefs;
      // catUpdatedAt gets timestampMillis on every run.
      prefs.d(PreferenceKeys.catUpdatedAt, new Long(this.timestampMillis));
      Z.e_2 key = PreferenceKeys.catBornAt;
      // The birth time is only written once.
      if (prefs.c(key) == null) {
         // Example: when prefs.c already returns a value, a run at 5000 changes only catUpdatedAt.
         prefs.d(key, new Long(this.timestampMillis));
      }

      return Unit.INSTANCE;
   }
}
