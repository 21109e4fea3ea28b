package com.obmevia.farkle;

/**
 * This screen is the full screen startup splash screen
 */
public class ScreenSplash {
    private MainActivity mainActivity;

    public ScreenSplash(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Replaces the whole activity content with the splash layout.
     */
    public void showScreen() {
        mainActivity.setContentView(R.layout.screen_splash);
    }
}
