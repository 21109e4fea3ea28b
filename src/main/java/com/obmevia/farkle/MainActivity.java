/*
 * Starts the game's single activity and wires its managers together. It sets a full-screen
 * portrait window, records the screen size in static fields and initializes the static helpers
 * before any manager is built. A fragment found by tag carries the splash deadline and the current
 * screen across recreation. When that fragment is missing, the launch counts as fresh and the
 * splash is shown. onStart either restores the stored screen at once or waits for the splash
 * deadline and then picks the game or lobby screen. The other lifecycle callbacks save the game,
 * release sound, refresh purchases, sign in silently and pass sign-in results to appGoo.
 */
package com.obmevia.farkle;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class MainActivity extends Activity {

    public static final String TAG = "MainActivity";

    /**
     * onActivityResult compares requestCode against this value to decide whether data holds a
     * Google sign-in result.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_ACHIEVEMENT_UI = 9003;

    /**
     * onCreate finds the existing fragment by this tag, so the tag used when adding the fragment
     * must match the one used when looking it up.
     */
    private static final String TAG_RETAINED_FRAGMENT = "FARKLERetainedFragment";
    /**
     * Added to the launch time in onCreate to form appFragment.showSplashScreenUntil: a fresh
     * launch at t ms keeps the splash until t + 2000.
     */
    public static final long SPLASH_SCREEN_DISPLAY_MILLIS = 2000L;

    public ScreenManager screenManager;
    public AdManager adManager;
    public AppTracker appTracker;
    public Achieve achieve;
    public AppFragment appFragment;
    public AppGoo appGoo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only in debug builds: the thread policy logs disk and network access, and the VM policy
        // logs leaked SQLite or closable objects and then kills the process.
        if (Global.DEBUG_VERSION) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()   // or .detectAll() for all detectable problems
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this comes before
        // ScreenManager builds screens.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs before AppUtils, AppG, AppRMS and ScreenManager are set up, so the AppG screen
        // fields are already filled when they are created.
        determineScreenDimensions();

        boolean showSplash = true;
        // before anything happens, make sure these static classes are initialized
        AppUtils.initialize(this);
        AppG.initialize(this);
        AppRMS.initialize(this);
        appGoo = new AppGoo(this);

        //---- retain across screen rotations ----
        FragmentManager fm = this.getFragmentManager();
        // A non-null fragment means the activity is being recreated with its earlier state, so the
        // splash is skipped and the stored current screen is reused in onStart.
        appFragment = (AppFragment) fm.findFragmentByTag(TAG_RETAINED_FRAGMENT);
        // recreate the fragment if needed
        if (null == appFragment) {
            appFragment = new AppFragment(); // create
            fm.beginTransaction().add( appFragment, TAG_RETAINED_FRAGMENT).commit(); // add
            // The deadline is set only here, on a fresh fragment, so a recreated activity keeps
            // the original deadline.
            appFragment.showSplashScreenUntil = System.currentTimeMillis() + SPLASH_SCREEN_DISPLAY_MILLIS;
        } else {
            showSplash = false;
        }

        screenManager = new ScreenManager(this);
        if (showSplash) {
            // show the splash screen
            screenManager.showScreen(ScreenManager.SCREEN.SPLASH);
        }

        // adjust navigation bar color if necessary
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.NAVIGATION_BAR_2));
        }

        adManager = new AdManager(this);
        appTracker = new AppTracker(this);
        achieve = new Achieve(this);

        // check purchases...
        appGoo.queryPurchases();
    }

    /**
     * The midpoints halve the size by shifting right one bit, so a width of 1080 gives 540.
     * onStart calls this again, so the values are refreshed on each start.
     */
    public void determineScreenDimensions() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        AppG.screenWidth = display.getWidth();
        AppG.screenHeight = display.getHeight();
        AppG.screenMidpointX = AppG.screenWidth >> 1;
        AppG.screenMidpointY = AppG.screenHeight >> 1;
        // initialize screen orientation
        Global.setOrientation(AppG.screenWidth, AppG.screenHeight);
    }

    @Override
    public void onStart() {
        try {
            determineScreenDimensions();
            long curTime = System.currentTimeMillis();
            // Both conditions must hold to show the stored screen at once. While the deadline is
            // still ahead, or the stored screen is still the splash, a delayed runnable is posted
            // instead, with a delay of whatever time is left: deadline 10000 and now 9200 give 800
            // ms. A zero or negative delta makes the handler run the runnable without waiting.
            if (curTime > appFragment.showSplashScreenUntil && ScreenManager.SCREEN.SPLASH != appFragment.currentScreen) {
                // enough time to build resources has already elapsed
                screenManager.showScreen(appFragment.currentScreen);
                adManager.createAdsOnceGameIsLoaded();
            } else {
                // current time's behind the splashscreen time, use a handler
                long delta = appFragment.showSplashScreenUntil - curTime;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the splash, the game screen opens only when a saved game is active
                        // and is played against an entity; every other case lands in the lobby.
                        // Ads are created on both paths.
                        if (AppRMS.getIsThereAnActiveGame() && AppUtils.getIsGameAgainstAnEntity()) {
                            screenManager.showScreen(ScreenManager.SCREEN.GAME);
                        } else {
                            screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
                        }
                        adManager.createAdsOnceGameIsLoaded();
                    }
                }, delta);
            }

            // initialize sound class(es)
            Runnable initSoundPool = new Runnable() {
                @Override
                public void run() {
                    try {
                        AppSound.initialize(MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The sound pool loads on its own thread so onStart does not wait for it. Failures are
            // only printed.
            new Thread(initSoundPool).start();
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Game state is saved on a pause while the game screen holds it, before the superclass
        // call. Elsewhere, such as during the splash, its dice are not the saved game's.
        if (ScreenManager.SCREEN.GAME == appFragment.currentScreen) {
            screenManager.screenGame.saveState();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        try {
            // The sound pool is released on every stop and initialized again in the next onStart.
            AppSound.releaseSoundPool();
            if( null != screenManager && null != screenManager.screenLobby ) {
                if( ScreenManager.SCREEN.LOBBY == appFragment.currentScreen ) {
                    // The lobby timer is stopped only when the lobby exists and is the current
                    // screen.
                    screenManager.screenLobby.stopTimer();
                }
            }
            super.onStop();
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        try {
            // Back presses go only to ScreenManager; the Activity default that would finish the
            // activity is not called here.
            screenManager.onBackPressed();
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            appGoo.queryPurchases();
        } catch( Exception e )
        {
            e.printStackTrace();
        }
        finally {
            // super.onResume sits in finally, so it runs even when the purchase query throws.
            // Silent sign-in follows it.
            super.onResume();
            if( null != appGoo ) appGoo.signInSilently();
        }
    }

    @Override
    public void onDestroy() {
        try {
            AppUtils.log(TAG, "onDestroy");
            if( null != appGoo ) appGoo.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy is outside the try block, so it runs even when appGoo.destroy throws.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            AppUtils.log(TAG, "onActivityResult: RC is " + requestCode );
            super.onActivityResult(requestCode, resultCode, data);
            if (RC_SIGN_IN == requestCode) {
                // Only RC_SIGN_IN results are parsed. Any other request code is just logged and
                // passed to the superclass.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    // signed in
                    appGoo.onSignInSuccess(result);
                } else {
                    // not signed in
                    appGoo.onSignInFailure(result);
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
}
