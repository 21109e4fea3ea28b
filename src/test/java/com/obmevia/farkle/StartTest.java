/*
 * Checks what the app shows first: a fresh start passes the splash and reaches the lobby, and a
 * stored active battle reopens straight in the game screen.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the splash, then the lobby, or a saved kraken or pirate battle. */
public class StartTest extends AppTest {

    @Test
    public void freshStartShowsSplashThenLobby() {
        // The activity is only created at this point, so the splash can be checked before the
        // lobby's views exist.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        assertEquals(ScreenManager.SCREEN.SPLASH, activity.appFragment.currentScreen);
        assertNull(activity.findViewById(R.id.lobbyButtonSingle));

        controller.start().resume().visible();
        // Waiting the splash time plus 100 ms lets the lobby replace the splash, and by then the
        // shared bitmaps are loaded.
        idle(MainActivity.SPLASH_SCREEN_DISPLAY_MILLIS + 100);
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
        assertNotNull(activity.findViewById(R.id.lobbyButtonSingle));
        assertNotNull(activity.findViewById(R.id.lobbyButtonSail));
        assertNotNull(AppG.appBitmaps[AppG.BM_NAME.BOWL.ordinal()]);
        assertNotNull(AppG.diceBitmaps[0]);
    }

    @Test
    public void savedEntityBattleStartsInTheGame() {
        // The first run only stores an active single-AI game against opponent 3; destroying the
        // activity makes the second start read that state fresh.
        startApp();
        AppRMS.setGameType(ScreenGame.GAME_TYPE.SINGLE_AI);
        AppRMS.setAIOpponentIdx(3);
        AppRMS.setActiveGame(true);
        controller.pause().stop().destroy();

        startApp();
        assertEquals(ScreenManager.SCREEN.GAME, activity.appFragment.currentScreen);
        assertNotNull(activity.findViewById(R.id.gameRollButton));
    }
}
