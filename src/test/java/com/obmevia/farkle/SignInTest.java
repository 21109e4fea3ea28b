/*
 * Drives sign-in and sign-out through the lobby's sign-in icon, and checks the achievements icon
 * and what reaches AchievementsClient's static unlocked and increments records. askToSignIn taps
 * the icon, confirms the signed-out question and returns the activity started for RC_SIGN_IN.
 * answer then hands back a result code and intent through the activity's shadow. Because the
 * sign-in client and the records keep their state, signedOutAndNothingReported runs both before
 * and after each test.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 25: sign in from the lobby, the achievements button, achievements kept while signed out. */
public class SignInTest extends AppTest {

    /**
     * The account name returned by a successful sign-in, which later appears as the sign-out
     * dialog's title.
     */
    private static final String ACCOUNT = "sailor@example.com";

    /** The sign-in and achievement stand-ins keep their state for the process. */
    @Before
    @After
    public void signedOutAndNothingReported() {
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        // Both records are emptied in place, so each test starts with nothing reported.
        AchievementsClient.unlocked.clear();
        AchievementsClient.increments.clear();
    }

    private int achieveButton() {
        // The icon is GONE while signed out and VISIBLE once signed in, as the tests assert.
        return activity.findViewById(R.id.lobbyAchieveIV).getVisibility();
    }

    /** Lobby sign-in icon, OK in the question; returns the intent the app started for its result. */
    private ShadowActivity.IntentForResult askToSignIn() {
        tap(R.id.lobbyGoogleSignInIV);
        assertEquals(activity.getString(R.string.YOU_ARE_SIGNED_OUT),
                ((TextView) latestDialog().findViewById(R.id.titleText)).getText().toString());
        tapInDialog(R.id.dialogOKButton);
        // Robolectric removes the intent from the shadow's queue, so each call returns the next
        // activity started for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.RC_SIGN_IN, started.requestCode);
        return started;
    }

    /** The sign-in screen answers, as Android hands its result back to the activity. */
    private void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        // receiveResult matches the started intent to its request code and passes resultCode and
        // data to the activity's onActivityResult.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle(100);
    }

    private String id(int resId) {
        // The ids sent to the client are string resources, so the expected values are read through
        // getString.
        return activity.getString(resId);
    }

    @Test
    public void signInShowsAchievementsAndSendsThoseEarnedBefore() {
        startApp();
        assertEquals(View.GONE, achieveButton());
        // While signed out, one unlock and two wins against opponent 0 are recorded locally, and
        // the checks below confirm that nothing reaches the client.
        activity.achieve.unlockAchievement(Achieve.ID_BOLD_ROLLER);
        activity.achieve.reportWinAgainstAI(0);
        activity.achieve.reportWinAgainstAI(0);
        assertTrue(AchievementsClient.unlocked.isEmpty());
        assertTrue(AchievementsClient.increments.isEmpty());

        answer(askToSignIn(), Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        assertTrue(activity.appGoo.getIsSignedIn());
        assertEquals(View.VISIBLE, achieveButton());
        // Signing in sends what was held: the unlock by its id and an increment of 2 for the
        // defeat Anne achievement.
        assertTrue(AchievementsClient.unlocked.contains(id(R.string.achievement_bold_roller)));
        assertEquals(Integer.valueOf(2), AchievementsClient.increments.get(id(R.string.achievement_defeat_anne_5_times)));

        // Signed in, a new achievement goes out at once; coming back to the app sends nothing twice.
        activity.achieve.unlockAchievement(Achieve.ID_RING_THE_BELL);
        assertTrue(AchievementsClient.unlocked.contains(id(R.string.achievement_ring_the_bell)));
        // Pausing and resuming does not resend earlier progress, so the increment stays at 2.
        controller.pause().resume();
        idle(100);
        assertEquals(Integer.valueOf(2), AchievementsClient.increments.get(id(R.string.achievement_defeat_anne_5_times)));
        activity.achieve.reportWinAgainstAI(0);
        // A third win while signed in is sent at once and raises the count to 3.
        assertEquals(Integer.valueOf(3), AchievementsClient.increments.get(id(R.string.achievement_defeat_anne_5_times)));

        tap(R.id.lobbyAchieveIV);
        // The achievements icon starts the Games achievements screen, identified by its action
        // string.
        Intent achievements = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.getAction());
    }

    @Test
    public void signOutHidesTheAchievementsButton() {
        startApp();
        answer(askToSignIn(), Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        assertEquals(View.VISIBLE, achieveButton());

        tap(R.id.lobbyGoogleSignInIV);
        // While signed in, the icon's dialog is titled with the account name, and OK signs out.
        assertEquals(ACCOUNT, ((TextView) latestDialog().findViewById(R.id.titleText)).getText().toString());
        tapInDialog(R.id.dialogOKButton);
        assertFalse(activity.appGoo.getIsSignedIn());
        assertEquals(View.GONE, achieveButton());

        // Earned while signed out again: kept, not sent.
        activity.achieve.unlockAchievement(Achieve.ID_TOO_BAD);
        assertFalse(AchievementsClient.unlocked.contains(id(R.string.achievement_too_bad)));
        assertEquals(0, AppRMS.getAchievementState(Achieve.ID_TOO_BAD));
    }

    @Test
    public void cancelledSignInStaysSignedOutAndSaysWhy() {
        startApp();
        // The dialog is captured before asking, so the check below proves that a new dialog
        // appeared after the cancel.
        Dialog question = latestDialog();
        // RESULT_CANCELED leaves the app signed out, and the message of the new dialog must
        // mention "no account"; the text is passed as the assertion message so that a failure
        // shows it.
        answer(askToSignIn(), Activity.RESULT_CANCELED, new Intent());
        assertFalse(activity.appGoo.getIsSignedIn());
        assertEquals(View.GONE, achieveButton());
        Dialog why = latestDialog();
        assertTrue(why != question && why.isShowing());
        TextView message = (TextView) why.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("no account"));
    }
}
