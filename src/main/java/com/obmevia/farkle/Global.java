/*
 * Application-wide constants and a little shared static state: debug flags, screen orientation,
 * timing values in milliseconds, scoring targets, battle settings, experience rewards and arcade
 * award tables. setOrientation derives the orientation from a width and a height and stores it in
 * the static field. getNumGemsForCargoUpgrade reads the player's current maximum cargo space from
 * AppRMS and looks up the gem price of the next expansion.
 */
package com.obmevia.farkle;

public class Global
{
   public static final boolean DEBUG_GOOGLE_SIGN_IN_ACTIVE = true;
   public static boolean DEBUG_VERSION;
   public static boolean LOGGING_ENABLED;

   public static final boolean IS_BETA_VERSION = false;

   public static final float MIN_ASPECT_RATIO = 1.7f;

   //GLOBAL VARS
   public static enum ORIENTATION { PORTRAIT, LANDSCAPE }
   /**
    * Shared mutable state, overwritten by each setOrientation call.
    */
   public static ORIENTATION orientation = ORIENTATION.PORTRAIT;

   public static ORIENTATION setOrientation(int w_, int h_)
   {
      // Landscape only when the height is strictly less than the width; a square size counts as
      // portrait.
      orientation = (h_ < w_) ? Global.ORIENTATION.LANDSCAPE :
         Global.ORIENTATION.PORTRAIT;
      return orientation;
   }

   /**
    * Ten minutes: 10 * 60 * 1000 = 600000 ms.
    */
   public static final long DURATION_MILLIS_ENTITY_VISIT =
      (10L * 60 * 1000L);

   /**
    * Four minutes in milliseconds.
    */
   public static final long MILLIS_UNTIL_NEXT_INTERSTITIAL_AD =
      (4L * 60 * 1000);

   /**
    * Four hours: 4 * 60 * 60 * 1000 = 14400000 ms.
    */
   public static final long MILLIS_UNTIL_NEXT_REWARDED_AD =
      (4L * 60 * 60 * 1000);

   // The number of millis that must elapse before another
   // entity such as a pirate or kraken will appear again
   public static final long MIN_MILLIS_BETWEEN_ENTITY_APPEARANCES =
         (2L * 60 * 60 * 1000);

   // GAME CONSTANTS
   public static final int PTS_TO_WIN_SHORT = 5000;
   public static final int PTS_TO_WIN_MED   = 7500;
   public static final int PTS_TO_WIN_LONG  = 10000;

   // BATTLE GAME CONSTANTS
   public static final int GOB_POINTS_PIRATE  = 0;
   public static final int POINTS_TO_WIN_PIRATE = 5000;
   public static final int THREE_FARKLE_PENALTY_PIRATE = 0;

   public static final int NUM_GEMS_TO_REPAIR_A_CARGO_SPACE = 25;

   public static final int NUM_CANNON_ALLOWED_IN_PIRATE_BATTLE   = 5;
   public static final int NUM_HARPOONS_ALLOWED_IN_KRAKEN_BATTLE = 5;

   public static final int GOB_POINTS_KRAKEN  = 300;
   public static final int POINTS_TO_WIN_KRAKEN = 10000;
   public static final int THREE_FARKLE_PENALTY_KRAKEN = 1000;

   public static final int STARTING_GEM_BANK_BALANCE = 100;
   public static final int STARTING_SAIL_FLAGS       = 20;

   // dice animation duration
   public static final long DICE_ROLL_ONTO_SCREEN_DURATION  = 400 ;
   public static final long DICE_MOVE_BETWEEN_ROWS_DURATION = 300;

   // how many millis to wait between the steps of an ai's turn
   public static final long  MILLIS_AI_WAIT_BEFORE_STARTING_TURN = 1000L;
   public static final long  MILLIS_AI_WAIT_AFTER_ROLL_BEFORE_PICKING_DICE = 300L;
   public static final long  MILLIS_AI_WAIT_AFTER_SELECTING_DICE = 800L;

   /**
    * Used in place of the normal step delays and the 400 ms roll-on duration when the fast AI mode
    * is active.
    */
   public static final long  MILLIS_FOR_ACCELERATED_AI_TURN_STEPS = 10L;

   public static final long SHIP_MOVE_ONE_SPACE_MILLIS = 400L;

   public static final int ABSOLUTE_MAX_CARGO_SPACE = 10;
   public static final int INITIAL_CARGO_SPACE = 3;

   public static final int EXP_CARGO_HOLD_EXPANSION = 100;

   public static final int EXP_WIN_VS_AI_5000  = 50;
   public static final int EXP_WIN_VS_AI_7500  = 75;
   public static final int EXP_WIN_VS_AI_10000 = 100;
   public static final int EXP_LOSS_VS_AI      = 10;
   public static final int EXP_FINISH_PVP_GAME = 10;
   public static final int EXP_BUY_DICE_SET    = 500;
   public static final int EXP_CLAIM_PORT_BONUS = 100;
   public static final int EXP_PORT_ARRIVAL     = 20;
   public static final int EXP_ARCADE_PER_1K_AFTER_5K = 10;

   public static final int CARGO_SPACE_DAMAGE_FROM_PIRATE_LOSS = 1;
   public static final int CARGO_SPACE_DAMAGE_FROM_KRAKEN_LOSS = 1;

   public static int getNumGemsForCargoUpgrade()
   {
      // The price depends only on the stored maximum cargo space, not on how much cargo is used.
      int maxCargo = AppRMS.getMaxCargoSpace();

      if (maxCargo == Global.ABSOLUTE_MAX_CARGO_SPACE)
      {
         // cargo hold can't be expanded any further
         return 1000000;
      }

      // Turns the cargo size into an index starting at the initial size, e.g. a hold of 5 gives
      // index 2.
      maxCargo -= Global.INITIAL_CARGO_SPACE;

      // Seven prices cover hold sizes 3 through 9, from INITIAL_CARGO_SPACE up to one below
      // ABSOLUTE_MAX_CARGO_SPACE; for example, size 9 gives index 6, which is 500 gems.
      int[] upgradeArr = new int[]{
         100,
         100,
         200,
         200,
         300,
         400,
         500,
      };

      return upgradeArr[maxCargo];
   }

   public static final long MIN_CARGO_SPACE_FOR_ENTITY_ENCOUNTERS = 2;
   public static final long MIN_USER_LEVEL_FOR_ENTITY_ENCOUNTERS = 2;

   //ENUMERATIONS
   public static enum TUTORIAL
   {
      FIRST_ROLL,
      FIRST_FARKLE,
      SCOREABLE,
      HOT_DICE
   }

   enum REWARD_TIER
   {
      ONE,
      TWO,
      THREE
   }

   enum REWARD_REASON
   {
      GAME_SINGLE_VS_AI,
      GAME_MULTI_PVP,
      GAME_ARCADE,
      AD_VIEW,
      KRAKEN_BATTLE,
      PIRATE_BATTLE
   }

   enum REWARD_TYPE
   {
      GEM,
      FLAG,
      TOKEN,
      HARPOON,
      CANNON
   }

   // the length of time that the user has to tap back
   // before app exits completely
   public static final long EXIT_APP_BACK_KEY_WINDOW = 2000;

   public static final int ARCADE_TOKENS_FOR_10K = 5;
   public static final int ARCADE_GEMS_FOR_10K = 100;
   public static final int ARCADE_FLAGS_FOR_10K = 10;
   public static final int ARCADE_CANNON_HARPOONS_FOR_10K = 10;

   /**
    * Each of the four arcade award tables has ten entries, and the values never decrease from one
    * entry to the next.
    */
   public static final int ARCADE_GEM_AWARDS[] = new int[]
   {
      1,
      2,
      4,
      6,
      8,
      16,
      25,
      35,
      50,
      75
   };

   public static final int ARCADE_FLAGS_AWARDS[] = new int[]
   {
      1,
      1,
      2,
      3,
      4,
      5,
      6,
      7,
      8,
      9
   };

   public static final int ARCADE_TOKEN_AWARDS[] = new int[]
   {
      0,
      0,
      0,
      1,
      1,
      2,
      2,
      3,
      3,
      4
   };

   public static final int ARCADE_CANNON_HARPOON_AWARDS[] = new int[]
   {
      1,
      1,
      1,
      2,
      2,
      3,
      4,
      4,
      5,
      5
   };

} // Global
