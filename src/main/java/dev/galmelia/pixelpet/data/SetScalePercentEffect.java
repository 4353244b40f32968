package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.ranges.RangesKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Passes a bounded scale under scalePercent as an Integer; it returns Unit without suspending.
 */
@SuppressWarnings("unchecked")
public final class SetScalePercentEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   public final int scalePercent;

   public SetScalePercentEffect(int scalePercent, Continuation completion) {
      super(2, completion);
      this.scalePercent = scalePercent;
   }

   /** For Kotlin callers; the edit supplies the completion when it runs the effect. */
   public SetScalePercentEffect(int scalePercent) {
      this(scalePercent, null);
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SetScalePercentEffect copy = new SetScalePercentEffect(scalePercent, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      return ((SetScalePercentEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      ResultKt.throwOnFailure($result);
      MutablePreferences prefs = (MutablePreferences)this.prefs;
      // Clamp to the 60..160 percent range.
      int clamped = RangesKt.coerceIn(this.scalePercent, 60, 160);
      // The value passed is the result of RangesKt.coerceIn with bounds 60 and 160, never the raw
      // scalePercent.
      prefs.set(PreferenceKeys.scalePercent, new Integer(clamped));
      return Unit.INSTANCE;
   }
}
