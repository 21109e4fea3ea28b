package com.obmevia.farkle;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Android removes the majority of fields on screen rotation, not to mention most of the game state.
 * Using a headless fragment means we can retain all that state automatically
 *
 * This fragment doesn't have any views, the sole purpose is the store state between rotations
 */

public class AppFragment extends Fragment {

    public long showSplashScreenUntil;

    public ScreenManager.SCREEN currentScreen = ScreenManager.SCREEN.LOBBY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public boolean rewardGivenForFinishingAd = false;
    public boolean rewardVideoAdOpened = false;

}
