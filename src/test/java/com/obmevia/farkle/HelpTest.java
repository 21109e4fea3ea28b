/*
 * Checks that each tutorial tip of a first two-player game appears once, at the roll, scoreable
 * dice, first farkle and hot dice steps, and that a second farkle opens no new tip. It also checks
 * that the Scoring dialog opened from settings shows the same values that Scorer.calculateScore
 * returns for the same dice.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;

/** Job 10 (part): the tutorial tips of the first game and the Scoring rules dialog. */
public class HelpTest extends GameTestBase {

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private String tip() {
        // Fails unless the latest dialog is a tutorial tip, then returns its message.
        assertEquals(activity.getString(R.string.TUTORIAL), text(latestDialog(), R.id.titleText));
        return text(latestDialog(), R.id.msgText);
    }

    @Test
    public void eachTutorialTipShowsOnceInTheFirstGame() {
        startApp();
        newGameFromLobby(R.id.lobbyButtonMulti);
        assertEquals(activity.getString(R.string.TUT_FIRST_ROLL), tip());
        rolls(1, 2, 2, 3, 4, 6);
        press(R.id.gameRollButton);
        assertEquals(activity.getString(R.string.TUT_SCOREABLE), tip());
        tapDie(1);
        // Only five values are queued because the 1 tapped before is down and only dice in play
        // roll.
        rolls(2, 3, 4, 6, 2);
        press(R.id.gameRollButton);
        assertEquals(activity.getString(R.string.TUT_FIRST_FARKLE), tip());
        // Roll again after the farkle ends player 1's turn.
        press(R.id.gameRollButton);

        rolls(3, 1, 2, 6, 5, 4);                    // player 2: a straight, all six move: hot dice
        press(R.id.gameRollButton);
        tapDie(6);
        assertEquals(activity.getString(R.string.TUT_HOT_DICE), tip());
        // Kept so the check at the end can show that no later dialog was opened.
        Dialog last = latestDialog();
        press(R.id.gameBankButton);
        farkleTurn();                               // a second farkle shows no tip again
        rolls(1, 5, 2, 2, 3, 4);
        press(R.id.gameRollButton);
        // The latest dialog is still the hot-dice tip, so the second farkle showed none.
        assertSame(last, latestDialog());
    }

    private static int score(int... pips) {
        ArrayList<Integer> l = new ArrayList<>();
        // Pips become 0-based faces, as rolls() also subtracts one.
        for (int p : pips) l.add(p - 1);
        return Scorer.calculateScore(l, true, null);
    }

    @Test
    public void scoringDialogFromSettingsShowsTheRulesTheGameScores() {
        startApp();
        tap(R.id.lobbySettingsIV);
        tapInDialog(R.id.menuScoring);
        Dialog d = latestDialog();
        assertEquals("Each 1: " + score(1), text(d, R.id.d1Points));
        assertEquals("Each 5: " + score(5), text(d, R.id.d5Points));
        int[] ids = {R.id.points3Ones, R.id.points3Twos, R.id.points3Threes, R.id.points3Fours,
                R.id.points3Fives, R.id.points3Sixes};
        for (int v = 1; v <= 6; v++) {
            // The regex removes everything up to the last ": ", leaving only the number to compare
            // with the score.
            assertEquals(text(d, ids[v - 1]).replaceAll(".*: ", ""), "" + score(v, v, v));
        }
        assertEquals("" + score(1, 2, 3, 4, 5, 6), text(d, R.id.straightPtsTV));
        assertEquals("" + score(2, 2, 2, 3, 3, 3), text(d, R.id.tripsPtsTV));
        assertEquals("" + score(2, 2, 3, 3, 4, 4), text(d, R.id.pairsPtsTV));
        // Four of a kind scores twice three of a kind, which is what the dialog states.
        assertEquals(2 * score(4, 4, 4), score(4, 4, 4, 4));
        assertEquals("2 × three of a kind", text(d, R.id.fourPtsTV));
        tapInDialog(R.id.dialogHelpOK);
        assertEquals(false, d.isShowing());
    }
}
