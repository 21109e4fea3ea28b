/*
 * Persists the game's state in one Android SharedPreferences file through static getters and
 * setters: dice and row state, turn and player order, per-player turn scores, game type and its
 * rules, the gem, flag, token, harpoon and cannon counts, cargo and ship damage, experience and
 * level, completion statistics and achievement progress. initialize must run first, because every
 * method reads through the shared settings object and writes through the single shared editor
 * created there. Most writes end with apply, so values can be read back at once while the disk
 * write finishes later. Per-player scores are kept as comma-joined strings that are parsed back
 * into lists, and rule values such as the farkle penalty are read through the current game type.
 * The class also holds the fixed point values for scoring combinations.
 */
package com.obmevia.farkle;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every member is static and the class keeps no state beyond the preferences handles, so
 * initialize has to be called before any other method; until then settings and editor are null and
 * any read or write throws a NullPointerException.
 */
@SuppressWarnings({"ElementsNumberLimit", "ChainedMethodCall", "VariableIsNotStoredOnStack", "ScalarVariableNeverWritten", "VariableMayBeInlined", "BooleanMethodWithNegationSign", "SimplifiableConditionalExpression"})
public class AppRMS {

    // Joins the fields of every list this class stores as one string: per-player turn scores,
    // owned dice sets and the news event fields. getScoresForPlayer also tolerates whitespace
    // around it when splitting, while getDiceSetsOwned splits on the bare comma.
    public static final String SAVE_DELIM = ",";

    // Fixed points for the special combinations; the getNumPointsFor methods near the end of the
    // class return these values unchanged.
    public static final int PTS_STRAIGHT = 1500;
    public static final int PTS_DOUBLE_TRIPLETS = 2500;
    public static final int PTS_3_PAIR = 750;
    // Player indices run from 0 to 3 and select which of the four score keys a player's turn list
    // is stored under; an index outside this range matches no case in the score helpers.
    public static final int PLAYER_1 = 0;
    public static final int PLAYER_2 = 1;
    public static final int PLAYER_3 = 2;
    public static final int PLAYER_4 = 3;

    // Sentinel stored as the next route index; getNextRouteIdx also returns it when no route was
    // ever saved, and doWeHaveADestination compares against it.
    public static final int NO_DESTINATION_CHOSEN = -1;

    // Name of the single preferences file that initialize opens in private mode; every key below
    // lives in this one file.
    public static final String PREFS_NAME = "FAR_SETTINGS";

    private static final String TAG = "AppRMS";
    // Set once by initialize and shared by every read in the class.
    private static SharedPreferences settings;
    // One editor created in initialize and reused for every write, so changes from different
    // methods pass through the same object before each apply or commit.
    private static SharedPreferences.Editor editor;
    // Kept from initialize, where it supplies the preferences file.
    private static MainActivity mainActivity;
    private static final String PREF_CURRENT_PORT_IDX = "CURRENT_PORT_IDX";
    // Per-slot keys are built by appending the cargo index, for example CARGO_3. The index is all
    // digits, so these keys never collide with the CARGO_ON_ARRIVAL_ and CARGO_PRICE_ keys that
    // start with the same letters.
    private static final String PREF_CARGO_PREFIX = "CARGO_";
    private static final String PREF_CARGO_ON_PORT_ARRIVAL_PREFIX = "CARGO_ON_ARRIVAL_";
    private static final String PREF_MAX_CARGO_SPACE = "MAX_CARGO_SPACE";
    private static final String PREF_CARGO_PRICE_PREFIX = "CARGO_PRICE_";
    private static final String PREF_BANK_TOTAL = "BANK_TOTAL";
    private static final String PREF_CURRENT_SHIP_ROUTE_DAY = "CURRENT_SHIP_ROUTE_DAY";
    private static final String PREF_SHIP_IN_PORT = "SHIP_IN_PORT";
    private static final String PREF_NEXT_ROUTE_IDX = "NEXT_ROUTE_IDX";
    private static final String PREF_CURRENT_ROUTE_IDX = "CURRENT_ROUTE_IDX";
    private static final String PREF_NUM_FARKLES_IN_A_ROW = "NUM_FARKLES_IN_A_ROW";
    private static final String PREF_NUM_SAIL_FLAGS = "NUM_SAIL_FLAGS";
    private static final String PREF_NUM_GEMS_AWARDED_FOR_GAME_OVER = "NUM_GEMS_AWARDED";
    private static final String PREF_NUM_TOKENS_AWARDED_FOR_GAME_OVER = "NUM_TOKENS_AWARDED_FOR_GAME_OVER";
    private static final String PREF_NUM_HARPOONS_AWARDED_FOR_GAME_OVER = "NUM_HARPOONS_AWARDED_FOR_GAME_OVER";
    private static final String PREF_NUM_CANNON_AWARDED_FOR_GAME_OVER = "NUM_CANNON_AWARDED_FOR_GAME_OVER";
    private static final String PREF_AWARD_TYPE_FOR_GAME_OVER = "AWARD_TYPE_FOR_GAME_OVER";
    private static final String PREF_NUM_FLAGS_AWARDED_FOR_GAME_OVER = "NUM_FLAGS_AWARDED";
    private static final String PREF_LAST_CHANCE = "LAST_CHANCE";
    private static final String PREF_AI_OPPONENT_IDX = "AI_OPPONENT_IDX";
    private static final String PREF_DICE_SET_IN_STOCK_IDX = "DICE_SET_IN_STOCK_IDX";
    private static final String PREF_NUM_ARCADE_TOKENS = "NUM_ARCADE_TOKENS";
    private static final String PREF_TIME_NEXT_AD_AVAILABLE = "TIME_NEXT_AD_AVAILABLE";
    private static final String PREF_NEWS_EVENT = "NEWS_EVENT";
    private static final String PREF_DICE_SETS_OWNED = "DICE_SETS_OWNED";
    private static final String PREF_DOING_AI_TURN = "DOING_AI_TURN";
    private static final String PREF_AI_STATE = "AI_STATE";

    // Deal records are stored under this prefix plus the deal index, so changing the prefix makes
    // getDeal read null for every deal saved earlier.
    private static final String PREF_DEAL_PREFIX = "DEALS_V4_";
    private static final String PREF_TS_INTERSTITIAL_OR_REWARD_SHOWN = "TS_INTERSTITIAL_OR_REWARD_SHOWN";
    private static final String PREF_NUM_REVIEW_Q_ASKED = "NUM_REVIEW_Q_ASKED";

    // Opponent indices select which pair of per-opponent statistic keys incrPVCGameCompleted and
    // the getNumTimesPVC methods use; an index outside 0 to 4 matches no case and leaves the
    // statistics untouched or reads 0.
    public static final int AI_PIRATE = 4;
    public static final int AI_KRAKEN = 3;
    public static final int AI_2 = 2;
    public static final int AI_1 = 1;
    public static final int AI_0 = 0;
    public static final long TIME_INTERVAL_FOR_TEN_GAME_FLAG_REFILL = 10000;
    public static final int MAX_NUM_START_TEN_GAME_FLAGS = 3;

    private static final String PREF_STAT_NUM_FLAGS_SPENT = "STAT_NUM_FLAGS_SPENT";
    private static final String PREF_SHOW_SCOREABLE_DICE_INDICATORS = "SHOW_SCOREABLE_DICE_INDICATORS";
    private static final String PREF_TUT_FIRST_ROLL = "TUT_FIRST_ROLL";
    private static final String PREF_TUT_FIRST_FARKLE = "TUT_FIRST_FARKLE";
    private static final String PREF_TUT_SCOREABLE = "TUT_SCOREABLE";
    private static final String PREF_TUT_HOT_DICE = "TUT_HOT_DICE";
    private static final String PREF_NUM_HARPOONS_OWNED = "NUM_HARPOONS_OWNED";
    private static final String PREF_NUM_CANNON_OWNED = "NUM_CANNON_OWNED";
    private static final String PREF_NUM_HARPOONS_IN_BATTLE = "NUM_HARPOONS_IN_BATTLE";
    private static final String PREF_NUM_CANNON_IN_BATTLE = "NUM_CANNON_IN_BATTLE";
    private static final String PREF_KRAKEN_VISIBLE_UNTIL_TS = "KRAKEN_VISIBLE_UNTIL_TS";
    private static final String PREF_PIRATE_VISIBLE_UNTIL_TS = "PIRATE_VISIBLE_UNTIL_TS";
    private static final String PREF_SHIP_CARGO_DAMAGE = "SHIP_CARGO_DAMAGE";
    private static final String PREF_ENTITY_ROUTE_IDX = "ENTITY_ROUTE_IDX";
    private static final String PREF_ENTITY_ROUTE_POINT_IDX = "ENTITY_ROUTE_POINT_IDX";

    // Points for three of a kind of each face. Ones score 1000 rather than 100, and the other
    // faces score face times 100; getNumPointsForSixOfAKind multiplies these values.
    public static final int PTS_3_6S = 600;
    public static final int PTS_3_5S = 500;
    public static final int PTS_3_4S = 400;
    public static final int PTS_3_3S = 300;
    public static final int PTS_3_2S = 200;
    public static final int PTS_3_1S = 1000;

    private static final String PREF_GEMS_AWARDED_FOR_LEVEL_UP = "GEMS_AWARDED_FOR_LEVEL_UP";
    private static final String PREF_USER_LEVELED_UP = "USER_LEVELED_UP";

    // Multipliers applied to the three-of-a-kind value; for example four 4s would be 400 times 2 =
    // 800, and six 5s are 500 times 4 = 2000.
    public static final int MULT_SIX_OF_A_KIND = 4;
    public static final int MULT_FIVE_OF_A_KIND = 3;
    public static final int MULT_FOUR_OF_A_KIND = 2;

    private static final String PREF_NUM_PLAYERS = "NUM_PLAYERS";
    private static final String PREF_CURRENT_PLAY_LIST = "CURRENT_PLAY_LIST";
    private static final String PREF_DICE_VALUE_LIST = "DICE_VALUE_LIST";
    private static final String PREF_SOUND_STATE = "SOUND_STATE";
    private static final String PREF_GAME_ROUND_IDX = "GAME_ROUND_IDX";
    private static final String PREF_GAME_TYPE = "GAME_TYPE";
    private static final String PREF_NUM_POINTS_TO_ON_BOARD = "NUM_POINTS_TO_ON_BOARD";
    private static final String PREF_NUM_POINTS_TO_END_GAME = "NUM_POINTS_TO_END_GAME";
    private static final String PREF_FARKLE_PENALTY = "FARKLE_PENALTY";
    private static final String PREF_TEMP_SCORE = "TEMP_SCORE";
    private static final String PREF_USER_SCORE_ARCADE_GAME = "USER_SCORE_TEN_GAME";
    private static final String PREF_STAT_NUM_ARCADE_COMPLETED = "STAT_NUM_ARCADE_COMPLETED";
    private static final String PREF_STAT_ARCADE_HIGH_SCORE = "STAT_ARCADE_HIGH_SCORE";
    private static final String PREF_STAT_NUM_ARCADE_10K_COMPLETED = "STAT_NUM_ARCADE_10K_COMPLETED";
    private static final String PREF_USER_LEVEL = "USER_LEVEL";
    private static final String PREF_USER_EXPERIENCE = "USER_EXPERIENCE";
    private static final String PREF_EXP_SINCE_LAST_LOBBY = "EXP_SINCE_LAST_LOBBY";
    private static final String PREF_CURRENT_PLAYER_IDX = "CURRENT_PLAYER_IDX";
    private static final String PREF_DICE_PREFIX = "DICE_";
    private static final String PREF_ACTIVE_GAME_FLAG = "ACTIVE_GAME_FLAG";
    private static final String PREF_FARKLED_LAST_TURN = "FARKLED_LAST_TURN";
    private static final String PREF_TURN_ACTIVE = "TURN_ACTIVE";
    private static final String PREF_HOT_DICE_COUNT = "HOT_DICE_COUNT";
    private static final String PREF_ROW_1_EMPTY_PREFIX = "ROW_1_EMPTY_";
    private static final String PREF_ROW_2_EMPTY_PREFIX = "ROW_2_EMPTY_";

    private static final String PREF_SCORES_P3 = "SCORES_P3";
    private static final String PREF_SCORES_P2 = "SCORES_P2";
    private static final String PREF_SCORES_P1 = "SCORES_P1";
    // Achievement states stored per achievement key; getAchievementState returns
    // ACHIEVEMENT_NOT_DONE for any key that was never written.
    public static final int ACHIEVEMENT_COMPLETE_AND_REPORTED = 1;
    public static final int ACHIEVEMENT_COMPLETE_NOT_REPORTED = 0;
    public static final int ACHIEVEMENT_NOT_DONE = -1;
    private static final String PREF_ACHIEVEMENT_STATE_PREFIX = "ACHIEVEMENT_";
    private static final String PREF_SCORES_P4 = "SCORES_P4";
    private static final String PREF_DICE_SET_IDX = "DICE_SET_IDX";
    // Arcade round scores are stored under this prefix plus the round index, from 0 up to
    // NUM_ROUNDS_IN_ARCADE_GAME minus 1.
    private static final String PREF_SCORE_FOR_EACH_ROUND_PREFIX = "SCORE_ROUND_";
    private static final String PREF_STAT_NUM_PORTS_VISITED = "STAT_NUM_PORTS_VISITED";
    private static final String PREF_STAT_NUM_PVP_COMPLETED = "STAT_NUM_PVP_COMPLETED";
    // Statistic keys are these prefixes with the winning score appended, for example the AI_2 win
    // prefix plus 5000, so each target score keeps its own completed and won counts per opponent.
    private static final String PREF_STAT_N_COMPLETED_V_ANNE = "STAT_N_COMPLETED_V_ANNE_";
    private static final String PREF_STAT_N_COMPLETED_V_DIEGO = "STAT_N_COMPLETED_V_DIEGO_";
    private static final String PREF_STAT_N_COMPLETED_V_PIERCE = "STAT_N_COMPLETED_V_PIERCE_";
    private static final String PREF_STAT_N_COMPLETED_V_KRAKEN = "STAT_N_COMPLETED_V_KRAKEN_";
    private static final String PREF_STAT_N_COMPLETED_V_PIRATE = "STAT_N_COMPLETED_V_PIRATE_";
    private static final String PREF_STAT_N_WON_V_ANNE = "STAT_N_WON_V_ANNE_";
    private static final String PREF_STAT_N_WON_V_DIEGO = "STAT_N_WON_V_DIEGO_";
    private static final String PREF_STAT_N_WON_V_PIERCE = "STAT_N_WON_V_PIERCE_";
    private static final String PREF_STAT_N_WON_V_KRAKEN = "STAT_N_WON_V_KRAKEN_";
    private static final String PREF_STAT_N_WON_V_PIRATE = "STAT_N_WON_V_PIRATE_";

    // Snapshot keys filled by saveUserAIGamePrefsBeforeEntityAttack and read back by
    // restoreAIGamePrefsAfterEntityAttack; nothing else in the class touches them.
    private static final String PREF_SAVE_AI_OPPONENT = "SAVE_AI_OPPONENT";
    private static final String PREF_SAVE_GOB_POINTS = "SAVE_GOB_POINTS";
    private static final String PREF_SAVE_THREE_FARKLE_PENALTY = "SAVE_THREE_FARKLE_PENALTY";
    private static final String PREF_SAVE_PTS_TO_WIN = "SAVE_PTS_TO_WIN";

    // Incremental achievements keep two separate running totals per key, one earned and one
    // reported, each built from its own prefix and the achievement key.
    private static final String PREF_ACHIEVEMENT_INCREMENTAL_REPORTED_PREFIX = "INCR_REPORTED_";
    private static final String PREF_ACHIEVEMENT_INCREMENTAL_EARNED_PREFIX = "INCR_EARNED_";

    // Must run before any other call. It opens the preferences file in private mode and creates
    // the one editor that every later write goes through; calling it again replaces both handles.
    public static void initialize(MainActivity inMainActivity) {

        mainActivity = inMainActivity;
        settings = mainActivity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        editor = settings.edit();

    }

    // Sound defaults to on when the key has never been written.
    public static boolean getAreSoundEffectsEnabled() {

        return settings.getBoolean(PREF_SOUND_STATE, true);

    }

    // Reads the current value, default included, and stores its inverse, so the first toggle on a
    // fresh install turns sound off.
    public static void toggleSoundState() {

        boolean soundState = getAreSoundEffectsEnabled();

        editor.putBoolean(PREF_SOUND_STATE, !soundState);
        editor.apply();

    }

    // Arcade games always play to 10000 whatever is stored. Pass-and-play and single-AI games read
    // the stored target, defaulting to 10000, and any other game type value also gives 10000.
    public static int getNumPointsToEndGame() {

        switch (AppRMS.getGameType()) {

            case MULTI_PASS_N_PLAY:
            case SINGLE_AI:

                return settings.getInt(PREF_NUM_POINTS_TO_END_GAME, 10000);

            case ARCADE:

                return 10000;

        }
        return 10000;
    }

    // Stores the target for non-arcade games; while the game type is ARCADE, getNumPointsToEndGame
    // ignores it.
    public static void setPrefNumPointsToEndGame(int numPoints) {

        editor.putInt(PREF_NUM_POINTS_TO_END_GAME, numPoints);
        editor.apply();

    }
    // Stores the minimum points needed to get on the board; it only takes effect in pass-and-play
    // and single-AI games.
    public static void setPrefNumPointsToOnBoard(int numPoints){

        editor.putInt(PREF_NUM_POINTS_TO_ON_BOARD, numPoints);
        editor.apply();

    }
    // Arcade forces 0, meaning no entry threshold; the other two game types read the stored value,
    // defaulting to 0.
    public static int getPrefNumPointsToOnBoard(){

        switch (AppRMS.getGameType()) {

            case MULTI_PASS_N_PLAY:
            case SINGLE_AI:

                return settings.getInt(PREF_NUM_POINTS_TO_ON_BOARD, 0);

            case ARCADE:

                return 0;

        }
        return 0;

    }

    // Stores the points deducted for each group of three consecutive farkles; it takes effect in
    // non-arcade games only.
    public static void setPref3FarklePenalty(int pointPenalty){

        editor.putInt(PREF_FARKLE_PENALTY, pointPenalty);
        editor.apply();

    }
    // Returns 0 in arcade so no penalty applies there; the other game types read the stored value,
    // defaulting to 0. getTotalScoreForPlayer multiplies this by the number of farkle groups.
    public static int get3FarklePenalty(){

        switch (AppRMS.getGameType()) {

            case MULTI_PASS_N_PLAY:
            case SINGLE_AI:

                return settings.getInt(PREF_FARKLE_PENALTY, 0);

            case ARCADE:

                return 0;

        }
        return 0;
    }

    // The local user is always seated as PLAYER_1, so that player's score key holds the user's
    // turns.
    public static int getUserPlayerIdx() {

        return PLAYER_1;
    }

    // Holds the points banked so far in the turn in progress; clearScores resets it to 0.
    public static void setTempScore(int tempScore) {

        editor.putInt(PREF_TEMP_SCORE, tempScore);
        editor.apply();

    }

    public static int getTempScore() {

        return settings.getInt(PREF_TEMP_SCORE, 0);
    }

    // Stores the running arcade total; it is read back by getUserScoreArcadeGame and reset to 0 by
    // clearScores.
    public static void setUserScoreTenGame(int runningTotal) {

        editor.putInt(PREF_USER_SCORE_ARCADE_GAME, runningTotal);
        editor.apply();

    }

    // Adds every stored turn entry as saved, negative entries included, then subtracts the farkle
    // penalty once for each group of three farkles. For example, turns 500, 0, 0, 0, 300 with a
    // penalty of 500 give 800 minus 500 = 300. In arcade both the penalty and the group count are
    // 0, so the total is the plain sum.
    public static int getTotalScoreForPlayer(int playerIdx) {

        ArrayList<Integer> allScoresForPlayer = getScoresForPlayer(playerIdx);
        int totalScore = 0;

        for (int scoreIdx = 0; scoreIdx < allScoresForPlayer.size(); scoreIdx++) {
            totalScore = totalScore + allScoresForPlayer.get(scoreIdx);
        }

        int numGroupsOf3ConsecutiveFarkles = getNumGroupsOf3ConsecutiveFarkles(playerIdx);
        totalScore = totalScore - (AppRMS.get3FarklePenalty() * numGroupsOf3ConsecutiveFarkles);

        return totalScore;
    }

    public static int getUserScoreArcadeGame() {

        return (settings.getInt(PREF_USER_SCORE_ARCADE_GAME, 0));
    }


    // Each dice position in a row keeps its own flag under the row prefix plus the position index.
    public static void setRow1PositionEmptyFlag(int posIdx, boolean isEmpty) {

        editor.putBoolean(PREF_ROW_1_EMPTY_PREFIX + posIdx, isEmpty);
        editor.apply();

    }

    // An unset position reads as empty (true), so a new install starts with both rows clear.
    public static boolean getRow1PositionEmptyFlag(int posIdx) {

        return settings.getBoolean(PREF_ROW_1_EMPTY_PREFIX + posIdx, true);

    }

    public static void setRow2PositionEmptyFlag(int posIdx, boolean isEmpty) {

        editor.putBoolean(PREF_ROW_2_EMPTY_PREFIX + posIdx, isEmpty);
        editor.apply();

    }

    public static boolean getRow2PositionEmptyFlag(int posIdx) {

        return settings.getBoolean(PREF_ROW_2_EMPTY_PREFIX + posIdx, true);

    }

    // Marks positions 0 to NUM_DICE minus 1 as empty one at a time, with an apply after each
    // position.
    public static void emptyRow1() {

        for (int posIdx = 0; posIdx < DiceManager.NUM_DICE; posIdx++) {

            setRow1PositionEmptyFlag(posIdx, true);

        }
    }

    public static void emptyRow2() {

        for (int posIdx = 0; posIdx < DiceManager.NUM_DICE; posIdx++) {

            setRow2PositionEmptyFlag(posIdx, true);

        }

    }

    // Returns one slot per arcade round. Rounds never written read 0, while rounds reset by
    // clearScores read -1, so callers can tell a cleared round from one that scored 0 only after
    // clearScores has run.
    public static int[] getScoreForEachRound() {

        int[] scoreForEachRound = new int[ScreenGame.NUM_ROUNDS_IN_ARCADE_GAME];

        for (int roundIdx = 0; roundIdx < ScreenGame.NUM_ROUNDS_IN_ARCADE_GAME; roundIdx++) {

            scoreForEachRound[roundIdx] = settings.getInt(PREF_SCORE_FOR_EACH_ROUND_PREFIX + roundIdx, 0);

        }

        return scoreForEachRound;

    }

    // An index outside 0 to NUM_ROUNDS_IN_ARCADE_GAME minus 1 is ignored without writing anything.
    public static void setScoreForRound(int score, int roundIdx) {

        if (roundIdx < 0 || roundIdx >= ScreenGame.NUM_ROUNDS_IN_ARCADE_GAME) {

            return;

        }

        editor.putInt(PREF_SCORE_FOR_EACH_ROUND_PREFIX + roundIdx, score);
        editor.apply();
    }

    // Defaults to 0, the first round.
    public static int getGameRoundIdx() {

        return settings.getInt(PREF_GAME_ROUND_IDX, 0);
    }

    // Stops increasing once the index equals NUM_ROUNDS_IN_ARCADE_GAME, so it can rest one past
    // the last valid round index; callers can test for that value to detect that every round has
    // been played. The value is written back even when it did not change.
    public static void incrGameRoundIdx() {

        int gameRoundIdx = getGameRoundIdx();

        if (gameRoundIdx < ScreenGame.NUM_ROUNDS_IN_ARCADE_GAME) {

            gameRoundIdx++;

        }

        setGameRoundIdx(gameRoundIdx);

    }

    public static void setGameRoundIdx(int gameRoundIdx) {

        editor.putInt(PREF_GAME_ROUND_IDX, gameRoundIdx);
        editor.apply();
    }

    // These codes are persisted for the game type, so changing a number changes how saved games
    // read back.
    private static final int GAME_TYPE_ARCADE = 0;
    private static final int GAME_TYPE_PASS_N_PLAY = 1;
    private static final int GAME_TYPE_SINGLE_AI = 2;

    // A missing key or any unrecognised stored code falls through the default label to ARCADE, so
    // corrupt or old values never cause an exception here.
    public static ScreenGame.GAME_TYPE getGameType() {

        int gameType = settings.getInt(PREF_GAME_TYPE, GAME_TYPE_ARCADE);

        switch (gameType) {

            default:
            case GAME_TYPE_ARCADE:

                return ScreenGame.GAME_TYPE.ARCADE;

            case GAME_TYPE_PASS_N_PLAY:

                return ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY;

            case GAME_TYPE_SINGLE_AI:

                return ScreenGame.GAME_TYPE.SINGLE_AI;

        }

    }

    // Maps each enum value to its stored code. A null argument throws a NullPointerException at
    // the switch, and an enum value without a case writes nothing, although apply still runs.
    public static void setGameType(ScreenGame.GAME_TYPE gameType) {

        switch (gameType) {

            case ARCADE:

                editor.putInt(PREF_GAME_TYPE, GAME_TYPE_ARCADE);
                break;

            case MULTI_PASS_N_PLAY:

                editor.putInt(PREF_GAME_TYPE, GAME_TYPE_PASS_N_PLAY);
                break;

            case SINGLE_AI:

                editor.putInt(PREF_GAME_TYPE, GAME_TYPE_SINGLE_AI);
                break;

        }

        editor.apply();
    }

    // Resets the arcade total and the turn score to 0, marks every arcade round -1, then removes
    // all four players' turn lists, so each player's score list reads back empty.
    public static void clearScores() {

        setUserScoreTenGame(0);
        setTempScore(0);

        for (int roundIdx = 0; roundIdx < ScreenGame.NUM_ROUNDS_IN_ARCADE_GAME; roundIdx++) {

            setScoreForRound(-1, roundIdx);

        }

        clearScoresForPlayer(PLAYER_1);
        clearScoresForPlayer(PLAYER_2);
        clearScoresForPlayer(PLAYER_3);
        clearScoresForPlayer(PLAYER_4);

    }

    // Removes the player's whole comma-joined turn list; an index outside 0 to 3 removes nothing.
    private static void clearScoresForPlayer(int playerIdx) {

        switch (playerIdx) {

            case PLAYER_1:

                editor.remove(PREF_SCORES_P1);
                break;

            case PLAYER_2:

                editor.remove(PREF_SCORES_P2);
                break;

            case PLAYER_3:

                editor.remove(PREF_SCORES_P3);
                break;

            case PLAYER_4:

                editor.remove(PREF_SCORES_P4);
                break;

        }

        editor.apply();
    }

    // Defaults to false when no roll has been recorded.
    public static boolean getFarkledLastRoll() {

        return settings.getBoolean(PREF_FARKLED_LAST_TURN, false);

    }

    public static void setFarkledLastRoll(boolean didFarkle) {

        editor.putBoolean(PREF_FARKLED_LAST_TURN, didFarkle);
        editor.apply();

    }

    // Defaults to dice set 0.
    public static int getDiceSetIdx() {

        return settings.getInt(PREF_DICE_SET_IDX, 0);
    }

    public static void setDiceSetIdx(int newDiceSetIdx) {

        editor.putInt(PREF_DICE_SET_IDX, newDiceSetIdx);
        editor.apply();
    }

    // Counts runs of three zero-point turns in non-arcade games and returns 0 in arcade. The count
    // resets to 0 after each full run, so runs never overlap: six zeros in a row count as 2, and
    // 0, 0, 500, 0, 0, 0 counts as 1. A positive turn breaks a run, while a negative entry neither
    // extends nor breaks it, so 0, -1, 0, 0 still counts as 1.
    public static int getNumGroupsOf3ConsecutiveFarkles(int playerIdx) {

        ScreenGame.GAME_TYPE gametype = getGameType();

        if ((ScreenGame.GAME_TYPE.SINGLE_AI != gametype) && (ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY != gametype)) {

            return 0;

        }

        ArrayList<Integer> scores = getScoresForPlayer(playerIdx);
        int numGroupsOf3Farkles = 0;
        int numConsecutiveFarkles = 0;

        for (int scoreIdx = 0; scoreIdx < scores.size(); scoreIdx++) {

            int score = scores.get(scoreIdx);

            if (score == 0) {

                if (numConsecutiveFarkles < 3) {

                    numConsecutiveFarkles++;

                }

                if (3 == numConsecutiveFarkles) {

                    numGroupsOf3Farkles++;
                    numConsecutiveFarkles = 0;

                }

            } else if (score > 0) {

                numConsecutiveFarkles = 0;

            }

        }

        return numGroupsOf3Farkles;

    }

    // Returns an empty list when the player has no stored string, including for an index outside 0
    // to 3. Otherwise the string is split on commas, ignoring whitespace around them, and each
    // part is parsed as an int; a part that is not a number throws a NumberFormatException. For
    // example "500, 0,-1" gives [500, 0, -1].
    public static ArrayList<Integer> getScoresForPlayer(int playerIdx) {

        String playerScoreString = getPlayerScoreString(playerIdx);

        ArrayList<Integer> playerScores = new ArrayList<>();

        if (null == playerScoreString || 0 == playerScoreString.length()) {

            return playerScores;

        }

        List<String> playerScoreStringList = Arrays.asList(playerScoreString.split("\\s*" + SAVE_DELIM + "\\s*"));

        for (int scoreIdx = 0; scoreIdx < playerScoreStringList.size(); scoreIdx++) {

            int score = Integer.parseInt(playerScoreStringList.get(scoreIdx));
            playerScores.add(new Integer(score));

        }

        return playerScores;
    }

    // Counts turns backwards from the newest entry and stops at the first negative one, so the
    // count is the number of turns recorded after the last negative entry. For example 300, -1, 0,
    // 500 gives 2. A list with no negative entry returns its full size, and an empty list returns
    // 0.
    public static int getNumTurnsSinceLastWeaponAttack(int playerIdx) {

        ArrayList<Integer> playerScores = getScoresForPlayer(playerIdx);

        int numTurnsSinceLastEntityAttack = 0;

        if (null == playerScores || 0 == playerScores.size()) {

            return numTurnsSinceLastEntityAttack;

        }

        for (int scoreIdx = playerScores.size() - 1; scoreIdx >= 0; scoreIdx--) {

            int scoreOfThisTurn = playerScores.get(scoreIdx);

            if (scoreOfThisTurn < 0) {

                break;

            }

            numTurnsSinceLastEntityAttack++;

        }

        return numTurnsSinceLastEntityAttack;
    }

    // Appends the score to the player's list, with no delimiter before the first entry: an empty
    // string becomes "500", and "500" then becomes "500,0". For an index outside 0 to 3 the setter
    // matches no key and nothing is stored.
    public static void addScoreForPlayer(int playerIdx, int scoreForPlayer) {

        String playerString = getPlayerScoreString(playerIdx);
        String newPlayerString;

        //first player score
        if (null == playerString || 0 == playerString.length()) {

            newPlayerString = scoreForPlayer + "";

        } else {

            newPlayerString = playerString + SAVE_DELIM + scoreForPlayer;

        }

        setPlayerScoreString(playerIdx, newPlayerString);

    }

    // Returns null for an index outside 0 to 3 and for a player who has no turns stored yet.
    private static String getPlayerScoreString(int playerIdx) {

        String playerScoreString = null;

        switch (playerIdx) {

            case PLAYER_1:

                playerScoreString = settings.getString(PREF_SCORES_P1, null);
                break;

            case PLAYER_2:

                playerScoreString = settings.getString(PREF_SCORES_P2, null);
                break;

            case PLAYER_3:

                playerScoreString = settings.getString(PREF_SCORES_P3, null);
                break;

            case PLAYER_4:

                playerScoreString = settings.getString(PREF_SCORES_P4, null);
                break;

        }

        return playerScoreString;
    }

    // An index outside 0 to 3 writes nothing, but apply still runs.
    private static void setPlayerScoreString(int playerIdx, String playerScoreString) {

        switch (playerIdx) {

            case PLAYER_1:

                editor.putString(PREF_SCORES_P1, playerScoreString);
                break;

            case PLAYER_2:

                editor.putString(PREF_SCORES_P2, playerScoreString);
                break;

            case PLAYER_3:

                editor.putString(PREF_SCORES_P3, playerScoreString);
                break;

            case PLAYER_4:

                editor.putString(PREF_SCORES_P4, playerScoreString);
                break;

        }

        editor.apply();
    }

    // Defaults to 1 player.
    public static int getNumPlayers() {

        return settings.getInt(PREF_NUM_PLAYERS, 1);

    }

    public static void setNumPlayers(int numPlayers) {

        editor.putInt(PREF_NUM_PLAYERS, numPlayers);
        editor.apply();
    }

    // Defaults to PLAYER_1.
    public static int getCurrentPlayerIdx() {

        return settings.getInt(PREF_CURRENT_PLAYER_IDX, PLAYER_1);
    }

    public static void setCurrentPlayerIdx(int playerIdx) {

        editor.putInt(PREF_CURRENT_PLAYER_IDX, playerIdx);
        editor.apply();
    }

    // Advances to the next seat and wraps back to PLAYER_1 after the last one. With 3 players the
    // order is 0, 1, 2, 0. A stored index at or beyond the player count also wraps to PLAYER_1.
    public static void nextPlayer() {

        int currentPlayerIdx = AppRMS.getCurrentPlayerIdx();

        if (currentPlayerIdx < AppRMS.getNumPlayers() - 1) {

            currentPlayerIdx++;

        } else {

            currentPlayerIdx = PLAYER_1;

        }

        AppRMS.setCurrentPlayerIdx(currentPlayerIdx);

    }

    // Each die's saved state is kept under its own index key. An unset die reads as null.
    public static void setDie(int idx, String dieState) {

        editor.putString(PREF_DICE_PREFIX + idx, dieState);
        editor.apply();
    }

    public static String getDie(int idx) {

        return settings.getString(PREF_DICE_PREFIX + idx, null);
    }

    public static void setActiveGame(boolean isActive) {

        editor.putBoolean(PREF_ACTIVE_GAME_FLAG, isActive);
        editor.apply();

    }

    public static boolean getIsThereAnActiveGame() {

        return settings.getBoolean(PREF_ACTIVE_GAME_FLAG, false);

    }

    // Stores the string as given and returns null when it was never set; building and parsing its
    // format is left to the caller.
    public static void setDiceValueList(String values) {

        editor.putString(PREF_DICE_VALUE_LIST, values);
        editor.apply();

    }

    public static String getDiceValueListString() {

        return settings.getString(PREF_DICE_VALUE_LIST, null);

    }

    // Stored verbatim like the dice value list; a read returns null until it is set.
    public static void setCurrentPlayIdxList(String idxList) {

        editor.putString(PREF_CURRENT_PLAY_LIST, idxList);
        editor.apply();

    }

    public static String getCurrentPlayIdxListString() {

        return settings.getString(PREF_CURRENT_PLAY_LIST, null);

    }

    // Defaults to false, meaning no turn is in progress.
    public static boolean getTurnActiveState() {

        return settings.getBoolean(PREF_TURN_ACTIVE, false);

    }

    public static void setTurnActive(boolean isTurnActive) {

        editor.putBoolean(PREF_TURN_ACTIVE, isTurnActive);
        editor.apply();

    }

    // A fresh install starts with the starting balance defined in Global until the first write.
    public static int getNumGemsInBank() {

        return settings.getInt(PREF_BANK_TOTAL, Global.STARTING_GEM_BANK_BALANCE);

    }

    public static void setBankTotal(int bankTotal) {

        editor.putInt(PREF_BANK_TOTAL, bankTotal);
        editor.apply();

    }

    // Adds the delta to the current balance and stores the result with no upper or lower limit; a
    // negative delta lowers the balance.
    public static void incrBankTotal(int delta) {

        int bankTotal = getNumGemsInBank() + delta;

        setBankTotal(bankTotal);

    }

    // Subtracts without a floor, so a delta larger than the balance leaves a negative total
    // stored.
    public static void decrBankTotal(int delta) {

        int bankTotal = getNumGemsInBank() - delta;

        setBankTotal(bankTotal);

    }

    // Defaults to route 0.
    public static int getCurrentRouteIdx() {

        return settings.getInt(PREF_CURRENT_ROUTE_IDX, 0);

    }

    public static void setCurrentRouteIdx(int routeIdx) {

        editor.putInt(PREF_CURRENT_ROUTE_IDX, routeIdx);
        editor.apply();

    }

    // Defaults to day 0 of the trip.
    public static int getNumDaysOnCurrentTrip() {

        return settings.getInt(PREF_CURRENT_SHIP_ROUTE_DAY, 0);

    }

    public static void setNumDaysOnCurrentTrip(int numDays) {

        editor.putInt(PREF_CURRENT_SHIP_ROUTE_DAY, numDays);
        editor.apply();

    }

    // Defaults to false, so a fresh state counts as at sea for doWeHaveADestination.
    public static boolean getIsShipInPort() {

        return settings.getBoolean(PREF_SHIP_IN_PORT, false);

    }

    public static void setIsShipInPort(boolean isInPort) {

        editor.putBoolean(PREF_SHIP_IN_PORT, isInPort);
        editor.apply();

    }

    // Defaults to port 0.
    public static int getCurrentPortIdx() {

        return settings.getInt(PREF_CURRENT_PORT_IDX, 0);

    }

    public static void setPrefCurrentPortIdx(int portIdx) {

        editor.putInt(PREF_CURRENT_PORT_IDX, portIdx);
        editor.apply();

    }

    // Defaults to the initial cargo space defined in Global until it is raised or set.
    public static int getMaxCargoSpace() {

        return settings.getInt(PREF_MAX_CARGO_SPACE, Global.INITIAL_CARGO_SPACE);

    }

    // Usable space is the maximum minus the damage, for example 20 minus 5 = 15.
    // incrShipCargoDamage caps damage at the maximum, so this is 0 at worst unless
    // setMaxCargoSpace later lowers the maximum below the stored damage.
    public static int getAvailableUndamagedCargoSpace() {

        return getMaxCargoSpace() - getShipCargoDamage();

    }

    // Writes the new maximum only if it stays within Global's absolute limit; an increase that
    // would pass the limit is dropped entirely rather than clamped, leaving the old value in
    // place.
    public static void incrMaxCargoSpace(int amount) {

        int maxCargoSpace = getMaxCargoSpace();
        maxCargoSpace = maxCargoSpace + amount;

        if (maxCargoSpace <= Global.ABSOLUTE_MAX_CARGO_SPACE) {

            editor.putInt(PREF_MAX_CARGO_SPACE, maxCargoSpace);
            editor.apply();

        }
    }

    // Stores the value directly, with none of the limit check that incrMaxCargoSpace applies.
    public static void setMaxCargoSpace(int maxCargoSpace) {

        editor.putInt(PREF_MAX_CARGO_SPACE, maxCargoSpace);
        editor.apply();

    }

    // Share count for one cargo slot, defaulting to 0.
    public static int getNumSharesInCargo(int cargoIdx) {

        return settings.getInt(PREF_CARGO_PREFIX + cargoIdx, 0);

    }

    // Copies the share counts of slots 0 to 5 into the on-arrival keys and logs each one, then
    // applies once after the loop so all six copies are saved together.
    public static void rememberNumSharesInCargoOnPortArrival() {

        for (int cargoIdx = 0; cargoIdx < 6; cargoIdx++) {

            int numInCargo = getNumSharesInCargo(cargoIdx);

            editor.putInt(PREF_CARGO_ON_PORT_ARRIVAL_PREFIX + cargoIdx, numInCargo);

            AppUtils.log(TAG, "rememberNumSharesInCargoOnPortArrivalL Num shares of idx " + cargoIdx + " in cargo is " + numInCargo);

        }
        editor.apply();

    }

    // Reads the snapshot taken by rememberNumSharesInCargoOnPortArrival; defaults to 0 when no
    // snapshot exists.
    public static int getNumSharesInCargoWhenShipArrivedInPort(int cargoIdx) {

        return settings.getInt(PREF_CARGO_ON_PORT_ARRIVAL_PREFIX + cargoIdx, 0);

    }

    // Sums the share counts of the fixed slots 0 to 5; slots with higher indices are not included.
    public static int getTotalSpaceUsedByCargo() {

        int totalCargo = 0;

        for (int cargoIdx = 0; cargoIdx < 6; cargoIdx++) {

            totalCargo += getNumSharesInCargo(cargoIdx);

        }

        return totalCargo;
    }

    public static void setCargo(int cargoIdx, int numShares) {

        editor.putInt(PREF_CARGO_PREFIX + cargoIdx, numShares);
        editor.apply();

    }

    // A cargo slot with no stored price reads 1000.
    public static int getCargoPriceAtCurrentPort(int cargoIdx) {

        return settings.getInt(PREF_CARGO_PRICE_PREFIX + cargoIdx, 1000);

    }

    public static void setCargoPriceAtCurrentPort(int cargoIdx, int shareValue) {

        editor.putInt(PREF_CARGO_PRICE_PREFIX + cargoIdx, shareValue);
        editor.apply();

    }

    // At sea the ship always counts as having a destination. In port it does only when a next
    // route other than NO_DESTINATION_CHOSEN has been stored.
    public static boolean doWeHaveADestination() {

        boolean destinationSet = true;

        if (getIsShipInPort()) {

            destinationSet = getNextRouteIdx() != NO_DESTINATION_CHOSEN;

        }

        return destinationSet;

    }

    public static int getNextRouteIdx() {

        return settings.getInt(PREF_NEXT_ROUTE_IDX, NO_DESTINATION_CHOSEN);

    }

    public static void setNextRouteIdx(int routeIdx) {

        editor.putInt(PREF_NEXT_ROUTE_IDX, routeIdx);
        editor.apply();

    }

    // Defaults to 0.
    public static int getNumFarklesInARow() {

        return settings.getInt(PREF_NUM_FARKLES_IN_A_ROW, 0);

    }

    public static void setPrefNumFarklesInARow(int numFarkles) {

        editor.putInt(PREF_NUM_FARKLES_IN_A_ROW, numFarkles);
        editor.apply();

    }

    // Adds one to the stored streak; resetting it is left to setPrefNumFarklesInARow.
    public static void incrNumFarklesInARow() {

        setPrefNumFarklesInARow(getNumFarklesInARow() + 1);

    }

    // Defaults to the starting flag count defined in Global.
    public static int getNumSailFlags() {

        return settings.getInt(PREF_NUM_SAIL_FLAGS, Global.STARTING_SAIL_FLAGS);

    }

    // The result is clamped at 0, so spending more flags than are held leaves 0 rather than a
    // negative count.
    public static void decrSailFlags(int amount) {

        int newNumSailFlags = getNumSailFlags() - amount;

        if (newNumSailFlags < 0) {

            newNumSailFlags = 0;

        }

        editor.putInt(PREF_NUM_SAIL_FLAGS, newNumSailFlags);
        editor.apply();

    }

    // A zero or negative amount is ignored; there is no upper limit on the count.
    public static void incrSailFlags(int amount) {

        if (amount <= 0) {

            return;

        }

        int numSailFlags = getNumSailFlags();

        editor.putInt(PREF_NUM_SAIL_FLAGS, numSailFlags + amount);
        editor.apply();
    }

    // Records the gem count for the most recent game's reward; the flag, token, harpoon and cannon
    // counts are kept under keys of their own.
    public static void setPrefNumGemsAwardedOnMostRecentGame(int numGemsAwarded) {

        editor.putInt(PREF_NUM_GEMS_AWARDED_FOR_GAME_OVER, numGemsAwarded);
        editor.apply();

    }

    public static int getPrefNumGemsAwardedOnMostRecentGame() {

        return settings.getInt(PREF_NUM_GEMS_AWARDED_FOR_GAME_OVER, 0);

    }

    public static void setPrefNumTokensAwardedOnMostRecentGame(int numTokens) {

        editor.putInt(PREF_NUM_TOKENS_AWARDED_FOR_GAME_OVER, numTokens);
        editor.apply();
    }

    // Reward codes 0 to 4 are persisted as the most recent award type, so changing a number
    // changes how a saved award type reads back.
    private static final int REWARD_TYPE_HARPOON = 3;
    private static final int REWARD_TYPE_CANNON = 4;

    public static int getPrefNumHarpoonsAwardedOnMostRecentGame(){

        return settings.getInt(PREF_NUM_HARPOONS_AWARDED_FOR_GAME_OVER, 0);

    }
    public static void setPrefNumHarpoonsAwardedOnMostRecentGame(int numHarpoons){

        editor.putInt(PREF_NUM_HARPOONS_AWARDED_FOR_GAME_OVER, numHarpoons);
        editor.apply();

    }
    public static int getPrefNumCannonAwardedOnMostRecentGame(){

        return settings.getInt(PREF_NUM_CANNON_AWARDED_FOR_GAME_OVER, 0);

    }
    public static void setPrefNumCannonAwardedOnMostRecentGame(int numCannon){

        editor.putInt(PREF_NUM_CANNON_AWARDED_FOR_GAME_OVER, numCannon);
        editor.apply();

    }


    // Starts from the GEM code, so an enum value without a case is stored as GEM; a null argument
    // throws a NullPointerException at the switch.
    public static void setPrefRewardTypeOnMostRecentGame(Global.REWARD_TYPE rewardType) {

        int rewardIdx = REWARD_TYPE_GEM;

        switch (rewardType) {

            case GEM:

                rewardIdx = REWARD_TYPE_GEM;
                break;

            case FLAG:

                rewardIdx = REWARD_TYPE_FLAG;
                break;

            case TOKEN:

                rewardIdx = REWARD_TYPE_TOKEN;
                break;

            case HARPOON:

                rewardIdx = REWARD_TYPE_HARPOON;
                break;

            case CANNON:

                rewardIdx = REWARD_TYPE_CANNON;
                break;

        }

        editor.putInt(PREF_AWARD_TYPE_FOR_GAME_OVER, rewardIdx);
        editor.apply();

    }

    private static final int REWARD_TYPE_GEM = 0;
    private static final int REWARD_TYPE_FLAG = 1;
    private static final int REWARD_TYPE_TOKEN = 2;

    // A missing key or an unknown stored code reads as GEM through the default label.
    public static Global.REWARD_TYPE getPrefRewardTypeOnMostRecentGame() {

        int rewardIdx = settings.getInt(PREF_AWARD_TYPE_FOR_GAME_OVER, REWARD_TYPE_GEM);
        Global.REWARD_TYPE rewardType = Global.REWARD_TYPE.GEM;

        switch (rewardIdx) {

            default:
            case REWARD_TYPE_GEM:

                rewardType = Global.REWARD_TYPE.GEM;
                break;

            case REWARD_TYPE_FLAG:

                rewardType = Global.REWARD_TYPE.FLAG;
                break;

            case REWARD_TYPE_TOKEN:

                rewardType = Global.REWARD_TYPE.TOKEN;
                break;

            case REWARD_TYPE_HARPOON:

                rewardType = Global.REWARD_TYPE.HARPOON;
                break;

            case REWARD_TYPE_CANNON:

                rewardType = Global.REWARD_TYPE.CANNON;
                break;

        }

        return rewardType;
    }

    public static int getPrefNumTokensAwardedOnMostRecentGame() {

        return settings.getInt(PREF_NUM_TOKENS_AWARDED_FOR_GAME_OVER, 0);

    }

    public static void setPrefNumFlagsAwardedOnMostRecentGame(int numFlagsAwarded) {

        editor.putInt(PREF_NUM_FLAGS_AWARDED_FOR_GAME_OVER, numFlagsAwarded);
        editor.apply();

    }

    public static int getPrefNumFlagsAwardedOnMostRecentGame() {

        return settings.getInt(PREF_NUM_FLAGS_AWARDED_FOR_GAME_OVER, 0);

    }

    // Stores the last-chance flag, which defaults to false until it is set.
    public static void setPrefLastChance(boolean lastChance) {

        editor.putBoolean(PREF_LAST_CHANCE, lastChance);
        editor.apply();

    }

    public static boolean getPrefLastChance() {

        return settings.getBoolean(PREF_LAST_CHANCE, false);

    }

    // Defaults to opponent 0.
    public static int getAIOpponentIdx() {

        return settings.getInt(PREF_AI_OPPONENT_IDX, 0);

    }

    public static void setAIOpponentIdx(int idx) {

        editor.putInt(PREF_AI_OPPONENT_IDX, idx);
        editor.apply();

    }

    public static int getDiceSetInStock() {


        return settings.getInt(PREF_DICE_SET_IN_STOCK_IDX, 0);
    }

    public static void setPrefDiceSetInStockIdx(int idx) {

        editor.putInt(PREF_DICE_SET_IN_STOCK_IDX, idx);
        editor.apply();

    }

    // A fresh install starts with 5 arcade tokens.
    public static int getNumArcadeTokens() {

        return settings.getInt(PREF_NUM_ARCADE_TOKENS, 5);
    }

    // Zero or negative amounts are ignored, and there is no upper limit.
    public static void incrNumArcadeTokens(int amount) {

        if (amount <= 0) {

            return;

        }

        int numArcadeTokens = getNumArcadeTokens();

        editor.putInt(PREF_NUM_ARCADE_TOKENS, numArcadeTokens + amount);
        editor.apply();
    }

    // Clamped at 0, so spending more tokens than are held leaves 0.
    public static void decrNumArcadeTokens(int amount) {

        int newNumTokens = getNumArcadeTokens() - amount;

        if (newNumTokens < 0)
            newNumTokens = 0;

        editor.putInt(PREF_NUM_ARCADE_TOKENS, newNumTokens);
        editor.apply();

    }

    // Returns 0 until a timestamp has been stored.
    public static long getTimeNextAdShowable() {

        return settings.getLong(PREF_TIME_NEXT_AD_AVAILABLE, 0);
    }

    public static void setTimeNextAdAvailable(long timestamp) {

        editor.putLong(PREF_TIME_NEXT_AD_AVAILABLE, timestamp);
        editor.apply();

    }

    // Saves a single event as six comma-joined fields in a fixed order: the timestamp, the event
    // id, then the four values, for example ts,2,10,0,0,0. A new call replaces any earlier event,
    // and readers must split the fields in the same order.
    public static void saveNewsEvent(long ts, int event_id, int valueOne, int valueTwo, int valueThree, int valueFour) {

        String newsEventString = ts + SAVE_DELIM + event_id + SAVE_DELIM + valueOne + SAVE_DELIM + valueTwo + SAVE_DELIM + valueThree + SAVE_DELIM + valueFour;

        editor.putString(PREF_NEWS_EVENT, newsEventString);
        editor.apply();

    }

    // Returns null when there is no event, either because none was saved or because
    // expireNewsEvent removed it.
    public static String getPrefNewsEvent() {

        return settings.getString(PREF_NEWS_EVENT, null);
    }

    public static void expireNewsEvent() {

        editor.remove(PREF_NEWS_EVENT);
        editor.apply();

    }

    // A missing key reads as "0", so set 0 always counts as owned. Each comma-separated part is
    // parsed into an Integer; the raw list can hold the same index more than once, and a part that
    // is not a number throws a NumberFormatException.
    public static ArrayList getDiceSetsOwned() {

        String diceSetsOwned_string = settings.getString(PREF_DICE_SETS_OWNED, "0");
        String diceSetsOwned_idx[] = diceSetsOwned_string.split(SAVE_DELIM);
        ArrayList diceSetsOwned = new ArrayList();

        for (int idx = 0; idx < diceSetsOwned_idx.length; idx++) {

            diceSetsOwned.add(Integer.parseInt(diceSetsOwned_idx[idx]));

        }

        return diceSetsOwned;
    }

    // Appends to the stored list without checking for duplicates; on a fresh install the first
    // purchase of set 4 stores "0,4".
    public static void addNewDiceSetToListOfOwnedSets(int diceSetIdx) {

        String diceSetsOwned_string = settings.getString(PREF_DICE_SETS_OWNED, "0");
        diceSetsOwned_string = diceSetsOwned_string + SAVE_DELIM + diceSetIdx;

        editor.putString(PREF_DICE_SETS_OWNED, diceSetsOwned_string);
        editor.apply();
    }

    // The int argument is boxed to an Integer, so contains matches the Integer values that
    // getDiceSetsOwned parsed.
    public static boolean getIsDiceSetOwned(int diceIdx) {

        ArrayList diceOwnedList = getDiceSetsOwned();

        return diceOwnedList.contains(diceIdx);

    }

    public static boolean getIsDoingAITurn() {

        return settings.getBoolean(PREF_DOING_AI_TURN, false);

    }

    public static void setDoingAITurn(boolean isDoingAITurn) {

        editor.putBoolean(PREF_DOING_AI_TURN, isDoingAITurn);
        editor.apply();

    }

    // Defaults to state 0.
    public static int getAIState() {

        return settings.getInt(PREF_AI_STATE, 0);


    }

    public static void setAIState(int idx) {

        editor.putInt(PREF_AI_STATE, idx);
        editor.apply();

    }

    // Each deal is kept under the prefix plus its index; a missing deal reads null.
    public static String getDeal(int dealIdx) {

        String dealKey = PREF_DEAL_PREFIX + dealIdx;
        String dealInfo = settings.getString(dealKey, null);

        return dealInfo;
    }

    public static void setDeal(int dealIdx, String dealInfo) {

        String dealKey = PREF_DEAL_PREFIX + dealIdx;

        editor.putString(dealKey, dealInfo);
        editor.apply();

    }

    // Stores the current wall-clock time in milliseconds since the epoch.
    public static void setPrefTsInterstitialOrRewardShown() {

        editor.putLong(PREF_TS_INTERSTITIAL_OR_REWARD_SHOWN, System.currentTimeMillis());
        editor.apply();
    }

    public static long getPrefTsInterstitialOrRewardShown() {

        return settings.getLong(PREF_TS_INTERSTITIAL_OR_REWARD_SHOWN, 0);
    }

    // Adds one to the completed count for this opponent and winning score, and adds one to the won
    // count only when didWin is true. For example opponent AI_2 at 5000 points with a win raises
    // both the AI_2 completed key and the AI_2 won key for 5000. An opponent index without a case
    // changes nothing.
    public static void incrPVCGameCompleted(int opponentIdx, boolean didWin, int winningScore) {

        int prevNumCompleted;
        int prevNumWon;

        switch (opponentIdx) {

            case AI_0:

                prevNumCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_ANNE + winningScore, 0);
                editor.putInt(PREF_STAT_N_COMPLETED_V_ANNE + winningScore, prevNumCompleted + 1);
                editor.apply();

                if (didWin) {

                    prevNumWon = settings.getInt(PREF_STAT_N_WON_V_ANNE + winningScore, 0);
                    editor.putInt(PREF_STAT_N_WON_V_ANNE + winningScore, prevNumWon + 1);
                    editor.apply();

                }

                break;

            case AI_1:

                prevNumCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_DIEGO + winningScore, 0);
                editor.putInt(PREF_STAT_N_COMPLETED_V_DIEGO + winningScore, prevNumCompleted + 1);
                editor.apply();

                if (didWin) {

                    prevNumWon = settings.getInt(PREF_STAT_N_WON_V_DIEGO + winningScore, 0);
                    editor.putInt(PREF_STAT_N_WON_V_DIEGO + winningScore, prevNumWon + 1);
                    editor.apply();

                }

                break;

            case AI_2:

                prevNumCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_PIERCE + winningScore, 0);
                editor.putInt(PREF_STAT_N_COMPLETED_V_PIERCE + winningScore, prevNumCompleted + 1);
                editor.apply();

                if (didWin) {

                    prevNumWon = settings.getInt(PREF_STAT_N_WON_V_PIERCE + winningScore, 0);
                    editor.putInt(PREF_STAT_N_WON_V_PIERCE + winningScore, prevNumWon + 1);
                    editor.apply();

                }

                break;

            case AI_KRAKEN:

                prevNumCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_KRAKEN + winningScore, 0);
                editor.putInt(PREF_STAT_N_COMPLETED_V_KRAKEN + winningScore, prevNumCompleted + 1);
                editor.apply();

                if (didWin) {

                    prevNumWon = settings.getInt(PREF_STAT_N_WON_V_KRAKEN + winningScore, 0);
                    editor.putInt(PREF_STAT_N_WON_V_KRAKEN + winningScore, prevNumWon + 1);
                    editor.apply();

                }

                break;

            case AI_PIRATE:

                prevNumCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_PIRATE + winningScore, 0);
                editor.putInt(PREF_STAT_N_COMPLETED_V_PIRATE + winningScore, prevNumCompleted + 1);
                editor.apply();

                if (didWin) {

                    prevNumWon = settings.getInt(PREF_STAT_N_WON_V_PIRATE + winningScore, 0);
                    editor.putInt(PREF_STAT_N_WON_V_PIRATE + winningScore, prevNumWon + 1);
                    editor.apply();

                }

                break;

        }

    }

    // Reads the completed count for one opponent and winning score; an unknown opponent or a score
    // never played reads 0.
    public static int getNumTimesPVCGameCompleted(int opponentIdx, int winningScore) {

        int nTimesCompleted = 0;

        switch (opponentIdx) {

            case AI_0:

                nTimesCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_ANNE + winningScore, 0);
                break;

            case AI_1:

                nTimesCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_DIEGO + winningScore, 0);
                break;

            case AI_PIRATE:

                nTimesCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_PIRATE + winningScore, 0);
                break;

            case AI_KRAKEN:

                nTimesCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_KRAKEN + winningScore, 0);
                break;

            case AI_2:

                nTimesCompleted = settings.getInt(PREF_STAT_N_COMPLETED_V_PIERCE + winningScore, 0);
                break;

        }

        return nTimesCompleted;
    }

    // Same lookup as the completed count, using the won keys.
    public static int getNumTimesPVCGameWon(int opponentIdx, int winningScore) {

        int nTimesWon = 0;

        switch (opponentIdx) {

            case AI_0:

                nTimesWon = settings.getInt(PREF_STAT_N_WON_V_ANNE + winningScore, 0);
                break;

            case AI_1:

                nTimesWon = settings.getInt(PREF_STAT_N_WON_V_DIEGO + winningScore, 0);
                break;

            case AI_2:

                nTimesWon = settings.getInt(PREF_STAT_N_WON_V_PIERCE + winningScore, 0);
                break;

            case AI_PIRATE:

                nTimesWon = settings.getInt(PREF_STAT_N_WON_V_PIRATE + winningScore, 0);
                break;

            case AI_KRAKEN:

                nTimesWon = settings.getInt(PREF_STAT_N_WON_V_KRAKEN + winningScore, 0);
                break;

        }

        return nTimesWon;
    }

    // Sums the wins at the three Global target scores for opponents AI_0 to AI_2 only; AI_KRAKEN,
    // AI_PIRATE and unknown indices return 0, and wins at any other target score are not included.
    public static int getNumTimesPVCGameWonForAllPointTotals(int opponentIdx) {

        int nTimesWon = 0;

        switch (opponentIdx) {

            case AI_0:

                nTimesWon += settings.getInt(PREF_STAT_N_WON_V_ANNE + Global.PTS_TO_WIN_SHORT, 0) +
                        settings.getInt(PREF_STAT_N_WON_V_ANNE + Global.PTS_TO_WIN_MED, 0) +
                        settings.getInt(PREF_STAT_N_WON_V_ANNE + Global.PTS_TO_WIN_LONG, 0);
                break;

            case AI_1:

                nTimesWon += settings.getInt(PREF_STAT_N_WON_V_DIEGO + Global.PTS_TO_WIN_SHORT, 0) +
                        settings.getInt(PREF_STAT_N_WON_V_DIEGO + Global.PTS_TO_WIN_MED, 0) +
                        settings.getInt(PREF_STAT_N_WON_V_DIEGO + Global.PTS_TO_WIN_LONG, 0);
                break;

            case AI_2:

                nTimesWon += settings.getInt(PREF_STAT_N_WON_V_PIERCE + Global.PTS_TO_WIN_SHORT, 0) +
                        settings.getInt(PREF_STAT_N_WON_V_PIERCE + Global.PTS_TO_WIN_MED, 0) +
                        settings.getInt(PREF_STAT_N_WON_V_PIERCE + Global.PTS_TO_WIN_LONG, 0);
                break;

        }

        return nTimesWon;
    }

    // Counts finished pass-and-play games; the count is not split by target score.
    public static void incrNumPVPCompleted() {

        int prevTotal = settings.getInt(PREF_STAT_NUM_PVP_COMPLETED, 0);

        editor.putInt(PREF_STAT_NUM_PVP_COMPLETED, prevTotal + 1);
        editor.apply();

    }

    public static int getNumTimesPVPCompleted() {

        return settings.getInt(PREF_STAT_NUM_PVP_COMPLETED, 0);

    }

    public static int getNumTimesReviewQuestionHasBeenAsked() {
        return settings.getInt(PREF_NUM_REVIEW_Q_ASKED, 0);
    }

    // Adds one to the number of times the review question has been asked.
    public static void incrNumTimesReviewQuestionAsked() {

        int numTimesQuestionAsked = getNumTimesReviewQuestionHasBeenAsked();
        editor.putInt(PREF_NUM_REVIEW_Q_ASKED, numTimesQuestionAsked + 1);
        editor.apply();

    }

    // Each listed tutorial reads false until it is marked shown. A tutorial value without a case
    // keeps the starting true, so it counts as already shown and is never offered.
    public static boolean getHasTutorialMsgBeenShown(Global.TUTORIAL tutorial) {

        boolean state = true;

        switch (tutorial) {

            case FIRST_ROLL:

                state = settings.getBoolean(PREF_TUT_FIRST_ROLL, false);
                break;

            case FIRST_FARKLE:

                state = settings.getBoolean(PREF_TUT_FIRST_FARKLE, false);
                break;

            case SCOREABLE:

                state = settings.getBoolean(PREF_TUT_SCOREABLE, false);
                break;

            case HOT_DICE:

                state = settings.getBoolean(PREF_TUT_HOT_DICE, false);
                break;


        }

        return state;
    }

    // Writes and applies the flag for the given tutorial; a value without a case writes nothing.
    public static void setTutorialMsgShownFlag(Global.TUTORIAL tutorial, boolean state) {

        switch (tutorial) {

            case FIRST_ROLL:

                editor.putBoolean(PREF_TUT_FIRST_ROLL, state);
                editor.apply();
                break;

            case FIRST_FARKLE:

                editor.putBoolean(PREF_TUT_FIRST_FARKLE, state);
                editor.apply();
                break;

            case SCOREABLE:

                editor.putBoolean(PREF_TUT_SCOREABLE, state);
                editor.apply();
                break;

            case HOT_DICE:

                editor.putBoolean(PREF_TUT_HOT_DICE, state);
                editor.apply();
                break;

        }
    }

    // Marks all four tutorial messages as unseen so each one shows again.
    public static void resetTutorialFlags() {

        setTutorialMsgShownFlag(Global.TUTORIAL.FIRST_ROLL, false);
        setTutorialMsgShownFlag(Global.TUTORIAL.FIRST_FARKLE, false);
        setTutorialMsgShownFlag(Global.TUTORIAL.SCOREABLE, false);
        setTutorialMsgShownFlag(Global.TUTORIAL.HOT_DICE, false);

    }

    // Adds one completed arcade game, adds one to the 10k count when the final score is at least
    // 10000, and replaces the high score only when it is strictly beaten. For example a final
    // score of 10000 against a stored best of 12000 raises both counts but keeps 12000.
    public static void incrNumArcadeCompleted(int finalScore) {

        int nTimesCompleted = settings.getInt(PREF_STAT_NUM_ARCADE_COMPLETED, 0);

        editor.putInt(PREF_STAT_NUM_ARCADE_COMPLETED, nTimesCompleted + 1);
        editor.apply();

        if (finalScore >= 10000) {

            int n10kTotal = settings.getInt(PREF_STAT_NUM_ARCADE_10K_COMPLETED, 0);

            editor.putInt(PREF_STAT_NUM_ARCADE_10K_COMPLETED, n10kTotal + 1);
            editor.apply();

        }

        int arcadeHighScore = getHighScoreArcade();
        if (finalScore > arcadeHighScore) {

            editor.putInt(PREF_STAT_ARCADE_HIGH_SCORE, finalScore);
            editor.apply();

        }
    }

    public static int getNumTimesArcadeGameCompleted() {

        return settings.getInt(PREF_STAT_NUM_ARCADE_COMPLETED, 0);

    }
    // Defaults to 0, so any positive final score sets the first high score.
    public static int getHighScoreArcade(){

        return settings.getInt(PREF_STAT_ARCADE_HIGH_SCORE, 0);

    }

    public static int getNumTimes10KReachedInArcade() {

        return settings.getInt(PREF_STAT_NUM_ARCADE_10K_COMPLETED, 0);

    }

    public static int getNumFlagsSpent() {

        return settings.getInt(PREF_STAT_NUM_FLAGS_SPENT, 0);
    }

    // Adds one to the lifetime count of flags spent.
    public static void incrNumFlagsSpent() {

        int numFlagsSpent = getNumFlagsSpent();
        editor.putInt(PREF_STAT_NUM_FLAGS_SPENT, numFlagsSpent + 1);
        editor.apply();

    }

    public static int getNumPortsVisited() {

        return settings.getInt(PREF_STAT_NUM_PORTS_VISITED, 0);
    }

    // Adds one to the lifetime count of ports visited.
    public static void incrNumPortsVisited() {

        int numPortsVisited = getNumPortsVisited();
        editor.putInt(PREF_STAT_NUM_PORTS_VISITED, numPortsVisited + 1);
        editor.apply();

    }

    // Raises the stored level by one without touching experience.
    public static void incrUserLevel() {

        int currentLevel = getUserLevel();

        editor.putInt(PREF_USER_LEVEL, currentLevel + 1);
        editor.apply();

    }

    // Checks for a level-up before adding the experience. At level 1 with 0 experience, level 2
    // needs 310, so an award of 310 or more raises the level to 2, sets the leveled-up flag and
    // stores 2 + 20 = 22 level-up gems. Only one level is gained per call, even when the award
    // covers several. The award is then added both to the since-lobby counter and to the lifetime
    // experience.
    public static void addExperiencePoints(int expAwarded) {

        //See if we leveled up
        long experienceNeededForNextLevel = getExperienceNeededForNextLevel();

        if (expAwarded >= experienceNeededForNextLevel) {

            incrUserLevel();

            editor.putBoolean(PREF_USER_LEVELED_UP, true);
            editor.apply();

            int userLevel = getUserLevel();
            int gemsAwarded = userLevel;

            // The gem bonus grows with the new level: 20 below level 10, 40 below 20, 60 below 50,
            // and 100 from level 50 up, each added to the level number itself.
            if (userLevel < 10) {

                gemsAwarded += 20;

            } else if (userLevel < 20) {

                gemsAwarded += 40;

            } else if (userLevel < 50) {

                gemsAwarded += 60;

            } else {

                gemsAwarded += 100;

            }

            setLevelUpGemsAwarded(gemsAwarded);
        }

        int prevExpSinceLastLobby = getNumExperienceUserEarnedSinceLastWeShowedLobby();
        editor.putInt(PREF_EXP_SINCE_LAST_LOBBY, prevExpSinceLastLobby + expAwarded);
        editor.apply();


        long userExperience = getUserExperience();
        userExperience += expAwarded;

        editor.putLong(PREF_USER_EXPERIENCE, userExperience);
        editor.apply();

    }

    // Stays true once set until resetExperienceEarnedSinceWeLastShowedLobby clears it.
    public static boolean getDidUserLevelUpSinceWeLastShowedLobby() {

        return settings.getBoolean(PREF_USER_LEVELED_UP, false);

    }

    public static int getNumExperienceUserEarnedSinceLastWeShowedLobby() {

        return settings.getInt(PREF_EXP_SINCE_LAST_LOBBY, 0);

    }

    // Clears both the since-lobby experience and the leveled-up flag in one apply, leaving the
    // level and lifetime experience untouched.
    public static void resetExperienceEarnedSinceWeLastShowedLobby() {

        editor.putInt(PREF_EXP_SINCE_LAST_LOBBY, 0);
        editor.putBoolean(PREF_USER_LEVELED_UP, false);
        editor.apply();

    }

    // Holds the gems from the latest level-up; each new level-up overwrites it.
    public static int getLevelUpGemsAwarded() {

        return settings.getInt(PREF_GEMS_AWARDED_FOR_LEVEL_UP, 0);

    }

    public static void setLevelUpGemsAwarded(int numGems) {

        editor.putInt(PREF_GEMS_AWARDED_FOR_LEVEL_UP, numGems);
        editor.apply();

    }

    // A fresh install starts at level 1.
    public static int getUserLevel() {

        return settings.getInt(PREF_USER_LEVEL, 1);

    }

    public static long getUserExperience() {

        return settings.getLong(PREF_USER_EXPERIENCE, 0);

    }

    // Cumulative experience for the next level minus the experience held now. At level 1 with 100
    // experience this gives 310 minus 100 = 210; if experience already exceeds the threshold the
    // result is zero or negative.
    public static long getExperienceNeededForNextLevel() {

        long userExperience = getUserExperience();
        int currentLevel = getUserLevel();

        long expNeededForNextLevel = getExperienceNeededForLevel(currentLevel + 1);

        return (expNeededForNextLevel - userExperience);

    }

    // Total experience needed to reach a level. Up to level 100 it is 300(L-1) + 10(L-1)², so
    // level 2 needs 310, level 10 needs 2700 + 810 = 3510, and level 1 needs 0. Above level 100 it
    // adds 500 and 20(L-100)², so level 101 needs 500 + 30000 + 20 + 100000 = 130520.
    public static long getExperienceNeededForLevel(int levelIdx) {

        long exp = 0;

        int levelIdxLessBy1 = levelIdx - 1;

        if (levelIdx <= 100) {

            exp += levelIdxLessBy1 * 300;

        } else {

            int levelIdxMinus100 = levelIdx - 100;

            exp = 500 + (300 * levelIdxLessBy1);
            exp += (20 * (levelIdxMinus100 * levelIdxMinus100));

        }

        exp += (10 * (levelIdxLessBy1 * levelIdxLessBy1));

        return exp;
    }

    // Inverts the stored flag; since the default is true, the first toggle hides the indicators.
    public static void toggleScoreIndicatorState() {

        boolean state = getPrefShowScoreableDiceIndicators();

        editor.putBoolean(PREF_SHOW_SCOREABLE_DICE_INDICATORS, !state);
        editor.apply();

    }

    public static boolean getPrefShowScoreableDiceIndicators() {

        return settings.getBoolean(PREF_SHOW_SCOREABLE_DICE_INDICATORS, true);

    }

    // Sets level 1 and 0 experience together; the since-lobby counter and the leveled-up flag are
    // left as they are.
    public static void resetExperienceProgress() {

        editor.putInt(PREF_USER_LEVEL, 1);
        editor.putLong(PREF_USER_EXPERIENCE, 0);
        editor.apply();

    }

    // Always returns true.
    public static boolean getShowTutorialThisGame() {

        return true;
    }

    public static int getNumHarpoons() {

        return settings.getInt(PREF_NUM_HARPOONS_OWNED, 0);

    }

    public static int getNumCannon(){

        return settings.getInt(PREF_NUM_CANNON_OWNED, 0);

    }

    // Does nothing at 0, so the count never goes negative; each call spends exactly one harpoon.
    public static void decrNumHarpoons() {

        int numHarpoons = getNumHarpoons();

        if (numHarpoons > 0) {

            numHarpoons--;

            editor.putInt(PREF_NUM_HARPOONS_OWNED, numHarpoons);
            editor.apply();

        }

    }

    // Adds the amount as given, with no check on its sign or size.
    public static void incrNumHarpoons(int amount) {

        int numHarpoons = getNumHarpoons();

        editor.putInt(PREF_NUM_HARPOONS_OWNED, numHarpoons + amount);
        editor.apply();

    }

    // Adds the amount as given, with no check on its sign or size.
    public static void incrNumCannon(int amount) {

        int numCannon = getNumCannon();

        editor.putInt(PREF_NUM_CANNON_OWNED, numCannon + amount);
        editor.apply();

    }

    // Does nothing at 0, so the count never goes negative; each call spends exactly one cannon.
    public static void decrNumCannon() {

        int numCannon = getNumCannon();

        if (numCannon > 0) {

            numCannon--;

            editor.putInt(PREF_NUM_CANNON_OWNED, numCannon);
            editor.apply();

        }

    }

    // Always returns false.
    public static boolean getUserHasRemovedAds() {

        return false;

    }

    // Harpoons for the current battle are counted separately from those owned;
    // setNumHarpoonsForBattle sets the count and the decrement spends from it.
    public static int getNumHarpoonsAvailableInBattle() {

        return settings.getInt(PREF_NUM_HARPOONS_IN_BATTLE, 0);

    }

    public static int getNumCannonAvailableInBattle(){

        return settings.getInt(PREF_NUM_CANNON_IN_BATTLE, 0);

    }

    public static void setNumCannonForBattle(int numCannon){

        editor.putInt(PREF_NUM_CANNON_IN_BATTLE, numCannon);
        editor.apply();

    }

    public static void setNumHarpoonsForBattle(int numHarpoons) {

        editor.putInt(PREF_NUM_HARPOONS_IN_BATTLE, numHarpoons);
        editor.apply();

    }

    // Spends one harpoon from the battle count, stopping at 0; the owned count is not changed.
    public static void decrNumHarpoonsAvailableInBattle() {

        int numAvailable = getNumHarpoonsAvailableInBattle();

        if (numAvailable > 0) {

            numAvailable--;
            AppRMS.setNumHarpoonsForBattle(numAvailable);

        }
    }

    // Spends one cannon from the battle count, stopping at 0; the owned count is not changed.
    public static void decrNumCannonAvailableInBattle(){

        int numAvailable = getNumCannonAvailableInBattle();

        if (numAvailable > 0){

            numAvailable--;
            AppRMS.setNumCannonForBattle(numAvailable);

        }

    }

    // Stores a raw long timestamp; the getter returns 0 until one is set.
    public static void setKrakenVisibleTimestamp(long timestamp) {

        editor.putLong(PREF_KRAKEN_VISIBLE_UNTIL_TS, timestamp);
        editor.apply();

    }

    public static long getKrakenTimestamp() {

        return settings.getLong(PREF_KRAKEN_VISIBLE_UNTIL_TS, 0);

    }

    public static void setPirateVisibleTimestamp(long timestamp) {

        editor.putLong(PREF_PIRATE_VISIBLE_UNTIL_TS, timestamp);
        editor.apply();

    }

    public static long getPirateTimestamp() {

        return settings.getLong(PREF_PIRATE_VISIBLE_UNTIL_TS, 0);

    }

    public static int getShipCargoDamage() {

        return settings.getInt(PREF_SHIP_CARGO_DAMAGE, 0);

    }

    // Adds damage but caps the total at the current maximum cargo space, so
    // getAvailableUndamagedCargoSpace bottoms out at 0. For example 18 damage plus 5 against a
    // maximum of 20 stores 20.
    public static void incrShipCargoDamage(int damageAmount) {

        int currentDamage = getShipCargoDamage();
        int maxCargoSpace = getMaxCargoSpace();

        int newDamage = currentDamage + damageAmount;

        if (newDamage > maxCargoSpace) newDamage = maxCargoSpace;

        editor.putInt(PREF_SHIP_CARGO_DAMAGE, newDamage);
        editor.apply();

    }

    // Healing more than the current damage stops at 0.
    public static void decrShipCargoDamageToHealShip(int pointsHealed) {

        int newDamage = getShipCargoDamage() - pointsHealed;

        if (newDamage < 0) newDamage = 0;

        editor.putInt(PREF_SHIP_CARGO_DAMAGE, newDamage);
        editor.apply();

    }

    // Removes the key, so damage then reads as the default 0.
    public static void clearCargoDamage() {

        editor.remove(PREF_SHIP_CARGO_DAMAGE);
        editor.apply();

    }

    // Both indices are written before a single apply, so they are saved together.
    public static void saveEntityPosition(int routeIdx, int pointIdx) {

        editor.putInt(PREF_ENTITY_ROUTE_IDX, routeIdx);
        editor.putInt(PREF_ENTITY_ROUTE_POINT_IDX, pointIdx);
        editor.apply();

    }

    // Packs the route index into x and the point index into y; both default to 0 when no position
    // was saved.
    public static Point getEntityPosition() {

        int routeIdx = settings.getInt(PREF_ENTITY_ROUTE_IDX, 0);
        int pointIdx = settings.getInt(PREF_ENTITY_ROUTE_POINT_IDX, 0);

        return new Point(routeIdx, pointIdx);
    }

    // Sets the bank to 2000, resets level and experience, then awards 300 experience through the
    // normal level-up path.
    public static void debugSetUserToLevelUp() {

        setBankTotal(2000);
        resetExperienceProgress();
        addExperiencePoints(300);

    }

    // Reads the current values through the game-type-aware getters, so the snapshot holds what
    // those getters return for the current game type (in ARCADE that is 10000, 0 and 0) rather
    // than always the stored settings.
    public static void saveUserAIGamePrefsBeforeEntityAttack() {

        editor.putInt(PREF_SAVE_AI_OPPONENT, getAIOpponentIdx());
        editor.putInt(PREF_SAVE_GOB_POINTS, getPrefNumPointsToOnBoard());
        editor.putInt(PREF_SAVE_THREE_FARKLE_PENALTY, get3FarklePenalty());
        editor.putInt(PREF_SAVE_PTS_TO_WIN, getNumPointsToEndGame());
        editor.apply();

    }

    // Writes the snapshot back through the public setters, one apply each. Without a saved
    // snapshot the defaults are opponent 0, no entry threshold, no penalty and a 5000-point
    // target.
    public static void restoreAIGamePrefsAfterEntityAttack() {

        AppRMS.setAIOpponentIdx(settings.getInt(PREF_SAVE_AI_OPPONENT, 0));
        AppRMS.setPrefNumPointsToOnBoard(settings.getInt(PREF_SAVE_GOB_POINTS, 0));
        AppRMS.setPref3FarklePenalty(settings.getInt(PREF_SAVE_THREE_FARKLE_PENALTY, 0));
        AppRMS.setPrefNumPointsToEndGame(settings.getInt(PREF_SAVE_PTS_TO_WIN, 5000));

    }

    // Keys are the prefix plus the achievement key; a missing key reads as ACHIEVEMENT_NOT_DONE.
    public static int getAchievementState(int achievementKey) {

        return settings.getInt(PREF_ACHIEVEMENT_STATE_PREFIX + achievementKey, ACHIEVEMENT_NOT_DONE);
    }

    public static void setAchievementState(int achievementKey, int achievementState) {

        editor.putInt(PREF_ACHIEVEMENT_STATE_PREFIX + achievementKey, achievementState);
        editor.apply();

    }

    public static void resetHotDiceCount() {

        editor.putInt(PREF_HOT_DICE_COUNT, 0);
        editor.apply();

    }

    // Reads the count, adds one and stores it; resetHotDiceCount puts it back to 0.
    public static void incrHotDiceCount() {

        int hotDiceCount = getHotDiceCount();

        hotDiceCount++;

        editor.putInt(PREF_HOT_DICE_COUNT, hotDiceCount);
        editor.apply();

    }

    public static int getHotDiceCount() {

        return settings.getInt(PREF_HOT_DICE_COUNT, 0);

    }

    // Adds the amount to the earned total for this achievement and stores the sum.
    public static void incrIncrementalAchievementLevelEarned(int achievementKey, int amount) {


        //increase incremented achievement level now
        amount += getIncrementAchievementLevelEarned(achievementKey);


        editor.putInt(PREF_ACHIEVEMENT_INCREMENTAL_EARNED_PREFIX + achievementKey, amount);
        editor.apply();

    }
    // Adds the amount to the reported total, which is kept apart from the earned total under its
    // own prefix.
    public static void incrIncrementalAchievementLevelReported(int achievementKey, int amount){


        //increase incremented achievement level now
        amount += getIncrementAchievementLevelReported(achievementKey);

        editor.putInt(PREF_ACHIEVEMENT_INCREMENTAL_REPORTED_PREFIX + achievementKey, amount);
        editor.apply();


    }

    public static int getIncrementAchievementLevelEarned(int achievementKey) {

        return settings.getInt(PREF_ACHIEVEMENT_INCREMENTAL_EARNED_PREFIX + achievementKey, 0);

    }
    public static int getIncrementAchievementLevelReported(int achievementKey){

        return settings.getInt(PREF_ACHIEVEMENT_INCREMENTAL_REPORTED_PREFIX + achievementKey, 0);

    }

    // Wipes every key in the preferences file, statistics and purchases included. It uses commit
    // rather than apply, so the clear is written to disk before the method returns.
    public static void clearAllSettingsForDebugging() {

        //only clear settings in debug builds so the released game never loses them
        if (Global.DEBUG_VERSION) {


            editor.clear();
            editor.commit();


        }
    }

    // These getters return the fixed constants declared at the top of the class.
    public static int getNumPointsForThreePair() {

        return PTS_3_PAIR;
    }

    public static int getNumPointsForStraight() {

        return PTS_STRAIGHT;

    }

    public static int getNumPointsForDoubleTriplets() {

        return PTS_DOUBLE_TRIPLETS;

    }

    // Six of a kind is the face's three-of-a-kind value times 4, so six 1s score 1000 × 4 = 4000
    // and six 3s score 300 × 4 = 1200. Any face outside 1 to 6 scores 0.
    public static int getNumPointsForSixOfAKind(int face) {

        int numPoints = 0;

        switch (face) {

            case 1:

                numPoints = PTS_3_1S * MULT_SIX_OF_A_KIND;
                break;

            case 2:

                numPoints = PTS_3_2S * MULT_SIX_OF_A_KIND;
                break;

            case 3:

                numPoints = PTS_3_3S * MULT_SIX_OF_A_KIND;
                break;

            case 4:

                numPoints = PTS_3_4S * MULT_SIX_OF_A_KIND;
                break;

            case 5:

                numPoints = PTS_3_5S * MULT_SIX_OF_A_KIND;
                break;

            case 6:

                numPoints = PTS_3_6S * MULT_SIX_OF_A_KIND;
                break;
        }

        return numPoints;
    }

    // Both rule switches always return true, so double triplets and straights always score.
    public static boolean getRuleScoreDoubleTriplets() {

        return true;

    }

    public static boolean getRuleScoreStraights() {

        return true;


    }

}
