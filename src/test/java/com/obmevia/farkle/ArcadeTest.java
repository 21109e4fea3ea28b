/*
 * Drives arcade play through the UI with queued dice values. One test spends a token, checks the
 * ten-round board after one banked round, then forces the last round to check the end-of-game gem
 * reward, its digit images, the completion count and experience. The other test empties the tokens
 * while a single game is in play, so arcade refuses with a no-more-tokens dialog and leaves that
 * game active.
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
import android.widget.TextView;

import org.junit.Test;

/** Job 4, arcade: a token buys ten solo rounds; the reward follows the score. */
public class ArcadeTest extends GameTestBase {

    /**
     * Fails unless the digit image is visible, then returns the drawable resource it was built
     * from through the Robolectric shadow, so callers can compare it with R.drawable ids.
     */
    private int digitShown(int id) {
        ImageView iv = activity.findViewById(id);
        assertEquals(View.VISIBLE, iv.getVisibility());
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tokenBuysTenRoundsAndTheScoreSetsTheReward() {
        startApp();
        int tokens = AppRMS.getNumArcadeTokens();
        tap(R.id.lobbyButtonArcade);
        tapInDialog(R.id.buyWithTokensButtonRL);
        idle(500);
        assertEquals(tokens - 1, AppRMS.getNumArcadeTokens());
        assertEquals(ScreenManager.SCREEN.GAME, activity.appFragment.currentScreen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameScoreBoardTenCL).getVisibility());

        // Six queued pips give three 1s; tapAll(1) moves them down and banking them scores the
        // 1000 recorded for round 0.
        rolls(1, 2, 1, 3, 1, 4);
        press(R.id.gameRollButton);
        tapAll(1);
        press(R.id.gameBankButton);
        assertEquals(1000, AppRMS.getScoreForEachRound()[0]);
        // The next round's entry still holds -1, the value for a round not yet played.
        assertEquals(-1, AppRMS.getScoreForEachRound()[1]);
        assertEquals(1000, AppRMS.getUserScoreArcadeGame());
        assertEquals(1, AppRMS.getGameRoundIdx());
        // The score list has ten rows from the first round on, one per round whether played or
        // not.
        assertEquals(10, ((ListView) activity.findViewById(R.id.gameScoresLV)).getAdapter().getCount());
        assertTrue(((ViewGroup) activity.findViewById(R.id.playerScoreBoardTenLeftProgress)).getChildCount() > 0);

        // the tenth round ends the game: 12500 + 1000 earns 100 + 3500 / 100 = 135 gems
        AppRMS.setGameRoundIdx(9);
        // Setting the round index to 9 makes this bank the last of the ten; 12500 plus the banked
        // 1000 gives the 13500 the reward is worked from.
        AppRMS.setUserScoreTenGame(12500);
        int gems = AppRMS.getNumGemsInBank();
        // The queue is first in, first out: the six roll values are used by the roll, and the
        // value queued by script(2) afterwards is left for the reward draw.
        rolls(1, 2, 1, 3, 1, 4);
        press(R.id.gameRollButton);
        tapAll(1);
        script(2);                                          // the reward drawn is gems
        press(R.id.gameBankButton);
        // Advances 2000 ms of scheduled time so the end-of-game steps have run before the checks.
        idle(2000);
        assertFalse(AppRMS.getIsThereAnActiveGame());
        assertEquals(135, AppRMS.getPrefNumGemsAwardedOnMostRecentGame());
        assertEquals(gems + 135, AppRMS.getNumGemsInBank());
        // The award of 135 is shown one digit per image: 1 for hundreds, 3 for tens, 5 for ones.
        assertEquals(R.drawable.dig_1, digitShown(R.id.numEarnedDigitHundreds));
        assertEquals(R.drawable.dig_3, digitShown(R.id.numEarnedDigitTens));
        assertEquals(R.drawable.dig_5, digitShown(R.id.numEarnedDigitOnes));
        assertEquals("all ten rounds show", 9, ((ListView) activity.findViewById(R.id.gameScoresLV)).getLastVisiblePosition());
        assertEquals(1, AppRMS.getNumTimesArcadeGameCompleted());
        // The expected experience is written as 20 + 8 * 10, that is 100.
        assertEquals(20 + 8 * 10, AppRMS.getUserExperience());
    }

    @Test
    public void withoutTokensArcadeSaysNoMoreTokensAndKeepsTheGameInPlay() {
        startApp();
        newGameFromLobby(R.id.lobbyButtonSingle);
        tap(R.id.gameButtonBack);
        // Decrementing by the current count leaves exactly zero tokens.
        AppRMS.decrNumArcadeTokens(AppRMS.getNumArcadeTokens());
        tap(R.id.lobbyButtonArcade);
        tapInDialog(R.id.dialogOKButton);                   // leave the game for arcade
        // Refusing arcade keeps the single game active and the app in the lobby.
        assertTrue(AppRMS.getIsThereAnActiveGame());
        TextView title = latestDialog().findViewById(R.id.titleText);
        assertEquals(activity.getString(R.string.NO_MORE_TOKENS_TITLE), title.getText().toString());
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
    }
}
