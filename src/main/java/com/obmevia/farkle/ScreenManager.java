/*
 * Owns one reusable instance of every screen and dialog, built once in the constructor, and routes
 * navigation and back presses to them. The active screen is kept in
 * mainActivity.appFragment.currentScreen, which both methods read and showScreen updates.
 */
package com.obmevia.farkle;

public class ScreenManager {
    public enum SCREEN {SPLASH, LOBBY, GAME, TRADE, MAP, DIALOG_PORT_ARRIVAL, DIALOG_NEW_GAME }
    private MainActivity mainActivity;
    public ScreenLobby screenLobby;
    public ScreenSplash screenSplash;
    public ScreenGame screenGame;
    public ScreenMap screenMap;
    public ScreenTrade screenTrade;
    public DialogPortArrival dialogPortArrival;
    public DialogNewGame dialogNewGame;
    public static final String TAG = "ScreenManager";

    public ScreenManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        screenLobby = new ScreenLobby(this.mainActivity);
        screenSplash = new ScreenSplash(this.mainActivity);
        screenGame = new ScreenGame(this.mainActivity);
        screenMap = new ScreenMap(this.mainActivity);
        screenTrade = new ScreenTrade(this.mainActivity);
        dialogPortArrival  = new DialogPortArrival(this.mainActivity);
        dialogNewGame = new DialogNewGame(this.mainActivity);
    }

    public void showScreen(SCREEN screen) {
        try {
            AppUtils.log(TAG, "showScreen" + screen.name());
            // These checks must run before currentScreen is overwritten, because they compare the
            // outgoing screen with the requested one. Asking for the screen already shown skips
            // the teardown and simply calls that screen's showScreen again.
            if (SCREEN.LOBBY == mainActivity.appFragment.currentScreen && SCREEN.LOBBY != screen) {
                // leaving the lobby, stop its timer
                screenLobby.stopTimer();
            }
            if (SCREEN.MAP == mainActivity.appFragment.currentScreen && SCREEN.MAP != screen) {
                // leaving the map, kill its animations
                screenMap.killAllAnimations();
            }
            mainActivity.appFragment.currentScreen = screen;

            switch (mainActivity.appFragment.currentScreen) {
                case SPLASH:
                    screenSplash.showScreen();
                    break;
                case LOBBY:
                    screenLobby.showScreen();
                    break;
                case GAME:
                    screenGame.showScreen();
                    break;
                case TRADE:
                    screenTrade.showScreen();
                    break;
                case MAP:
                    screenMap.showScreen();
                    break;
                case DIALOG_PORT_ARRIVAL:
                    dialogPortArrival.showScreen();
                    break;
                case DIALOG_NEW_GAME:
                    dialogNewGame.showScreen();
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    public void onBackPressed() {
        try {
            // The splash screen and both dialogs have no case here, so a back press while they are
            // showing does nothing.
            switch (mainActivity.appFragment.currentScreen) {
                case LOBBY:
                    screenLobby.onBackPressed();
                    break;
                case GAME:
                    screenGame.onBackPressed();
                    break;
                case TRADE:
                    screenTrade.onBackPressed();
                    break;
                case MAP:
                    screenMap.onBackPressed();
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }



}
