/*
 * Checks that a game in progress survives going to the lobby and a cold restart that is paused
 * during the splash screen, with the same dice, turn score and player. It also checks what leaving
 * a finished arcade game does (a review question once, the interstitial timestamp, the lobby),
 * that experience crossing a level credits gems in the next lobby, and that picking a dice set
 * saves it and replaces the dice bitmaps.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 5-8: resume a game, leave a finished game, level up, choose a dice set. */
public class GameSessionTest extends GameTestBase {

    /** Pips and row of each die, in dice order, e.g. "2v 2v 2v 3 4 6" (v = moved down). */
    private String diceState() {
        StringBuilder sb = new StringBuilder();
        // Each entry is followed by a space, and trim() drops the last one.
        for (Dice d : dice()) sb.append(d.getNumPips()).append(d.getIsOnBottomRow() ? "v " : " ");
        return sb.toString().trim();
    }

    /**
     * Requires the lobby with the single-game resume button visible; tapping the single button
     * then returns to the game screen.
     */
    private void resumeSingleFromLobby() {
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lobbyButtonSingleResume).getVisibility());
        tap(R.id.lobbyButtonSingle);
        idle(500);
        assertEquals(ScreenManager.SCREEN.GAME, activity.appFragment.currentScreen);
    }

    @Test
    public void resumesTheSameTurnAfterBackAndAfterARestart() {
        startApp();
        newGameFromLobby(R.id.lobbyButtonSingle, R.id.radioGOBButtonA);
        rolls(2, 6, 2, 4, 2, 3);
        press(R.id.gameRollButton);
        tapDie(2);
        String turn = diceState();
        // For "2v 6 2v 4 2v 3", splitting on "v" gives four pieces, so three dice are down; this
        // count only holds because the last die is not down.
        assertEquals(3, turn.split("v").length - 1);

        tap(R.id.gameButtonBack);
        resumeSingleFromLobby();
        assertEquals(turn, diceState());
        // The three 2s keep their 200 turn score across the trip to the lobby.
        assertEquals(200, AppRMS.getTempScore());

        // a cold restart, paused during the splash (e.g. a call), must not save over the game
        controller.pause().stop().destroy();
        // A fresh activity is built from scratch, as on a cold start, and begins on the splash
        // screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertEquals(ScreenManager.SCREEN.SPLASH, activity.appFragment.currentScreen);
        controller.pause().resume();
        // Advances past the splash time so the lobby is showing before the resume.
        idle(MainActivity.SPLASH_SCREEN_DISPLAY_MILLIS + 100);
        resumeSingleFromLobby();
        assertEquals(turn, diceState());
        assertEquals(0, AppRMS.getCurrentPlayerIdx());
        press(R.id.gameBankButton);
        // Banking after the restart adds the kept 200 to player 0.
        assertEquals(200, AppRMS.getTotalScoreForPlayer(0));

        // a save with no groupings loads as nothing to score
        AppRMS.setDiceValueList("0");
        // A new manager reads the saved groupings on its own, with no state left over from the
        // game.
        DiceListManager groupings = new DiceListManager(activity);
        groupings.loadDiceValueList();
        assertFalse(groupings.getAreThereAnyGroupsOfScoreableDice());
    }

    /** Starts an arcade game on its last round with the given total and banks three 1s. */
    private void finishArcadeGame(int totalBefore) {
        // Requires the lobby; buys with a token, jumps to round 9 (the last) and banks three 1s,
        // adding 1000 to totalBefore.
        tap(R.id.lobbyButtonArcade);
        tapInDialog(R.id.buyWithTokensButtonRL);
        idle(500);
        AppRMS.setGameRoundIdx(9);
        AppRMS.setUserScoreTenGame(totalBefore);
        rolls(1, 2, 1, 3, 1, 4);
        press(R.id.gameRollButton);
        tapAll(1);
        press(R.id.gameBankButton);
        idle(2000);
        assertFalse(AppRMS.getIsThereAnActiveGame());
    }

    @Test
    public void leavingAFinishedGameAsksForAReviewOnceThenShowsTheAdAndTheLobby() {
        startApp();
        AppRMS.incrNumArcadeCompleted(0);
        AppRMS.incrNumArcadeCompleted(0);
        finishArcadeGame(6000);                     // third game, 7000 points: a review is due

        tap(R.id.gameOKButton);
        TextView title = latestDialog().findViewById(R.id.titleText);
        assertEquals(activity.getString(R.string.REVIEW_Q_1_TITLE), title.getText().toString());
        // The review question opens over the game screen without leaving it.
        assertEquals(ScreenManager.SCREEN.GAME, activity.appFragment.currentScreen);
        latestDialog().dismiss();

        tap(R.id.gameButtonBack);
        idle(500);
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
        // After one review question, the second exit goes to the lobby without asking again.
        assertEquals(1, AppRMS.getNumTimesReviewQuestionHasBeenAsked());
        // A non-zero timestamp shows that an interstitial or reward was recorded on the way to the
        // lobby.
        assertTrue(AppRMS.getPrefTsInterstitialOrRewardShown() > 0);
        // The finished arcade game leaves no resume button in the lobby.
        assertEquals(View.GONE, activity.findViewById(R.id.lobbyButtonArcadeResume).getVisibility());
    }

    @Test
    public void experienceCrossingALevelCreditsGemsInTheNextLobby() {
        startApp();
        AppRMS.addExperiencePoints(300);            // 10 short of level 2
        int gems = AppRMS.getNumGemsInBank();
        finishArcadeGame(0);                        // an arcade game gives 10
        assertEquals(2, AppRMS.getUserLevel());

        tap(R.id.gameOKButton);
        idle(500);
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
        TextView level = latestDialog().findViewById(R.id.levelText);
        assertEquals("2", level.getText().toString());
        // The expected bank is the gems before, plus this game's award, plus 22 more for the level
        // reached.
        assertEquals(gems + AppRMS.getPrefNumGemsAwardedOnMostRecentGame() + 22, AppRMS.getNumGemsInBank());
        // The level-up flag is cleared once the lobby has shown it.
        assertFalse(AppRMS.getDidUserLevelUpSinceWeLastShowedLobby());
    }

    @Test
    public void chosenDiceSetIsSavedAndTheDiceRedrawn() {
        startApp();
        AppRMS.addNewDiceSetToListOfOwnedSets(3);
        newGameFromLobby(R.id.lobbyButtonMulti);
        Object before = AppG.diceBitmaps[0];

        tap(R.id.gameButtonSettings);
        ListView list = latestDialog().findViewById(R.id.diceSelectionLV);
        // After adding set 3 the list holds two owned sets, so position 1 is set 3.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(3, AppRMS.getDiceSetIdx());
        tapInDialog(R.id.dialogPickDiceOK);
        // Compared by identity: the dice bitmap must be a new object after OK.
        assertNotSame(before, AppG.diceBitmaps[0]);
        assertFalse(latestDialog().isShowing());
    }
}
