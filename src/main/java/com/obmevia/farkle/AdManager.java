/*
 * Drives two full-screen ads through the mobile ads SDK: a rewarded video started from the lobby
 * and an interstitial shown when a finished game is left. createAdsOnceGameIsLoaded initialises
 * the SDK, and the SDK's completion callback loads one ad of each kind. Each ad is moved out of
 * its field before it is shown, so it can show at most once, and its dismiss or show-failure
 * callback loads the next one. Both ads store a shown timestamp in AppRMS, which the
 * interstitial's cool-down reads. The rewarded flow also shares rewardVideoAdOpened and
 * rewardGivenForFinishingAd on appFragment with the earned-reward listener.
 */
package com.obmevia.farkle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads and shows the rewarded video (lobby viewer button) and the interstitial shown when a
 * finished game is left. The lobby's ad button is repainted on every rewarded load state change.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    /**
     * loadRewardedAd sets LOADING on each call, and its callback then sets LOADED_SUCCESS or
     * LOADED_FAILED; INITIALIZING holds only before the first load.
     */
    public enum REWARDED_AD_STATES {INITIALIZING, LOADING, LOADED_SUCCESS, LOADED_FAILED}

    /**
     * INITIALIZING until createAdsOnceGameIsLoaded starts the ads.
     */
    public REWARDED_AD_STATES rewardedAdLoadState = REWARDED_AD_STATES.INITIALIZING;

    private static final String TEST_REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
    /**
     * The debug flag picks between the test and the real unit id in loadRewardedAd.
     */
    private static final String REAL_REWARDED_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String TEST_INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REAL_INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private MainActivity mainActivity;
    /**
     * Holds a loaded ad that has not been shown yet; it is null while loading, after a failed
     * load, or once the ad has been taken for showing.
     */
    private RewardedAd rewardedAd = null;
    /**
     * Null while loading, after a failed load, or once displayInterstitialIfAvailableAndReady has
     * taken the ad.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Set before initialize runs, so later calls return at once even if initialisation throws.
     */
    private boolean adsStarted = false;

    public AdManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Initialises the ads SDK, then loads one rewarded and one interstitial ad. Only the first call
     * does anything.
     */
    public void createAdsOnceGameIsLoaded() {
        try {
            if (adsStarted) {
                return;
            }
            adsStarted = true;

            // Both loads wait for this callback, so no ad is requested before the SDK has finished
            // initialising.
            MobileAds.initialize(mainActivity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadRewardedAd();
                    loadInterstitialAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rewardedAdLoadState stays LOADED_SUCCESS after the ad is taken for showing, until a callback
     * reloads, so this null check is what tells whether an ad can be shown.
     */
    public boolean isRewardVideoLoaded() {
        return (null != rewardedAd);
    }

    /**
     * Shows the loaded rewarded video. When it is dismissed the lobby is told whether the reward
     * was earned, and the next video is loaded.
     */
    public void displayRewardedVideoAd() {
        try {
            if (null == rewardedAd) {
                return;
            }
            // an ad shows only once
            RewardedAd ad = rewardedAd;
            rewardedAd = null;

            // The flags are set before show so that the reward listener and the dismiss callback
            // share them; only onUserEarnedReward turns the earned flag true.
            mainActivity.appFragment.rewardVideoAdOpened = true;
            mainActivity.appFragment.rewardGivenForFinishingAd = false;

            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    AppRMS.setPrefTsInterstitialOrRewardShown();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    try {
                        // The flag is read before clearRewardedAdFlags resets it; read afterwards,
                        // the lobby would always be told false.
                        boolean earned = mainActivity.appFragment.rewardGivenForFinishingAd;
                        clearRewardedAdFlags();
                        mainActivity.screenManager.screenLobby.onRewardVideoAdDismissed(earned);
                        loadRewardedAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AppUtils.log(TAG, "rewarded ad failed to show");
                    // On this path the lobby gets no dismiss call; the reload's state changes
                    // repaint its button.
                    clearRewardedAdFlags();
                    loadRewardedAd();
                }
            });
            ad.show(mainActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    mainActivity.appFragment.rewardGivenForFinishingAd = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves a finished game for the lobby, through an interstitial when one is loaded and
     * MILLIS_UNTIL_NEXT_INTERSTITIAL_AD has passed since the last interstitial or rewarded ad.
     */
    public void displayInterstitialIfAvailableAndReady() {
        try {
            // Example: if the last ad showed 600000 ms ago, the interstitial qualifies only when
            // MILLIS_UNTIL_NEXT_INTERSTITIAL_AD is at most 600000; otherwise the player goes
            // straight to the lobby.
            long sinceLastAd = System.currentTimeMillis() - AppRMS.getPrefTsInterstitialOrRewardShown();
            if ((null != interstitialAd) && (sinceLastAd >= Global.MILLIS_UNTIL_NEXT_INTERSTITIAL_AD)) {
                // an ad shows only once
                InterstitialAd ad = interstitialAd;
                interstitialAd = null;

                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppRMS.setPrefTsInterstitialOrRewardShown();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The lobby is shown only after the ad closes, so the ad covers the move
                        // from the finished game.
                        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppUtils.log(TAG, "interstitial failed to show");
                        // A failed show still moves the player on, so leaving the game never
                        // depends on the ad.
                        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
                        loadInterstitialAd();
                    }
                });
                ad.show(mainActivity);
                // Returning skips the direct switch below, since a callback will show the lobby;
                // an exception thrown before this point falls through to that switch.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // no ad to show: straight to the lobby
        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
    }

    private void clearRewardedAdFlags() {
        mainActivity.appFragment.rewardVideoAdOpened = false;
        mainActivity.appFragment.rewardGivenForFinishingAd = false;
    }

    /**
     * Every state change repaints the lobby button, so screenLobby must exist whenever a load
     * starts or completes.
     */
    private void setRewardedAdLoadState(REWARDED_AD_STATES state) {
        rewardedAdLoadState = state;
        mainActivity.screenManager.screenLobby.paintRewardedVideoAdButton();
    }

    private void loadRewardedAd() {
        try {
            setRewardedAdLoadState(REWARDED_AD_STATES.LOADING);
            String adUnitId = (Global.DEBUG_VERSION) ? TEST_REWARDED_AD_UNIT_ID : REAL_REWARDED_AD_UNIT_ID;
            RewardedAd.load(mainActivity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    setRewardedAdLoadState(REWARDED_AD_STATES.LOADED_SUCCESS);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AppUtils.log(TAG, "rewarded ad failed to load");
                    rewardedAd = null;
                    setRewardedAdLoadState(REWARDED_AD_STATES.LOADED_FAILED);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitialAd() {
        try {
            // The interstitial has no load state; only its field records whether an ad is ready.
            String adUnitId = (Global.DEBUG_VERSION) ? TEST_INTERSTITIAL_AD_UNIT_ID : REAL_INTERSTITIAL_AD_UNIT_ID;
            InterstitialAd.load(mainActivity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AppUtils.log(TAG, "interstitial failed to load");
                    interstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
