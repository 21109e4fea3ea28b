package com.obmevia.farkle;

import android.app.Dialog;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Shared start for the tests: MainActivity built as Android builds it, with the splash let pass,
 * and small helpers to tap views and let the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Starts the app and waits out the splash, so the first real screen is up. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(MainActivity.SPLASH_SCREEN_DISPLAY_MILLIS + 100);
        return activity;
    }

    /** Runs the main looper for the given time, tasks posted meanwhile included. */
    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Clicks a view of the activity's current screen and lets the looper settle. */
    protected void tap(int viewId) {
        tap(activity.findViewById(viewId));
    }

    protected static void tap(View view) {
        view.performClick();
        idle(100);
    }

    /** The most recently shown dialog, or null. */
    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the most recently shown dialog. */
    protected static void tapInDialog(int viewId) {
        tap(latestDialog().findViewById(viewId));
    }
}
