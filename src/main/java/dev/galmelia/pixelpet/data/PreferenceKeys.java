package dev.galmelia.pixelpet.data;

/**
 * Value types passed under these keys in this package: Long for the millisecond and timestamp
 * keys, Integer for posX, posY and scalePercent, and Boolean for the flags.
 */
public abstract class PreferenceKeys {
   public static final Z.e_2 lastFedMillis = new Z.e_2("last_fed_millis");
   public static final Z.e_2 posX = new Z.e_2("pos_x");
   public static final Z.e_2 posY = new Z.e_2("pos_y");
   public static final Z.e_2 activeSkin = new Z.e_2("active_skin");

   /** Flag for notification reactions. */
   public static final Z.e_2 notifReactionsEnabled = new Z.e_2("notif_reactions_enabled");

   /** Scale as percent; written clamped to 60..160. */
   public static final Z.e_2 scalePercent = new Z.e_2("scale_percent");
   public static final Z.e_2 accountId = new Z.e_2("account_id");
   public static final Z.e_2 catUpdatedAt = new Z.e_2("cat_updated_at");
   public static final Z.e_2 catBornAt = new Z.e_2("cat_born_at");
   /**
    * catsV3 holds CatCollectionCodec output; catPositions holds a JSON string from BreedMapCodec.
    */
   public static final Z.e_2 catsV3 = new Z.e_2("cats_v3");
   public static final Z.e_2 catPositions = new Z.e_2("cat_positions");
   public static final Z.e_2 soundEnabled = new Z.e_2("sound_enabled");
   public static final Z.e_2 wanderEnabled = new Z.e_2("wander_enabled");
   public static final Z.e_2 chatterEnabled = new Z.e_2("chatter_enabled");
   public static final Z.e_2 lastOpenedAtMillis = new Z.e_2("last_opened_at_millis");
   public static final Z.e_2 onboardingPending = new Z.e_2("onboarding_pending");
}
