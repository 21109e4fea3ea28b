package com.obmevia.farkle;

import java.util.ArrayList;

/**
 * Farkle scoring. Dice values are value indices 0..5 (pips - 1). A single one scores 100 and a
 * single five 50; three of a kind scores AppRMS's PTS_3_* value, and four, five or six of a kind
 * multiply it by MULT_FOUR/FIVE/SIX_OF_A_KIND. Six dice may instead score as a straight, three
 * pairs or two triplets, as DialogHelpScoring's table shows.
 */
public class Scorer {
    private static final int PTS_SINGLE_1 = 100;
    private static final int PTS_SINGLE_5 = 50;

    private static final int VALUE_IDX_ONE = 0;
    private static final int VALUE_IDX_FIVE = 4;
    private static final int NUM_VALUES = 6;

    /**
     * Counts per value index, e.g. {2,5,4,6,2,1} as pips gives {1,2,0,1,1,1}.
     */
    public static int[] count(ArrayList<Integer> diceValues) {
        int[] counts = new int[NUM_VALUES];
        for (int i = 0; i < diceValues.size(); i++) {
            int valueIdx = diceValues.get(i);
            if ((valueIdx >= 0) && (valueIdx < NUM_VALUES)) {
                counts[valueIdx]++;
            }
        }
        return counts;
    }

    /**
     * The straight's points when every value shows once, else 0.
     */
    public static int isStraight(int[] counts) {
        for (int i = 0; i < NUM_VALUES; i++) {
            if (counts[i] != 1) {
                return 0;
            }
        }
        return AppRMS.getNumPointsForStraight();
    }

    /**
     * The six-of-a-kind points when one value shows six times, else 0.
     */
    public static int isSixOfAKind(int[] counts) {
        for (int i = 0; i < NUM_VALUES; i++) {
            if (counts[i] == 6) {
                return AppRMS.getNumPointsForSixOfAKind(i + 1);
            }
        }
        return 0;
    }

    /**
     * Best score of one roll's moved dice: the better of a six-dice combination and the
     * of-a-kinds plus the leftover ones and fives. Dice that score nothing add nothing, and an
     * empty group scores 0. The flag and the activity are not needed to score (the one caller
     * passes true and its activity).
     */
    public static int calculateScore(ArrayList<Integer> diceValues, boolean flag, MainActivity mainActivity) {
        if ((diceValues == null) || (diceValues.size() == 0)) {
            return 0;
        }
        int[] counts = count(diceValues);
        return Math.max(getSixDiceCombinationScore(counts), getOfAKindAndSinglesScore(counts));
    }

    /**
     * One flag per die, in list order: true for ones, fives and values with 3+ dice, and for all
     * six when they form a six-dice combination. Null only for an empty list; all false is a farkle.
     */
    public static ArrayList<Boolean> getScoreableStatusOfDiceList(ArrayList<Integer> diceValues) {
        if ((diceValues == null) || (diceValues.size() == 0)) {
            return null;
        }
        int[] counts = count(diceValues);
        boolean allScore = getSixDiceCombinationScore(counts) > 0;

        ArrayList<Boolean> flags = new ArrayList<Boolean>();
        for (int i = 0; i < diceValues.size(); i++) {
            int valueIdx = diceValues.get(i);
            flags.add(allScore || isScoringValue(valueIdx, counts));
        }
        return flags;
    }

    /**
     * Indices into dice[] of the scoring group a die of valueIdx belongs to, among the dice not
     * permanently frozen (dice moved down this roll included): all six for a six-dice combination,
     * else every die of that value when there are 3+, else one die of a lone or paired one or five,
     * else none. Always a new list.
     */
    public static ArrayList<Integer> getDiceArrayIdxsOfScoringGroupContainingTappedDie(Dice[] dice, int valueIdx) {
        ArrayList<Integer> idxs = new ArrayList<Integer>();
        try {
            if ((valueIdx < 0) || (valueIdx >= NUM_VALUES)) {
                return idxs;
            }

            ArrayList<Integer> inPlayIdxs = new ArrayList<Integer>();
            ArrayList<Integer> inPlayValues = new ArrayList<Integer>();
            for (int i = 0; i < dice.length; i++) {
                if (!dice[i].getPermanentlyFrozenState()) {
                    inPlayIdxs.add(i);
                    inPlayValues.add(dice[i].getValueIdx());
                }
            }

            int[] counts = count(inPlayValues);
            if (getSixDiceCombinationScore(counts) > 0) {
                idxs.addAll(inPlayIdxs);
                return idxs;
            }

            for (int i = 0; i < inPlayIdxs.size(); i++) {
                if (inPlayValues.get(i) == valueIdx) {
                    idxs.add(inPlayIdxs.get(i));
                }
            }
            if (counts[valueIdx] >= 3) {
                return idxs;
            }
            if (((valueIdx == VALUE_IDX_ONE) || (valueIdx == VALUE_IDX_FIVE)) && (idxs.size() > 0)) {
                // a lone or paired one or five scores on its own, one die at a time
                Integer first = idxs.get(0);
                idxs.clear();
                idxs.add(first);
                return idxs;
            }
            idxs.clear();
        } catch (Exception e) {
            e.printStackTrace();
            idxs = new ArrayList<Integer>();
        }
        return idxs;
    }

    /**
     * {score, number of dice used} for the leading part of a group, in the order the dice were
     * moved: the whole group when its six dice form a six-dice combination, else a leading run of
     * 3+ equal values, else the first die alone (100, 50 or 0). A non-empty list always uses at
     * least one die; an empty one gives {0, 0}.
     */
    public static int[] getSubGroupScoreAndNumDiceUsed(ArrayList<Integer> diceValues) {
        if ((diceValues == null) || (diceValues.size() == 0)) {
            return new int[] {0, 0};
        }
        int[] counts = count(diceValues);
        int sixDiceScore = getSixDiceCombinationScore(counts);
        if (sixDiceScore > 0) {
            return new int[] {Math.max(sixDiceScore, getOfAKindAndSinglesScore(counts)), diceValues.size()};
        }

        int first = diceValues.get(0);
        int run = 1;
        while ((run < diceValues.size()) && (diceValues.get(run) == first)) {
            ++run;
        }
        if (run >= 3) {
            return new int[] {getPointsForNOfAKind(first, run), run};
        }
        return new int[] {getPointsForSingleDie(first), 1};
    }

    /**
     * Best six-dice combination the counts allow (straight, three pairs, two triplets), else 0.
     */
    private static int getSixDiceCombinationScore(int[] counts) {
        int numPairs = 0;
        int numTriplets = 0;
        for (int i = 0; i < NUM_VALUES; i++) {
            if (counts[i] == 2) {
                ++numPairs;
            } else if (counts[i] == 3) {
                ++numTriplets;
            }
        }

        int best = 0;
        if (AppRMS.getRuleScoreStraights()) {
            best = Math.max(best, isStraight(counts));
        }
        if (3 == numPairs) {
            best = Math.max(best, AppRMS.getNumPointsForThreePair());
        }
        if ((2 == numTriplets) && AppRMS.getRuleScoreDoubleTriplets()) {
            best = Math.max(best, AppRMS.getNumPointsForDoubleTriplets());
        }
        return best;
    }

    /**
     * Every value with 3+ dice as an of-a-kind, plus the ones and fives left over.
     */
    private static int getOfAKindAndSinglesScore(int[] counts) {
        int score = 0;
        for (int i = 0; i < NUM_VALUES; i++) {
            if (counts[i] >= 3) {
                score += getPointsForNOfAKind(i, counts[i]);
            } else {
                score += counts[i] * getPointsForSingleDie(i);
            }
        }
        return score;
    }

    private static boolean isScoringValue(int valueIdx, int[] counts) {
        if ((valueIdx < 0) || (valueIdx >= NUM_VALUES)) {
            return false;
        }
        return (getPointsForSingleDie(valueIdx) > 0) || (counts[valueIdx] >= 3);
    }

    private static int getPointsForSingleDie(int valueIdx) {
        if (VALUE_IDX_ONE == valueIdx) {
            return PTS_SINGLE_1;
        }
        if (VALUE_IDX_FIVE == valueIdx) {
            return PTS_SINGLE_5;
        }
        return 0;
    }

    /**
     * n (3 to 6) dice of one value: the three-of-a-kind points times the multiplier for n.
     */
    private static int getPointsForNOfAKind(int valueIdx, int n) {
        int[] threeOfAKindPts = { AppRMS.PTS_3_1S, AppRMS.PTS_3_2S, AppRMS.PTS_3_3S,
                AppRMS.PTS_3_4S, AppRMS.PTS_3_5S, AppRMS.PTS_3_6S };
        int mult = 1;
        if (n == 4) {
            mult = AppRMS.MULT_FOUR_OF_A_KIND;
        } else if (n == 5) {
            mult = AppRMS.MULT_FIVE_OF_A_KIND;
        } else if (n >= 6) {
            mult = AppRMS.MULT_SIX_OF_A_KIND;
        }
        return threeOfAKindPts[valueIdx] * mult;
    }
}
