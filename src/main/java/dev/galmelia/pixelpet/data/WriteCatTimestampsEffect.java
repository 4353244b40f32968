package dev.galmelia.pixelpet.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Passes all three timestamps unconditionally, so unlike SeedCatTimestampsEffect it replaces an
 * existing catBornAt.
 */
@SuppressWarnings("unchecked")
public final class WriteCatTimestampsEffect extends SuspendLambda implements Function2 {
   public Object prefs;
   public final long lastFedMillis;
   public final long catBornMillis;
   public final long catUpdatedMillis;

   public WriteCatTimestampsEffect(long lastFedMillis, long catBornMillis, long catUpdatedMillis, Continuation completion) {
      super(2, completion);
      this.lastFedMillis = lastFedMillis;
      this.catBornMillis = catBornMillis;
      this.catUpdatedMillis = catUpdatedMillis;
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      WriteCatTimestampsEffect copy = new WriteCatTimestampsEffect(lastFedMillis, catBornMillis, catUpdatedMillis, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      return ((WriteCatTimestampsEffect)create((Z.b_2)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      Z.e_2 lastFedKey = PreferenceKeys.lastFedMillis;
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Z0.b_2.U($result);
      Z.b_2 prefs = (Z.b_2)this.prefs;
      // Values are boxed as Long and passed in the order lastFed, born, updated.
      prefs.d(lastFedKey, new Long(lastFedMillis));
      prefs.d(PreferenceKeys.catBornAt, new Long(catBornMillis));
      prefs.d(PreferenceKeys.catUpdatedAt, new Long(catUpdatedMillis));
      return Unit.INSTANCE;
   }
}
