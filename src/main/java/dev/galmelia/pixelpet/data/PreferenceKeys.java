/*
 * Holds the typed DataStore preference keys that the effect classes in this package read and
 * write; each key pairs a stored name with the value type the store expects for it.
 */
package dev.galmelia.pixelpet.data;

import androidx.datastore.preferences.core.Preferences;

public abstract class PreferenceKeys {
   /**
    * Written by both SavePetStateEffect and WriteCatTimestampsEffect, so whichever of them runs
    * later leaves its value.
    */
   public static final Preferences.Key<Long> lastFedMillis = new Preferences.Key<>("last_fed_millis");
   /**
    * Whole-pet position written by SavePetStateEffect, kept apart from the per-cat positions under
    * catPositions.
    */
   public static final Preferences.Key<Integer> posX = new Preferences.Key<>("pos_x");
   public static final Preferences.Key<Integer> posY = new Preferences.Key<>("pos_y");
   public static final Preferences.Key<String> activeSkin = new Preferences.Key<>("active_skin");
   /** The one string setting, the active skin; setStringKeyAction writes it. */
   public static final Preferences.Key<String> stringSetting = activeSkin;

   /** Flag for notification reactions. */
   public static final Preferences.Key<Boolean> notifReactionsEnabled = new Preferences.Key<>("notif_reactions_enabled");

   /** Scale as percent; written clamped to 60..160. */
   public static final Preferences.Key<Integer> scalePercent = new Preferences.Key<>("scale_percent");
   public static final Preferences.Key<String> accountId = new Preferences.Key<>("account_id");
   public static final Preferences.Key<Long> catUpdatedAt = new Preferences.Key<>("cat_updated_at");
   /**
    * SeedCatTimestampsEffect sets this only when it is absent, but WriteCatTimestampsEffect
    * overwrites it every time.
    */
   public static final Preferences.Key<Long> catBornAt = new Preferences.Key<>("cat_born_at");
   /**
    * Holds CatCollectionCodec's string encoding of the full roster, written by
    * SaveCatRosterEffect.
    */
   public static final Preferences.Key<String> catsV3 = new Preferences.Key<>("cats_v3");
   /**
    * JSON map from cat id to an [x, y] integer list, rewritten in full by SaveCatPositionsEffect.
    */
   public static final Preferences.Key<String> catPositions = new Preferences.Key<>("cat_positions");
   public static final Preferences.Key<Boolean> soundEnabled = new Preferences.Key<>("sound_enabled");
   public static final Preferences.Key<Boolean> wanderEnabled = new Preferences.Key<>("wander_enabled");
   public static final Preferences.Key<Boolean> chatterEnabled = new Preferences.Key<>("chatter_enabled");
   public static final Preferences.Key<Long> lastOpenedAtMillis = new Preferences.Key<>("last_opened_at_millis");
   public static final Preferences.Key<Boolean> onboardingPending = new Preferences.Key<>("onboarding_pending");
}
