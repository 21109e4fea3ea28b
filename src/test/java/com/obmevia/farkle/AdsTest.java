/*
 * Runs the app under Robolectric to check the lobby viewer button's rewarded flow, its cool-down
 * display, and the app-open ad's fetch-and-show cycle. Each test starts with AppTest.startApp,
 * taps views and runs the main looper with idle. It then checks the lobby's views, the shown
 * dialogs, AppRMS values, or private fields read by reflection. The app-open test must start the
 * process lifecycle initializer before startApp and stop the activity at its end, because that
 * lifecycle is shared across the whole process.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Job 23 (the rewarded video behind the lobby viewer button, with its 4 h cool-down) and job 24 (the app-open ad). */
public class AdsTest extends AppTest {

    /**
     * Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14400000.
     */
    private static final long FOUR_HOURS = 14400000L;

    /**
     * Sums every reward currency, so a test only has to see the total rise, whichever item the
     * reward adds.
     */
    private static int stock() {
        return AppRMS.getNumGemsInBank() + AppRMS.getNumSailFlags() + AppRMS.getNumArcadeTokens()
                + AppRMS.getNumHarpoons() + AppRMS.getNumCannon();
    }

    private int viewerImage() {
        ImageView viewer = (ImageView) activity.findViewById(R.id.lobbyButtonViewerIV);
        // Compares by the drawable's resource id, since the button swaps between its enabled and
        // disabled drawables.
        return shadowOf(viewer.getDrawable()).getCreatedFromResId();
    }

    private String viewerTimer() {
        return ((TextView) activity.findViewById(R.id.lobbyViewerTimerTV)).getText().toString();
    }

    /**
     * Looks only in the object's own class, so the field cannot be one inherited from a
     * superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void rewardedVideoCreditsARewardThenCoolsDown() {
        startApp();
        assertEquals(R.drawable.mm_button_viewer, viewerImage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lobbyViewerAdSubtitleTV).getVisibility());
        int before = stock();

        tap(R.id.lobbyButtonViewerIV);
        Dialog startAd = latestDialog();
        assertTrue(startAd.isShowing());
        long shownAt = System.currentTimeMillis();
        tapInDialog(R.id.dialogOKButton);
        idle(500);

        Dialog reward = latestDialog();
        assertNotSame(startAd, reward);
        assertTrue(reward.isShowing());
        assertNotNull(reward.findViewById(R.id.dialogClaimButtonIV));
        assertTrue(stock() > before);
        long next = AppRMS.getTimeNextAdShowable();
        // The cool-down end must fall between the tap time plus four hours and the check time plus
        // four hours, so it was set during this flow.
        assertTrue(next >= shownAt + FOUR_HOURS && next <= System.currentTimeMillis() + FOUR_HOURS);
        assertEquals(R.drawable.mm_button_viewer_disabled, viewerImage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lobbyViewerTimerTV).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lobbyViewerAdSubtitleTV).getVisibility());
        // Just under four hours remain, so the countdown reads 3h 59m.
        assertTrue(viewerTimer(), viewerTimer().matches("3h 59m"));

        tapInDialog(R.id.dialogClaimButtonIV);
        assertFalse(reward.isShowing());
    }

    @Test
    public void viewerButtonRefusesDuringTheCoolDownAndWorksAfter() {
        startApp();
        AppRMS.setTimeNextAdAvailable(System.currentTimeMillis() + 5000);
        activity.screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
        idle(1000);
        // About 4 s remain after the one-second idle; the pattern accepts either 3s or 4s, however
        // the timer rounds.
        assertTrue(viewerTimer(), viewerTimer().matches("[34]s"));
        assertEquals(R.drawable.mm_button_viewer_disabled, viewerImage());

        Dialog before = latestDialog();
        tap(R.id.lobbyButtonViewerIV);
        // The same latest dialog means the tap opened nothing.
        assertSame(before, latestDialog());

        // The cool-down is over once the stored time has passed and the countdown has run out.
        AppRMS.setTimeNextAdAvailable(System.currentTimeMillis() - 1);
        idle(5000);
        assertEquals(R.drawable.mm_button_viewer, viewerImage());
        assertEquals(View.GONE, activity.findViewById(R.id.lobbyViewerTimerTV).getVisibility());
        tap(R.id.lobbyButtonViewerIV);
        assertTrue(latestDialog() != before && latestDialog().isShowing());
    }

    @Test
    public void appOpenAdIsFetchedAtFirstStartAndShownOnReturn() throws Exception {
        // Created at process start by Android, before the first activity.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        startApp();
        Object manager = field(RuntimeEnvironment.getApplication(), "appOpenManager");
        Object fetched = field(manager, "appOpenAd");
        assertNotNull("an ad is fetched when the app first comes to the foreground", fetched);

        // To the background and back: the fetched ad is shown, used up and a new one fetched.
        controller.pause().stop();
        idle(1000);
        // While the app is in the background the fetched ad stays untouched.
        assertSame(fetched, field(manager, "appOpenAd"));
        controller.restart().resume();
        idle(1000);
        Object next = field(manager, "appOpenAd");
        assertNotNull(next);
        // A different instance after returning shows that the old ad was used up and a new one
        // fetched.
        assertNotSame(fetched, next);

        // Leave the process-wide lifecycle stopped for the tests that follow.
        controller.pause().stop().destroy();
        idle(1000);
    }
}
