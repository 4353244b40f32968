package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument suspend lambda applied to a MutablePreferences; it returns Unit without suspending.
 */
@SuppressWarnings("unchecked")
public final class SeedCatTimestampsEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   public final long timestampMillis;

   public SeedCatTimestampsEffect(long timestampMillis, Continuation completion) {
      super(2, completion);
      this.timestampMillis = timestampMillis;
   }

   /** For Kotlin callers; the edit supplies the completion when it runs the effect. */
   public SeedCatTimestampsEffect(long timestampMillis) {
      this(timestampMillis, null);
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SeedCatTimestampsEffect copy = new SeedCatTimestampsEffect(this.timestampMillis, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      // prefs is cast to MutablePreferences, so any other argument type throws ClassCastException.
      return ((SeedCatTimestampsEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      ResultKt.throwOnFailure($result);
      MutablePreferences prefs = (MutablePreferences)this.prefs;
      // catUpdatedAt gets timestampMillis on every run.
      prefs.set(PreferenceKeys.catUpdatedAt, new Long(this.timestampMillis));
      Preferences.Key key = PreferenceKeys.catBornAt;
      // The birth time is only written once.
      if (prefs.get(key) == null) {
         // Example: when prefs.get(key) already returns a value, a run at 5000 changes only catUpdatedAt.
         prefs.set(key, new Long(this.timestampMillis));
      }

      return Unit.INSTANCE;
   }
}
