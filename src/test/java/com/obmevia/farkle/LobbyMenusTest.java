/*
 * Drives the lobby's settings menu and the dialogs it opens through the AppTest harness. Each test
 * starts the app, taps a lobby view, takes the newest dialog from latestDialog, and checks one of
 * three things: its views, the AppRMS values behind them, or the intents the activity started.
 * Image state is read back through Robolectric shadows as the drawable resource each ImageView was
 * created from. The inventory test turns rows of digit images back into numbers through AppG's
 * digit lookup. The last test checks that one Back press in the lobby only shows a toast and
 * leaves the lobby screen in place.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 9, 10 (the lobby Help text), 11, 13, 14 and 26: the settings menu and what its rows open,
 * About with contact and privacy, the profile, the inventory and the first Back in the lobby.
 */
public class LobbyMenusTest extends AppTest {

    /**
     * The tap acts on the activity's views, so startApp must run first to create and show the
     * lobby.
     */
    private void openSettings() {
        startApp();
        tap(R.id.lobbySettingsIV);
    }

    private static int drawableRes(View dialogView, int imageViewId) {
        ImageView iv = (ImageView) dialogView.findViewById(imageViewId);
        // Robolectric records which resource id a drawable was built from, so comparing it with
        // R.drawable values tells which image the view shows without comparing bitmaps.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static String text(Dialog dialog, int textViewId) {
        // The direct cast fails the test with a ClassCastException if the id is not a TextView,
        // and with a NullPointerException if the dialog lacks the id.
        return ((TextView) dialog.findViewById(textViewId)).getText().toString();
    }

    /** The number a row of digit images shows (inventory rows), read back through AppG's lookup. */
    private static int digits(View row) {
        // Read from the most significant digit down, so each step can shift the value one decimal
        // place left.
        int[] ids = {R.id.tgCargoDigitThousands, R.id.tgCargoDigitHundreds, R.id.tgCargoDigitTens,
                R.id.tgCargoDigitOnes};
        int value = 0;
        for (int id : ids) {
            ImageView iv = (ImageView) row.findViewById(id);
            // A digit view that is not VISIBLE adds nothing and shifts nothing: with only tens and
            // ones shown as 2 and 2, value goes 0, 2, 22.
            if (iv.getVisibility() != View.VISIBLE) {
                continue;
            }
            int res = shadowOf(iv.getDrawable()).getCreatedFromResId();
            int digit = -1;
            // Reverse lookup over all ten digits. If two digits mapped to one resource, the last
            // match would win.
            for (int d = 0; d <= 9; d++) {
                if (AppG.getResourceIdForBM(d) == res) {
                    digit = d;
                }
            }
            // digit stays -1 when the drawable matches none of AppG's ten digit resources.
            assertTrue("not a digit image", digit >= 0);
            // Base-10 accumulation: a visible 1, 2, 3, 4 gives 1, 12, 123, 1234.
            value = value * 10 + digit;
        }
        return value;
    }

    @Test
    public void settingsRowsFlipSoundAndScoreableMarkers() {
        openSettings();
        Dialog menu = latestDialog();
        View root = menu.getWindow().getDecorView();
        // The radio images are compared against the stored preferences, starting from sound
        // effects on.
        assertTrue(AppRMS.getAreSoundEffectsEnabled());
        assertEquals(R.drawable.radio_on, drawableRes(root, R.id.radioSoundIV));

        // Each row tap flips its preference in AppRMS and redraws the radio image in the same open
        // dialog, so root is still the right view to read.
        tapInDialog(R.id.settingsSoundLL);
        assertFalse(AppRMS.getAreSoundEffectsEnabled());
        assertEquals(R.drawable.radio_off, drawableRes(root, R.id.radioSoundIV));
        tapInDialog(R.id.settingsScoreableLL);
        assertFalse(AppRMS.getPrefShowScoreableDiceIndicators());
        assertEquals(R.drawable.radio_off, drawableRes(root, R.id.radioScoreableIV));

        // A menu opened later shows the stored settings.
        tapInDialog(R.id.dialogNewGameOK);
        // The OK button closes the settings menu.
        assertFalse(menu.isShowing());
        tap(R.id.lobbySettingsIV);
        // The old root belongs to the closed dialog, so the reopened menu's decor view must be
        // fetched before reading its radios.
        root = latestDialog().getWindow().getDecorView();
        assertEquals(R.drawable.radio_off, drawableRes(root, R.id.radioSoundIV));
        // Scoreable markers were off, so this tap turns them back on; the reopened menu toggles
        // from the stored value, not from a fresh default.
        tapInDialog(R.id.settingsScoreableLL);
        assertTrue(AppRMS.getPrefShowScoreableDiceIndicators());
        assertEquals(R.drawable.radio_on, drawableRes(root, R.id.radioScoreableIV));
    }

    @Test
    public void settingsHelpRowShowsTheLobbyHelp() {
        openSettings();
        Dialog menu = latestDialog();
        // The Help row closes the menu and opens a separate help dialog, which is why the newest
        // dialog is fetched again.
        tapInDialog(R.id.menuHelp);
        assertFalse(menu.isShowing());
        Dialog help = latestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.HELP_LOBBY_TITLE), text(help, R.id.titleText));
        assertEquals(activity.getString(R.string.HELP_LOBBY_MSG), text(help, R.id.msgText));
    }

    @Test
    public void settingsRateRowOpensThePlayStoreOrTheWebPage() {
        openSettings();
        tapInDialog(R.id.menuRate);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each check
        // consumes exactly the intent started by the preceding tap.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obmevia.farkle", store.getDataString());

        // No store app: the web page instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that nothing resolves fails, so the
        // market URI is refused. The filter below then lets an http VIEW intent resolve, so the
        // menu's fallback to the web page can start.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // The component exists only in the shadow package manager. It gives the http filter an
        // activity to belong to.
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The settings menu is opened again before tapping Rate a second time.
        tap(R.id.lobbySettingsIV);
        tapInDialog(R.id.menuRate);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.obmevia.farkle", page.getDataString());
    }

    @Test
    public void aboutShowsVersionAndStartsContactAndPrivacy() {
        openSettings();
        tapInDialog(R.id.menuAbout);
        Dialog about = latestDialog();
        // The About text is the app's version prefixed by "v ".
        assertEquals("v 1.2.1", text(about, R.id.aboutTV));

        // tapInDialog acts on the newest dialog, which here is About.
        tapInDialog(R.id.privacyTV);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.PRIVACY_URL), privacy.getDataString());

        // The contact view is clicked on the About dialog itself.
        about.findViewById(R.id.aboutContact).performClick();
        // Idling lets the work posted by the click run, so afterwards About is closed and the
        // chooser has started.
        idle(100);
        assertFalse(about.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.EMAIL_ADDRESS), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(activity.getString(R.string.EMAIL_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the failure message so a mismatch shows the whole text.
        assertTrue(body, body.contains("Application Version: 1.2.1"));
        assertTrue(body, body.contains("Device Version: " + android.os.Build.VERSION.RELEASE));
    }

    @Test
    public void profileShowsLevelXpAndStats() {
        startApp();
        // Stats are written before the profile opens so the dialog reads them when it is built.
        AppRMS.addExperiencePoints(100);
        AppRMS.incrPVCGameCompleted(AppRMS.AI_1, true, 7500);
        AppRMS.incrPVCGameCompleted(AppRMS.AI_2, false, 5000);
        AppRMS.incrPVCGameCompleted(AppRMS.AI_KRAKEN, true, 10000);
        AppRMS.incrPVCGameCompleted(AppRMS.AI_PIRATE, false, 5000);
        AppRMS.incrNumPVPCompleted();
        AppRMS.incrNumArcadeCompleted(6400);
        AppRMS.incrNumFlagsSpent();
        AppRMS.incrNumFlagsSpent();

        tap(R.id.profileIV);
        Dialog profile = latestDialog();
        assertTrue(profile.isShowing());
        assertEquals("1", text(profile, R.id.levelText));
        // With 100 experience the player is level 1, and the needed-experience line is formatted
        // with a long argument.
        assertEquals(activity.getString(R.string.EXPERIENCE_NEEDED, 210L), text(profile, R.id.experienceTV));
        // The game against AI_1 with a 7500 target lands in the ai1 7500 rows and counts as both
        // played and won.
        assertEquals("1", text(profile, R.id.ai1Played7500ValTV));
        assertEquals("1", text(profile, R.id.ai1Won7500ValTV));
        assertEquals("1", text(profile, R.id.ai2Played5000ValTV));
        assertEquals("0", text(profile, R.id.ai2Won5000ValTV));
        // No game was recorded for the ai0 row, so it stays at 0.
        assertEquals("0", text(profile, R.id.ai0Played5000ValTV));
        assertEquals("1", text(profile, R.id.krakenPlayedValTV));
        assertEquals("1", text(profile, R.id.krakenWonValTV));
        assertEquals("1", text(profile, R.id.piratePlayedValTV));
        assertEquals("0", text(profile, R.id.pirateWonValTV));
        assertEquals("1", text(profile, R.id.multiPlayedValTV));
        assertEquals("1", text(profile, R.id.arcadePlayedValTV));
        assertEquals("6400", text(profile, R.id.arcadeTopScoreValTV));
        // Two incrNumFlagsSpent calls above give 2.
        assertEquals("2", text(profile, R.id.flagsUsedValTV));
    }

    @Test
    public void inventoryShowsBanksGoodsAndWeapons() {
        startApp();
        AppRMS.setBankTotal(1234);
        AppRMS.incrSailFlags(5);
        AppRMS.incrNumArcadeTokens(3);
        for (int good = 0; good < 6; good++) {
            // Goods 0 to 5 get 0, 11, 22, 33, 44, 55, so each row has a distinct value and a row
            // mix-up fails.
            AppRMS.setCargo(good, good * 11);
        }
        AppRMS.incrNumHarpoons(7);
        AppRMS.incrNumCannon(250);
        // Flags, tokens, harpoons and cannon are read back after the increments because they start
        // from install defaults, not from zero.
        int flags = AppRMS.getNumSailFlags();
        int tokens = AppRMS.getNumArcadeTokens();
        int harpoons = AppRMS.getNumHarpoons();
        int cannon = AppRMS.getNumCannon();

        tap(R.id.lobbySettingsIV);
        tapInDialog(R.id.menuInventory);
        Dialog inventory = latestDialog();
        assertTrue(inventory.isShowing());
        assertEquals("1234", text(inventory, R.id.inventoryGemsBankTV));
        assertEquals("" + flags, text(inventory, R.id.inventorySailsBankTV));
        assertEquals("" + tokens, text(inventory, R.id.inventoryTokensBankTV));
        int[] rows = {R.id.cargo1, R.id.cargo2, R.id.cargo3, R.id.cargo4, R.id.cargo5, R.id.cargo6};
        for (int good = 0; good < 6; good++) {
            // Good 0 expects 0, which digits also returns if every digit image in the row is
            // hidden.
            assertEquals("good " + good, good * 11, digits(inventory.findViewById(rows[good])));
        }
        assertEquals(harpoons, digits(inventory.findViewById(R.id.harpoon_item)));
        assertEquals(cannon, digits(inventory.findViewById(R.id.cannon_item)));
    }

    @Test
    public void firstBackInTheLobbyAsksForASecond() {
        startApp();
        // Only one Back press: the app must show the press-again toast, not finish.
        activity.onBackPressed();
        // The toast is raised by posted work, so the looper is idled before reading it.
        idle(100);
        assertEquals(activity.getString(R.string.PRESS_BACK_AGAIN), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
    }
}
