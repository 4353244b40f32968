package dev.galmelia.pixelpet.data;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.serialization.json.Json;
import v3.H;
import v3.M_2;
import v3.v0_2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Updates one cat's position inside the map kept under catPositions, leaving other cats' entries
 * as they were.
 */
@SuppressWarnings("unchecked")
public final class SaveCatPositionsEffect extends SuspendLambda implements Function2 {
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

   @Override
   public final Continuation create(Object prefs, Continuation completion) {
      SaveCatPositionsEffect copy = new SaveCatPositionsEffect(catId, posX, posY, completion);
      copy.prefs = prefs;
      return copy;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      return ((SaveCatPositionsEffect)create((Z.b_2)prefs, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Z0.b_2.U($result);
      Z.b_2 prefs = (Z.b_2)this.prefs;
      Json codecJson = BreedMapCodec.json;
      Z.e_2 key = PreferenceKeys.catPositions;
      // The stored value is cast to String before decoding; any other stored type throws
      // ClassCastException.
      Map map = BreedMapCodec.decodeBreedMap((String)prefs.c(key));
      Integer x = new Integer(this.posX);
      Integer y = new Integer(this.posY);
      Pair position = new Pair(x, y);
      String catId = this.catId;
      Pair entry = new Pair(catId, position);
      Map updated;
      // With no decoded entries the result holds only this cat; otherwise catId is replaced in
      // place or appended at the end.
      if (map.isEmpty()) {
         updated = r1.y_2.Y(entry);
      } else {
         // Example: {a=(1,2), b=(3,4)} with catId a and (5,6) gives {a=(5,6), b=(3,4)}, with order
         // unchanged.
         LinkedHashMap mutable = new LinkedHashMap<>(map);
         mutable.put(catId, position);
         updated = mutable;
      }

      // Each position is stored as a two-element [x, y] list.
      Map encodable = new LinkedHashMap<>(r1.y_2.X(updated.size()));
      for (Map.Entry item : (Set<Map.Entry>) updated.entrySet()) {
         Object id = item.getKey();
         Pair value = (Pair) item.getValue();
         encodable.put(id, r1.m_2.d0(new Integer[]{(Integer) value.getFirst(), (Integer) value.getSecond()}));
      }

      Json json = BreedMapCodec.json;
      json.getSerializersModule();
      // The encoded map is passed to prefs.e, unlike the prefs.d calls in the other effects.
      prefs.e(key, json.encodeToString(new H(v0_2.a, new v3.d_2(M_2.a, 0), 1), encodable));
      return Unit.INSTANCE;
   }
}
