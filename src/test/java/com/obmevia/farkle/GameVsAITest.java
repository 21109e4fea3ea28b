/*
 * Plays against the AI with queued rolls for the user and unqueued ones for the AI, covering
 * moving scoring dice down, banking, the AI's turn, last chance and the game-over rewards. The
 * other tests check a double farkle under the three-farkle penalty that hands the turn back to the
 * user, and that six 1s unlock the one-of-a-kind achievement where six 2s do not.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/** Job 2, play vs AI, and the turn, farkle, last-chance and game-over branches it rests on. */
public class GameVsAITest extends GameTestBase {

    private String popupTitle() {
        // Reads the game popup's title, which is set to the farkle, last-chance or game-over text.
        return ((TextView) activity.findViewById(R.id.popupTitle)).getText().toString();
    }

    private String scoreLabelsUnderDice() {
        // Joins the text of every TextView in the dice bowl, each followed by a space, so a
        // contains check finds a score label.
        ViewGroup bowl = activity.findViewById(R.id.diceBowlRL);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bowl.getChildCount(); i++) {
            if (bowl.getChildAt(i) instanceof TextView) {
                sb.append(((TextView) bowl.getChildAt(i)).getText()).append(' ');
            }
        }
        return sb.toString();
    }

    @Test
    public void playsAGameAgainstTheAI() {
        startApp();
        newGameFromLobby(R.id.lobbyButtonSingle, R.id.ai2GroupLL, R.id.radioNumPointsButtonA,
                R.id.radioGOBButtonA, R.id.radio3FarkleButtonA);
        assertEquals(ScreenManager.SCREEN.GAME, activity.appFragment.currentScreen);
        // The chosen options give AI 1 and a 5000-point target.
        assertEquals(1, AppRMS.getAIOpponentIdx());
        assertEquals(5000, AppRMS.getNumPointsToEndGame());

        rolls(2, 3, 2, 6, 2, 4);
        press(R.id.gameRollButton);
        tapDie(2);                                  // the three 2s move down together
        int down = 0;
        for (Dice d : dice()) if (d.getIsOnBottomRow()) { down++; assertEquals(2, d.getNumPips()); }
        assertEquals(3, down);
        // Three 2s score 200 for the turn.
        assertEquals(200, AppRMS.getTempScore());
        assertTrue(scoreLabelsUnderDice().contains("200"));
        press(R.id.gameBankButton);
        assertEquals(200, AppRMS.getTotalScoreForPlayer(0));
        // Banking hands the turn to the AI.
        assertTrue(AppRMS.getIsDoingAITurn());

        waitForUserTurn();
        // The AI's finished turn leaves one entry in its score list and gives the turn back to
        // player 0.
        assertEquals(1, AppRMS.getScoresForPlayer(1).size());
        assertEquals(0, AppRMS.getCurrentPlayerIdx());

        // reaching the target gives the AI a last chance, then the game ends
        AppRMS.addScoreForPlayer(0, 4000);
        // 200 + 4000 + three 1s (1000) = 5200, past the 5000 target.
        rolls(1, 1, 1, 3, 4, 6);
        press(R.id.gameRollButton);
        tapDie(1); tapDie(1); tapDie(1);
        press(R.id.gameBankButton);
        assertTrue(AppRMS.getPrefLastChance());
        assertEquals(activity.getString(R.string.LAST_CHANCE), popupTitle());
        waitForUserTurn();
        // Advances 6000 ms of scheduled time after the AI's last chance so the game-over screen
        // has been drawn.
        idle(6000);

        assertFalse(AppRMS.getIsThereAnActiveGame());
        assertEquals(activity.getString(R.string.GAME_OVER), popupTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameOKButton).getVisibility());
        // The AI's rolls come from the unqueued random, so the winner is not fixed and each check
        // branches on it.
        boolean userWon = AppRMS.getTotalScoreForPlayer(0) > AppRMS.getTotalScoreForPlayer(1);
        ImageView pig = activity.findViewById(R.id.victoryPigIV);
        assertEquals(userWon ? R.drawable.victory : R.drawable.defeat,
                shadowOf(pig.getDrawable()).getCreatedFromResId());
        int flags = AppRMS.getPrefNumFlagsAwardedOnMostRecentGame();
        assertTrue(userWon ? flags >= 3 : flags == 1);
        // The expected sail flags are 20 plus this game's award: at least 3 for a win, exactly 1
        // for a loss.
        assertEquals(20 + flags, AppRMS.getNumSailFlags());
        assertEquals(userWon ? 50 : 10, AppRMS.getUserExperience());
        assertEquals(userWon ? 1 : 0, AppRMS.getNumTimesPVCGameWon(1, 5000));
    }

    @Test
    public void aiFarkleWithPenaltyAndTwoInARowPassesTheTurnBack() {
        startApp();
        newGameFromLobby(R.id.lobbyButtonSingle, R.id.ai1GroupLL, R.id.radioGOBButtonA,
                R.id.radio3FarkleButtonB);
        // Option B for the three-farkle rule gives a 500-point penalty.
        assertEquals(500, AppRMS.get3FarklePenalty());

        rolls(2, 3, 4, 6, 2, 3);                    // the user farkles...
        press(R.id.gameRollButton);
        assertTrue(AppRMS.getFarkledLastRoll());
        assertEquals(activity.getString(R.string.FARKLE), popupTitle());
        rolls(2, 3, 4, 6, 2, 4);                    // ...and so does the AI: two in a row
        press(R.id.gameRollButton);
        waitForUserTurn();

        assertEquals(0, AppRMS.getCurrentPlayerIdx());
        // The AI's farkled turn is recorded as a single 0.
        assertEquals("[0]", AppRMS.getScoresForPlayer(1).toString());
        assertFalse(AppRMS.getFarkledLastRoll());
        // A roll with a 1 in it scores, so the turn stays active and with the user.
        rolls(1, 3, 4, 6, 2, 3);                    // the user's own turn goes on
        press(R.id.gameRollButton);
        assertEquals(0, AppRMS.getCurrentPlayerIdx());
        assertTrue(AppRMS.getTurnActiveState());
        // The user's earlier farkle left a single 0 in the user's score list.
        assertEquals("[0]", AppRMS.getScoresForPlayer(0).toString());
    }

    @Test
    public void sixOnesUnlockOneOfAKindSixOfAnotherKindDoesNot() {
        startApp();
        newGameFromLobby(R.id.lobbyButtonSingle, R.id.radioGOBButtonA);
        rolls(2, 2, 2, 2, 2, 2);
        press(R.id.gameRollButton);
        assertEquals(AppRMS.ACHIEVEMENT_NOT_DONE, AppRMS.getAchievementState(Achieve.ID_ONE_OF_A_KIND));
        tapDie(2);                                  // all six: hot dice, roll all six again
        // Tapping one 2 moves all six 2s down, which scores 800.
        assertEquals(800, AppRMS.getTempScore());
        rolls(1, 1, 1, 1, 1, 1);
        press(R.id.gameRollButton);
        // Six 2s leave the achievement undone; the next roll of six 1s unlocks it.
        assertNotEquals(AppRMS.ACHIEVEMENT_NOT_DONE, AppRMS.getAchievementState(Achieve.ID_ONE_OF_A_KIND));
    }
}
