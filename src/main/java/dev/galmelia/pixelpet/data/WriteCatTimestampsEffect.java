/*
 * Edit step that writes three timestamps in one run: the last feed time, the cat birth time and
 * the cat update time, each boxed as a Long. Unlike SeedCatTimestampsEffect, which keeps an
 * existing catBornAt, this effect overwrites catBornAt every time. create binds the
 * MutablePreferences to a copy and invoke runs it straight away without suspending.
 */
package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("unchecked")
public final class WriteCatTimestampsEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object prefs;
   public final long lastFedMillis;
   public final long catBornMillis;
   public final long catUpdatedMillis;

   /**
    * This is the only constructor, so the completion must always be passed explicitly, null
    * included.
    */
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
      return ((WriteCatTimestampsEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      ResultKt.throwOnFailure($result);
      MutablePreferences prefs = (MutablePreferences)this.prefs;
      // No order or range check ties the three values together; for example, a birth time later
      // than the update time is stored as given.
      prefs.set(PreferenceKeys.lastFedMillis, new Long(lastFedMillis));
      prefs.set(PreferenceKeys.catBornAt, new Long(catBornMillis));
      prefs.set(PreferenceKeys.catUpdatedAt, new Long(catUpdatedMillis));
      return Unit.INSTANCE;
   }
}
