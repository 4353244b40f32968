/*
 * Edit step that records one cat's position inside the JSON map stored under catPositions. It
 * decodes the stored string with BreedMapCodec, adds or replaces the entry for catId with the pair
 * (posX, posY), turns every pair into an [x, y] list and writes the re-encoded JSON back under the
 * same key. create binds the MutablePreferences to a fresh copy and invoke runs that copy at once,
 * so the body returns Unit without suspending.
 */
package dev.galmelia.pixelpet.data;

import kotlin.Pair;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SaveCatPositionsEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Set only on the copy made by create; invokeSuspend casts it to MutablePreferences.
    */
   public Object prefs;
   public final String catId;
   public final int posX;
   public final int posY;

   public SaveCatPositionsEffect(String catId, int posX, int posY, Continuation completion) {
      super(2, completion);
      this.catId = catId;
      this.posX = posX;
      this.posY = posY;
   }

   /** For Kotlin callers; the edit supplies the completion when it runs the effect. */
   public SaveCatPositionsEffect(String catId, int posX, int posY) {
      this(catId, posX, posY, null);
   }

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SaveCatPositionsEffect copy = new SaveCatPositionsEffect(catId, posX, posY, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      return ((SaveCatPositionsEffect)create((MutablePreferences)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      ResultKt.throwOnFailure($result);
      MutablePreferences prefs = (MutablePreferences)this.prefs;
      Preferences.Key key = PreferenceKeys.catPositions;
      // The raw result of prefs.get goes straight to the decoder, and that result is null when the
      // key was never written.
      Map map = BreedMapCodec.decodeCatPositions((String)prefs.get(key));
      Integer x = new Integer(this.posX);
      Integer y = new Integer(this.posY);
      Pair position = new Pair(x, y);
      String catId = this.catId;
      Pair entry = new Pair(catId, position);
      Map updated;
      // An empty decoded map yields a single-entry map. Otherwise a copy keeps the existing
      // insertion order and put overwrites a cat already present, so an id never appears twice.
      // Example: stored {a:[1,2]} with catId "b", posX 5, posY 6 becomes {a:[1,2], b:[5,6]}; with
      // catId "a" it becomes {a:[5,6]}.
      if (map.isEmpty()) {
         updated = MapsKt.mapOf(entry);
      } else {
         LinkedHashMap mutable = new LinkedHashMap<>(map);
         mutable.put(catId, position);
         updated = mutable;
      }

      // Each position is stored as a two-element [x, y] list.
      Map encodable = new LinkedHashMap<>(MapsKt.mapCapacity(updated.size()));
      // The entry order of updated carries into encodable, so the written JSON lists the cats in
      // that same order.
      for (Map.Entry item : (Set<Map.Entry>) updated.entrySet()) {
         Object id = item.getKey();
         Pair value = (Pair) item.getValue();
         encodable.put(id, ArraysKt.asList(new Integer[]{(Integer) value.getFirst(), (Integer) value.getSecond()}));
      }

      // Uses the shared Json instance from BreedMapCodec, the class whose decodeCatPositions read
      // the stored value above.
      Json json = BreedMapCodec.json;
      // The encoded map is stored with prefs.set, as in the other effects.
      prefs.set(key, json.encodeToString(new LinkedHashMapSerializer(StringSerializer.INSTANCE, new ArrayListSerializer(IntSerializer.INSTANCE)), encodable));
      return Unit.INSTANCE;
   }
}
