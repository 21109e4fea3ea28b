/*
 * Checks Scorer's static scoring methods on lists of value indices built by pips, which maps die
 * faces 1 to 6 onto indices 0 to 5. The cases cover single 1s and 5s, and the of-a-kind
 * multipliers. They check that six-die combinations take precedence over their parts, and the
 * score and dice used by the first subgroup in moving order. The last test uses Dice objects on a
 * started app to check which dice a tap brings along as one scoring group.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The scoring rules Scorer applies, as DialogHelpScoring's table states them: each 1 = 100, each
 * 5 = 50, three of a kind 1000/200/300/400/500/600, four, five, six of a kind 2x, 3x, 4x that,
 * straight 1500, two triplets 2500, three pairs 750.
 */
public class ScorerTest extends AppTest {

    /** Value indices for the given pips. */
    private static ArrayList<Integer> pips(int... p) {
        ArrayList<Integer> l = new ArrayList<>();
        // Subtracts one from each face: pips(1, 5) gives [0, 4].
        for (int v : p) l.add(v - 1);
        return l;
    }

    private static int score(int... p) {
        return Scorer.calculateScore(pips(p), true, null);
    }

    private static String scoreable(int... p) {
        return Scorer.getScoreableStatusOfDiceList(pips(p)).toString();
    }

    @Test
    public void singleOnesAndFivesScoreAloneOtherSinglesAndPairsNothing() {
        assertEquals(100, score(1));
        assertEquals(50, score(5));
        // Two 1s and two 5s give 200 plus 100, and the lone 2 adds nothing.
        assertEquals(300, score(1, 5, 5, 1, 2));
        assertEquals(0, score(2, 3, 4, 6, 2, 3));
        // An empty list scores 0.
        assertEquals(0, score());
        // The flags line up with the input positions: only the 1 and the 5 can score here.
        assertEquals("[true, false, false, true, false, false]", scoreable(1, 2, 2, 5, 6, 6));
        assertEquals("[false, false, false, false, false, false]", scoreable(2, 3, 4, 6, 2, 3));
        // An empty list yields null rather than an empty result.
        assertNull(Scorer.getScoreableStatusOfDiceList(new ArrayList<Integer>()));
    }

    @Test
    public void ofAKindScoresTheTableTimesTheMultiplier() {
        int[] three = {1000, 200, 300, 400, 500, 600};
        for (int v = 1; v <= 6; v++) {
            // The table is indexed by face minus one, so four 3s give 2 times 300, which is 600.
            assertEquals(three[v - 1], score(v, v, v));
            assertEquals(2 * three[v - 1], score(v, v, v, v));
            assertEquals(3 * three[v - 1], score(v, v, v, v, v));
            assertEquals(4 * three[v - 1], score(v, v, v, v, v, v));
        }
        assertEquals(1050, score(1, 1, 1, 5));             // leftover singles still count
        // Three 2s give 200, the 1 adds 100 and the 5 adds 50, for 350.
        assertEquals(350, score(2, 2, 2, 1, 5, 6));
        assertEquals(600, score(3, 3, 3, 3, 2, 2));         // four and a pair: no three pairs
        assertEquals("[true, true, true, false, false, false]", scoreable(3, 3, 3, 2, 4, 6));
        // isSixOfAKind takes the face counts and returns the score, 4 times 1000, or 0 when the
        // six dice are not all equal.
        assertEquals(4000, Scorer.isSixOfAKind(Scorer.count(pips(1, 1, 1, 1, 1, 1))));
        assertEquals(0, Scorer.isSixOfAKind(Scorer.count(pips(1, 1, 1, 1, 1, 5))));
    }

    @Test
    public void sixDiceCombinationsBeatTheirParts() {
        // The straight is found from counts, so the order of the dice does not matter.
        assertTrue(Scorer.isStraight(Scorer.count(pips(4, 2, 6, 1, 3, 5))) > 0);
        assertEquals(0, Scorer.isStraight(Scorer.count(pips(1, 2, 3, 4, 5, 5))));
        assertEquals(1500, score(4, 2, 6, 1, 3, 5));
        assertEquals(750, score(2, 2, 4, 4, 6, 6));
        assertEquals(750, score(1, 1, 5, 5, 3, 3));         // not 300 for the singles
        assertEquals(2500, score(1, 1, 1, 2, 2, 2));        // not 1200 for the triples
        assertEquals(4000, score(1, 1, 1, 1, 1, 1));        // six 1s beat two triplets
        assertEquals("[true, true, true, true, true, true]", scoreable(2, 2, 4, 4, 6, 6));
        assertEquals("[true, true, true, true, true, true]", scoreable(6, 5, 4, 3, 2, 1));
    }

    @Test
    public void subGroupScoresFollowTheOrderTheDiceWereMoved() {
        // Only the first group in moving order counts: a leading 1 scores 100 with one die, while
        // leading 2, 2, 2 score 200 with three dice.
        assertArrayEquals(new int[] {100, 1}, Scorer.getSubGroupScoreAndNumDiceUsed(pips(1, 2, 2, 2)));
        assertArrayEquals(new int[] {200, 3}, Scorer.getSubGroupScoreAndNumDiceUsed(pips(2, 2, 2, 1)));
        assertArrayEquals(new int[] {1600, 6}, Scorer.getSubGroupScoreAndNumDiceUsed(pips(4, 4, 4, 4, 4, 4)));
        assertArrayEquals(new int[] {1500, 6}, Scorer.getSubGroupScoreAndNumDiceUsed(pips(1, 2, 3, 4, 5, 6)));
        // Of two 5s only the first is used, giving 50 with one die.
        assertArrayEquals(new int[] {50, 1}, Scorer.getSubGroupScoreAndNumDiceUsed(pips(5, 5)));
        // A non-scoring die still reports one die used with score 0.
        assertArrayEquals(new int[] {0, 1}, Scorer.getSubGroupScoreAndNumDiceUsed(pips(3)));
        assertArrayEquals(new int[] {0, 0}, Scorer.getSubGroupScoreAndNumDiceUsed(pips()));
    }

    @Test
    public void tappedDieBringsItsWholeScoringGroupAmongDiceInPlay() {
        startApp();
        Dice[] dice = new Dice[6];
        int[] values = {2, 2, 2, 3, 1, 1};
        for (int i = 0; i < 6; i++) {
            // Dice need the activity and the game screen's dice manager, which is why this test
            // starts the app.
            dice[i] = new Dice(activity, i, activity.screenManager.screenGame.diceManager);
            dice[i].setValueIdx(values[i] - 1);
        }
        // Tapping any of the three 2s brings all three, at indexes 0 to 2.
        assertEquals("[0, 1, 2]", group(dice, 2));
        assertEquals("[4]", group(dice, 1));                // a pair of 1s: one die at a time
        // A lone 3 forms no scoring group.
        assertEquals("[]", group(dice, 3));
        // Face -1 becomes index -2, which matches no die and gives an empty group.
        assertEquals("[]", group(dice, -1));
        dice[1].setFrozenState(true);                        // moved down this roll: still counted
        assertEquals("[0, 1, 2]", group(dice, 2));
        dice[0].setPermanentlyFrozenState(true);             // banked on an earlier roll: not
        assertEquals("[]", group(dice, 2));

        int[] straight = {3, 1, 2, 6, 5, 4};
        for (int i = 0; i < 6; i++) {
            // resetState clears the frozen flags set above before the straight is tested.
            dice[i].resetState();
            dice[i].setValueIdx(straight[i] - 1);
        }
        // Any die of a straight brings all six.
        assertEquals("[0, 1, 2, 3, 4, 5]", group(dice, 2));
        // A null dice array yields an empty list rather than an exception.
        assertEquals("[]", Scorer.getDiceArrayIdxsOfScoringGroupContainingTappedDie(null, 1).toString());
    }

    private static String group(Dice[] dice, int pips) {
        // Converts the face to a value index, as pips does.
        return Scorer.getDiceArrayIdxsOfScoringGroupContainingTappedDie(dice, pips - 1).toString();
    }
}
