package com.obmevia.farkle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/** Prefetches App Open ads. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenManager";

    /** Keep track of the application instance. */
    private final MyApplication myApplication;

    /** Keeps track of the App Open Ad that will be displayed. */
    private AppOpenAd appOpenAd = null;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /** Time when loadTime was recorded. Controls the expiration of the ad. */
    private long loadTime = 0;

    /** Keeps track of the current Activity. */
    private Activity currentActivity;

    /** True if the app open ad is showing. */
    private static boolean isShowingAd = false;

    private static final String TEST_APP_OPEN_AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";
    private static final String REAL_APP_OPEN_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Constructor.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void fetchAd() {
        try {
            // Have unused ad, no need to fetch another.
            if (isAdAvailable()) {
                return;
            }

            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        /**
                         * Called when an app open ad has loaded.
                         *
                         * @param ad the loaded app open ad.
                         */
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            loadTime = (new Date()).getTime();
                        }

                        /** Called when an app open ad has failed to load. */
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AppUtils.log(TAG,"AppOpenManager::onAdFailedToLoad: error!");
                        }
                    };
            AdRequest request = getAdRequest();
            String adUnitId =
                    (Global.DEBUG_VERSION) ?
                            TEST_APP_OPEN_AD_UNIT_ID:
                            REAL_APP_OPEN_AD_UNIT_ID;
            AppOpenAd.load(
                    myApplication,
                    adUnitId,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {

        try {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd || !isAdAvailable()) {
                AppUtils.log(TAG,"Can not show ad.");
                fetchAd();
                return;
            }
            AppUtils.log(TAG,"Will show ad.");

            // Set the full screen callback.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            try {
                                // Set the reference to null so isAdAvailable() returns false.
                                AppOpenManager.this.appOpenAd = null;
                                AppOpenManager.isShowingAd = false;

                                fetchAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad can't be shown, so it is dropped and a new one fetched.
                            AppOpenManager.this.appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;

                        }

                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by AppOpenManager_LifecycleAdapter when the app comes to the foreground, giving a
     * chance to display an ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        try {

            showAdIfAvailable();
            AppUtils.log(TAG,"onStart");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
