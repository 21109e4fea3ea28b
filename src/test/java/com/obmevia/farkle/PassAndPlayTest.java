/*
 * Plays pass-and-play games on one device through GameTestBase helpers. Dice values are set with
 * rolls before each roll press, dice are picked with tapAll or tapDie, and AppRMS is read after
 * each bank or farkle. Those reads cover per-player score lists, totals, the current player index
 * and whether a game is active. The first test picks a 300-point on-board rule and a 500-point
 * three-farkle penalty in the new-game dialog. The second seeds a high score so one bank triggers
 * the other player's last turn.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

/** Job 3, pass-and-play: turns alternate on one device; on-board rule, 3-farkle penalty, last chance. */
public class PassAndPlayTest extends GameTestBase {

    /**
     * Row count of a score list, read through its adapter; each recorded turn adds one row.
     */
    private int rows(int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void twoPlayersAlternateWithOnBoardRuleAndFarklePenalty() {
        startApp();
        tap(R.id.lobbyButtonMulti);
        // The AI names row is hidden when starting a multi-player game.
        assertEquals(View.GONE, latestDialog().findViewById(R.id.aiNamesLL).getVisibility());
        tapInDialog(R.id.radioGOBButtonB);                 // 300 to get on the board
        tapInDialog(R.id.radio3FarkleButtonB);             // 500 for three farkles in a row
        tapInDialog(R.id.dialogNewGameOK);
        idle(500);
        assertEquals(ScreenManager.SCREEN.GAME, activity.appFragment.currentScreen);
        assertEquals(ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY, AppRMS.getGameType());

        // Three 1s score 1000, which clears the 300 on-board threshold, so the bank counts and
        // play passes to player 1.
        rolls(1, 2, 1, 3, 1, 4);
        press(R.id.gameRollButton);
        tapAll(1);
        press(R.id.gameBankButton);
        assertEquals(1000, AppRMS.getTotalScoreForPlayer(0));
        assertEquals(1, AppRMS.getCurrentPlayerIdx());

        rolls(5, 2, 3, 4, 6, 2);
        press(R.id.gameRollButton);
        tapDie(5);
        press(R.id.gameBankButton);                         // 50 is not enough to get on
        assertEquals(1, AppRMS.getCurrentPlayerIdx());
        // The refused bank records no row, and the turn stays with player 1.
        assertEquals(0, AppRMS.getScoresForPlayer(1).size());
        rolls(1, 1, 1, 3, 4);                               // the five dice still in play
        press(R.id.gameRollButton);
        tapAll(1);
        press(R.id.gameBankButton);
        // The earlier 50 stayed in the turn total: 1000 for three 1s plus 50 gives 1050.
        assertEquals(1050, AppRMS.getTotalScoreForPlayer(1));
        assertEquals(0, AppRMS.getCurrentPlayerIdx());
        assertEquals(1, rows(R.id.gameScoresP1LV));
        assertEquals(1, rows(R.id.gameScoresP2LV));

        // Player 0 farkles on three of the five turns. That records three 0 rows, and the 500
        // penalty lowers the total from 1000 to 500 without adding a row.
        for (int i = 0; i < 5; i++) farkleTurn();          // P1, P2, P1, P2, P1 all farkle
        assertEquals("[1000, 0, 0, 0]", AppRMS.getScoresForPlayer(0).toString());
        assertEquals(500, AppRMS.getTotalScoreForPlayer(0));
        assertEquals(1050, AppRMS.getTotalScoreForPlayer(1));
        assertEquals(4, rows(R.id.gameScoresP1LV));
        // The fifth farkle was player 0's, so the turn passes to player 1.
        assertEquals(1, AppRMS.getCurrentPlayerIdx());
        // only the digits shown now: the total's three, none on the bank button beside its image
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.gameTotalP1RL)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.gameBankButton)).getChildCount());
    }

    @Test
    public void reachingTheTargetGivesTheOtherPlayerOneLastTurn() {
        startApp();
        // Option A on both rows sets the target and the on-board rule for this game.
        newGameFromLobby(R.id.lobbyButtonMulti, R.id.radioNumPointsButtonA, R.id.radioGOBButtonA);
        // The 4500 seed plus the 1000 from three 1s reaches the chosen target.
        AppRMS.addScoreForPlayer(0, 4500);
        rolls(1, 1, 1, 2, 3, 4);
        press(R.id.gameRollButton);
        tapAll(1);
        press(R.id.gameBankButton);
        // Reaching the target sets the last-chance flag but keeps the game active, so player 1
        // still gets a turn.
        assertTrue(AppRMS.getPrefLastChance());
        assertTrue(AppRMS.getIsThereAnActiveGame());
        assertEquals(1, AppRMS.getCurrentPlayerIdx());

        rolls(5, 2, 3, 4, 6, 2);
        press(R.id.gameRollButton);
        tapDie(5);
        press(R.id.gameBankButton);
        // Player 1's last turn ends the game whatever it scores.
        assertFalse(AppRMS.getIsThereAnActiveGame());
        assertEquals(1, AppRMS.getNumTimesPVPCompleted());
        // Completing a pass-and-play game grants 10 experience from the fresh start.
        assertEquals(10, AppRMS.getUserExperience());
        // The victory screen appears only after a delay, so the looper is idled before reading its
        // title.
        idle(2000);
        ImageView title = activity.findViewById(R.id.victoryTitleIV);
        // Player index 0 is shown with the text_p1 image.
        assertEquals(R.drawable.text_p1, shadowOf(title.getDrawable()).getCreatedFromResId());
    }
}
