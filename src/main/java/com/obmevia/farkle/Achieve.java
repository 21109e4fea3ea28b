package com.obmevia.farkle;

import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

// responsible for awarding achievements to the user
class Achieve {
    private static final String TAG = "Achieve";

    // ===========================
    // ID's
    // ===========================
    public final static int ID_BOLD_ROLLER              = 0;
    public final static int ID_DEFEAT_ANNE_5_TIMES      = 1;
    public final static int ID_DEFEAT_DIEGO_5_TIMES     = 2;
    public final static int ID_DEFEAT_PIERCE_5_TIMES    = 3;
    public final static int ID_MONSTER_HUNTER           = 4;
    public final static int ID_HIGH_SEAS_DEFENDER       = 5;
    public final static int ID_SAIL_AROUND_THE_WORLD    = 6;
    public final static int ID_WE_ARE_THE_CHAMPIONS     = 6;
    public final static int ID_RING_THE_BELL            = 7;
    public final static int ID_STRAIGHT_AS_AN_ARROW     = 8;
    public final static int ID_ONE_OF_A_KIND            = 9;
    public final static int ID_TOO_BAD                  = 10;
    public final static int ID_RUM_RUNNER               = 11;
    public final static int ID_SOOO_SPICY               = 12;
    public final static int ID_LAP_OF_LUXURY            = 13;
    public final static int ID_SO_I_STARTED_BLASTIN     = 14;
    public final static int ID_NEW_DICE                 = 15;
    public final static int ID_SMART_SHOPPER            = 16;

    // Arrays of the above ID's divided into standard and incremental achievements
    public static final int stdAchievementsIDs[] = {
            ID_BOLD_ROLLER,
            ID_WE_ARE_THE_CHAMPIONS,
            ID_RING_THE_BELL,
            ID_STRAIGHT_AS_AN_ARROW,
            ID_ONE_OF_A_KIND,
            ID_TOO_BAD,
            ID_NEW_DICE,
            ID_SMART_SHOPPER
    };

    /**
     * Only IDs in this list have their earned-minus-reported gap replayed at sign-in; an
     * incremental achievement left out never catches up.
     */
    public static final int incrAchievementsIDs[] = {
            ID_DEFEAT_ANNE_5_TIMES,
            ID_DEFEAT_DIEGO_5_TIMES,
            ID_DEFEAT_PIERCE_5_TIMES,
            ID_MONSTER_HUNTER,
            ID_HIGH_SEAS_DEFENDER,
            ID_RUM_RUNNER,
            ID_SOOO_SPICY,
            ID_LAP_OF_LUXURY,
            ID_SO_I_STARTED_BLASTIN
    };

    /**
     * Used only for log lines, looked up by ID value, so the order must follow the ID constants
     * (17 entries, 0 to 16).
     */
    private static final String achievementNames[] = {
            "ID_BOLD_ROLLER",
            "ID_DEFEAT_ANNE_5_TIMES",
            "ID_DEFEAT_DIEGO_5_TIMES",
            "ID_DEFEAT_PIERCE_5_TIMES",
            "ID_MONSTER_HUNTER",
            "ID_HIGH_SEAS_DEFENDER",
            "ID_WE_ARE_THE_CHAMPIONS",
            "ID_RING_THE_BELL",
            "ID_STRAIGHT_AS_AN_ARROW",
            "ID_ONE_OF_A_KIND",
            "ID_TOO_BAD",
            "ID_RUM_RUNNER",
            "ID_SOOO_SPICY",
            "ID_LAP_OF_LUXURY",
            "ID_SO_I_STARTED_BLASTIN",
            "ID_NEW_DICE",
            "ID_SMART_SHOPPER"
    };

    // ===========================
    // Fields
    // ===========================
    private MainActivity mainActivity;
    // ===========================
    // Constructor
    // ===========================
    public Achieve(MainActivity ma) {
        mainActivity = ma;
    }

    // ===========================
    // Get unique id, private
    // ===========================

    // map from internal id to Google AchievementsClient unique id
    private String getUniqueGoogleAchievementID(int idx) {
        // Returns null for any idx without a case; both callers log or return on null before
        // touching achievementNames, so an unknown idx never indexes past the array.
        switch (idx) {
            case ID_BOLD_ROLLER:                return mainActivity.getString(R.string.achievement_bold_roller);
            case ID_DEFEAT_ANNE_5_TIMES:        return mainActivity.getString(R.string.achievement_defeat_anne_5_times);
            case ID_DEFEAT_DIEGO_5_TIMES:       return mainActivity.getString(R.string.achievement_defeat_diego_5_times);
            case ID_DEFEAT_PIERCE_5_TIMES:      return mainActivity.getString(R.string.achievement_defeat_pierce_5_times);
            case ID_MONSTER_HUNTER:             return mainActivity.getString(R.string.achievement_monster_hunter);
            case ID_HIGH_SEAS_DEFENDER:         return mainActivity.getString(R.string.achievement_high_seas_defender);
            case ID_WE_ARE_THE_CHAMPIONS:       return mainActivity.getString(R.string.achievement_we_are_the_champions);
            case ID_RING_THE_BELL:              return mainActivity.getString(R.string.achievement_ring_the_bell);
            case ID_STRAIGHT_AS_AN_ARROW:       return mainActivity.getString(R.string.achievement_straight_as_an_arrow);
            case ID_ONE_OF_A_KIND:              return mainActivity.getString(R.string.achievement_one_of_a_kind);
            case ID_TOO_BAD:                    return mainActivity.getString(R.string.achievement_too_bad);
            case ID_RUM_RUNNER:                 return mainActivity.getString(R.string.achievement_rum_runner);
            case ID_SOOO_SPICY:                 return mainActivity.getString(R.string.achievement_sooo_spicy);
            case ID_LAP_OF_LUXURY:              return mainActivity.getString(R.string.achievement_lap_of_luxury);
            case ID_SO_I_STARTED_BLASTIN:       return mainActivity.getString(R.string.achievement_so_i_started_blasting);
            case ID_NEW_DICE:                   return mainActivity.getString(R.string.achievement_new_dice_buyer);
            case ID_SMART_SHOPPER:              return mainActivity.getString(R.string.achievement_smart_shopper);
            default:
                return null;
        }
    }

    // ===========================
    // Non event members
    // ===========================
    public void unlockAchievement(int achievementIdx) {
        try {
            // Attempt to unlock the achievement if not already unlocked
            // If the user is not signed in, success means that the achievement earned
            // will be recorded.
            // If the user IS signed in, success means that the achievement info
            // was sent to Google
            String achievementID = getUniqueGoogleAchievementID(achievementIdx);
            if (achievementID == null) {
                AppUtils.log(TAG, "unknown achievement idx: " + achievementIdx);
                return;
            }

            // skip if already reported to Google Play (-1: not earned, 0: earned locally only)
            int achievementState = AppRMS.getAchievementState(achievementIdx);
            // Only states -1 and 0 continue, so repeat calls after a successful report cost one
            // state read and do nothing else.
            if (-1 != achievementState && 0 != achievementState) {
                return;
            }

            // record the achievement locally
            AppRMS.setAchievementState(achievementIdx, 0);

            // see if signed in with Google...if not, the achievement is reported
            // later when a signin is successful
            if (mainActivity.appGoo.getIsSignedIn()) {
                AchievementsClient achievementsClient = Games.getAchievementsClient(
                        mainActivity, mainActivity.appGoo.getGoogleSignInAccount());
                achievementsClient.unlock(achievementID);
                // Marked reported right after the unlock request is issued; the task returned by
                // unlock is not observed here.
                AppRMS.setAchievementState(achievementIdx, 1);

                // update analytics
                mainActivity.appTracker.reportAchievement(achievementID);
            }
            AppUtils.log(TAG, "reportAchievement: " + achievementNames[achievementIdx] +", " + achievementID);
        } // end try
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end unlockAchievement

    // Makes sure any achievements earned while not signed in now get reported to Google Play Games.
    // Does nothing unless the user is signed in.
    public void reportUnreportedAchievementsIfSignedIn() {
        try {
            // Check if the user is signed in. If not, nothing can be reported
            if (!mainActivity.appGoo.getIsSignedIn()) {
                AppUtils.log(TAG, "reportUnreportedAchievementsIfSignedIn: not signed in!");
                return;
            }

            // validate standard achievements
            for (int i=0; i<stdAchievementsIDs.length; ++i) {
                int achievementID = stdAchievementsIDs[i];
                int achievementState = AppRMS.getAchievementState(achievementID);
                // State 0 passes the check in unlockAchievement, so this call performs the
                // deferred report and moves the state to 1.
                if (0 == achievementState) {
                    AppUtils.log(TAG, "Found an achievement that wasn't reported!!!: " + achievementID + ", "
                            + achievementNames[achievementID]);
                    unlockAchievement(achievementID);
                }
            } // end for i

            // validated incremental achievements
            for (int i=0; i<incrAchievementsIDs.length; ++i) {
                int achievementID = incrAchievementsIDs[i];
                int incrNum = AppRMS.getIncrementAchievementLevelEarned(achievementID);
                int incrNumReported = AppRMS.getIncrementAchievementLevelReported(achievementID);
                // Example: earned 4, reported 1 gives 3, sent in one increment call; zero or
                // negative gaps send nothing.
                int incrNumUnreported = incrNum - incrNumReported;
                if (incrNumUnreported > 0) {
                    // Already counted as earned, so only sent and marked reported here.
                    Games.getAchievementsClient(mainActivity, mainActivity.appGoo.getGoogleSignInAccount())
                            .increment(getUniqueGoogleAchievementID(achievementID), incrNumUnreported);
                    AppRMS.incrIncrementalAchievementLevelReported(achievementID, incrNumUnreported);
                }
            } // end for i
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end reportUnreportedAchievementsIfSignedIn

    public void launchAchievements() {
        try {
            // only launch if user signed in
            if (mainActivity.appGoo.getIsSignedIn()) {
                AchievementsClient achievementsClient = Games.getAchievementsClient(
                        mainActivity, mainActivity.appGoo.getGoogleSignInAccount());
                achievementsClient.getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                try {
                                    if (mainActivity != null && intent != null) {
                                        // The result comes back through the activity's
                                        // onActivityResult with this request code.
                                        mainActivity.startActivityForResult(intent, MainActivity.RC_ACHIEVEMENT_UI);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } // end if user signed in
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end launchAchievements

    public void incrHotDiceCountAndCheckForAchievements() {
        try {
            // add 1 to the count of hot dice
            AppRMS.incrHotDiceCount();

            // check for the achievement
            if (AppRMS.getHotDiceCount() >= 5) {
                // if already unlocked nothing will happen
                unlockAchievement(ID_BOLD_ROLLER);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end incrHotDiceCountAndCheckForAchievements

    /**
     * numToIncrement is not range checked here; every caller in this class passes a positive
     * amount.
     */
    public void incrementAchievement(int achievementIdx, int numToIncrement) {
        try {
            AppUtils.log(TAG, "incrementAchievement: idx: " + achievementIdx + ", numToIncr: " + numToIncrement);
            String uniqueID = getUniqueGoogleAchievementID(achievementIdx);
            if (uniqueID == null) { return; }

            // update the locally stored earned level
            AppRMS.incrIncrementalAchievementLevelEarned(achievementIdx, numToIncrement);

            // see if signed in with Google...if not, the increment is
            // reported later when a signin is successful
            if (mainActivity.appGoo.getIsSignedIn()) {
                AchievementsClient achievementsClient = Games.getAchievementsClient(mainActivity,
                        mainActivity.appGoo.getGoogleSignInAccount());
                achievementsClient.increment(uniqueID, numToIncrement);

                // update last reported level
                AppRMS.incrIncrementalAchievementLevelReported(achievementIdx, numToIncrement);
            } // end if signed in
        } // end try
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end incrementAchievement

    public void reportWinAgainstAI(int aiOpponentIdx) {
        try {
            // figure out which PVC achievement to report...then increment the achievement
            switch (aiOpponentIdx) {
                case AppRMS.AI_0:
                    incrementAchievement(ID_DEFEAT_ANNE_5_TIMES, 1);
                    break;
                case AppRMS.AI_1:
                    incrementAchievement(ID_DEFEAT_DIEGO_5_TIMES, 1);
                    break;
                case AppRMS.AI_2:
                    incrementAchievement(ID_DEFEAT_PIERCE_5_TIMES, 1);
                    break;
                case AppRMS.AI_KRAKEN:
                    incrementAchievement(ID_MONSTER_HUNTER,1);
                    break;
                case AppRMS.AI_PIRATE:
                    incrementAchievement(ID_HIGH_SEAS_DEFENDER,1);
                    break;
            } // end switch

            // check if all PVC games won
            if (AppRMS.getNumTimesPVCGameWonForAllPointTotals(AppRMS.AI_0) > 0 &&
                    AppRMS.getNumTimesPVCGameWonForAllPointTotals(AppRMS.AI_1) > 0 &&
                    AppRMS.getNumTimesPVCGameWonForAllPointTotals(AppRMS.AI_2) > 0)
            {
                // if already unlocked, no effect is made
                unlockAchievement(ID_WE_ARE_THE_CHAMPIONS);
            }
        } // end try
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end reportWinAgainstAI

    public void reportArcadeGameOver(int score) {
        try {
            // check for ring the bell achievement (score > 10,000)
            if (score > 10000) {
                // if already unlocked nothing will happen
                unlockAchievement(ID_RING_THE_BELL);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end reportArcadeGameOver

    public void reportDiceAchievements(ArrayList<Integer> diceVals) {
        try {
            // make sure it is the human player. The AI must not unlock these achievements
            if (AppRMS.getUserPlayerIdx() != AppRMS.getCurrentPlayerIdx()) {
                return;
            }

            // convert the vec of dice to a count array...ie convert {2,5,4,6,2,1} to {1,2,0,1,1,1}
            int diceCountArr[] = Scorer.count(diceVals);

            // check for straight achievement
            if (Scorer.isStraight(diceCountArr) > 0) {
                unlockAchievement(ID_STRAIGHT_AS_AN_ARROW);
                // With six dice a straight uses each face once, so it cannot also be six of a
                // kind; returning skips nothing.
                return;
            } // end if straight

            // check for 6 of kind achievement
            if (Scorer.isSixOfAKind(diceCountArr) > 0) {
                // see if it is 6 of kind for ones
                if (diceCountArr[0] == 6) {
                    unlockAchievement(ID_ONE_OF_A_KIND);
                }
            } // end if 6 of kind
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end reportDiceAchievements

    public void reportBadLuckAchievement() {
        try
        {
            // check to see if user or AI
            int currPlayerIdx = AppRMS.getCurrentPlayerIdx();
            int userPlayerIdx = AppRMS.getUserPlayerIdx();
            if (userPlayerIdx != currPlayerIdx) {
                AppUtils.log(TAG, "reportBadLuckAchievement: not human player! playerIdx: " + userPlayerIdx +
                        ", currentPlayerIdx: " + currPlayerIdx);
                return;
            }

            // check if enough farkles in a row to get achievement
            int numInARow = AppRMS.getNumFarklesInARow();
            // Five or more farkles in a row; the streak count itself is kept by AppRMS.
            if (numInARow >= 5) {
                unlockAchievement(ID_TOO_BAD);
            } else {
                // not really an error, just not ready to report achievement yet
                AppUtils.log(TAG, "reportBadLuckAchievement: not reporting...num Farkles is " + numInARow);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end reportBadLuckAchievement

    public void reportSellingCargoAchievements() {
        try
        {
            // cargo type index, achievement to increment
            incrCargoAchievement(TradeGood.ITEM_RUM, ID_RUM_RUNNER);
            incrCargoAchievement(TradeGood.ITEM_SPICES, ID_SOOO_SPICY);
            incrCargoAchievement(TradeGood.ITEM_LUXURIES, ID_LAP_OF_LUXURY);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end reportSellingCargoAchievements

    private void incrCargoAchievement(int cargoTypeIdx, int achievementID) {
        try
        {
            int numInitialSharesInCargoWhenShipArrivedAtPort =
                    AppRMS.getNumSharesInCargoWhenShipArrivedInPort(cargoTypeIdx);
            int numSharesInCargoNow = AppRMS.getNumSharesInCargo(cargoTypeIdx);
            // Example: 8 shares on arrival and 3 now gives 5 sold, reported as an increment of 5;
            // no change or a larger count now reports nothing.
            int numSharesSold = numInitialSharesInCargoWhenShipArrivedAtPort - numSharesInCargoNow;
            AppUtils.log(TAG, "incrCargoAchievement: cargoIdx: " + cargoTypeIdx + ", achievementID: " + achievementID +
                    ", numWhenArrived: " + numInitialSharesInCargoWhenShipArrivedAtPort +
                    ", numInCargoNow: " + numSharesInCargoNow);
            if (numSharesSold > 0) {
                incrementAchievement(achievementID, numSharesSold);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end incrCargoAchievement

    public void incrCannonFireAchievement() {
        try
        {
            // only count if user fired the cannon
            if (AppRMS.getUserPlayerIdx() != AppRMS.getCurrentPlayerIdx()) {
                return;
            }
            incrementAchievement(ID_SO_I_STARTED_BLASTIN, 1);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end incrCannonFireAchievement

    public void reportDiceSetPurchaseAchievement() {
        try {
            // Idempotent through the state check in unlockAchievement, so repeat purchases are
            // harmless.
            unlockAchievement(ID_NEW_DICE);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end reportDiceSetPurchaseAchievement

    public void reportDealPurchaseAchievement() {
        try {
            unlockAchievement(ID_SMART_SHOPPER);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    } // end reportDealPurchaseAchievement
}// end class
