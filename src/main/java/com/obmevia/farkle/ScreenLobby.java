/*
 * Drives the lobby screen: it builds the layout and its button listeners, shows the gem,
 * sail-flag, arcade-token and level values held by AppRMS, and routes button presses to resuming
 * or starting games, the shop, settings, profile and Google sign-in. A rewarded-video button is
 * repainted from a stored cool-down time and the AdManager load state; while cooling down, a
 * CountDownTimer writes the remaining time into the timer text view and repaints when it ends.
 * Rewards from levelling up or from an ad are added to storage first, and the bank text is then
 * animated from the old value to the new one once the reward dialog is dismissed. showScreen must
 * run before the other view methods, since they look up views from the layout it installs.
 */
package com.obmevia.farkle;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScreenLobby {



    private static final String TAG = "ScreenLobby";
    /**
     * Owning activity; gives access to views, resources, screenManager, adManager, appGoo and
     * appTracker.
     */
    private MainActivity mainActivity;
    /**
     * At most one countdown is referenced here; a new one replaces the old only after the old is
     * cancelled, so two timers never write to the timer text at once.
     */
    private CountDownTimer countDownTimerShowAd;
    /**
     * Digit sprites for the token count on the arcade button; built once in the constructor and
     * redrawn into the layout by refreshNumArcadeTokensDisplay.
     */
    private SpriteNumber numTokensSN;
    /**
     * Starts at 0, so on the first back press 0 plus the exit window is well below the current
     * time and the toast branch runs instead of exiting.
     */
    private long timeBackPressed;
    /**
     * Assigned in paintRewardedVideoAdButton and read by the countdown's onTick, which checks it
     * for null because ticks may arrive before it is set.
     */
    private TextView adTimerTV;




    /***************************************************
     * Constructor(s).
     */
    public ScreenLobby(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // Starts at value 0; the real token count is only drawn when refreshNumArcadeTokensDisplay
        // passes it to setValueAndDisplay.
        numTokensSN = new SpriteNumber(mainActivity, 0, AppG.DIGIT_SIZE.MEDIUM);
    }



    /****************************************************
     * Display functions.
     */
    public void showScreen() {
        // setContentView replaces the whole view tree, so every lookup and listener below has to
        // be redone on each call; listeners from an earlier call are dropped along with their old
        // views.
        mainActivity.setContentView(R.layout.screen_lobby_portrait_2);

        // Show TEST warning if applicable
        if (Global.DEBUG_VERSION) {
            TextView tv = (TextView) mainActivity.findViewById(R.id.lobbyTestWarning);
            tv.setVisibility(View.VISIBLE);
        }

        // Profile dialog button
        ImageView iv = (ImageView) mainActivity.findViewById(R.id.profileIV);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogProfile(mainActivity).showScreen();
            }
        });

        // Progress bar
        ProgressBar pb = (ProgressBar) mainActivity.findViewById(R.id.progressBar);
        // The bar is given an integer percentage, e.g. 40 for a player two-fifths of the way to
        // the next level, so the bar's maximum is expected to be 100.
        pb.setProgress(AppUtils.getExperienceToNextLevelAsIntegerPercent());

        // Banks
        TextView tv = (TextView) mainActivity.findViewById(R.id.lobbyGemsBankTV);
        tv.setTypeface(AppG.tfUI);
        tv.setText(AppRMS.getNumGemsInBank() + "");
        TextView tvSails = (TextView) mainActivity.findViewById(R.id.lobbySailsBankTV);
        tvSails.setTypeface(AppG.tfUI);
        tvSails.setText(AppRMS.getNumSailFlags() + "");

        // DEBUG CHEAT button
        if (Global.DEBUG_VERSION) {
            // In debug builds, tapping the sail-flag count grants extra flags, cannon and
            // harpoons; the displayed number is not refreshed by the tap.
            tvSails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Global.DEBUG_VERSION) {
                        AppRMS.incrSailFlags(20);
                        AppRMS.incrNumCannon(10);
                        AppRMS.incrNumHarpoons(10);
                    }
                }
            });
        }

        // Settings button
        ImageView settingsIV = (ImageView) mainActivity.findViewById(R.id.lobbySettingsIV);
        settingsIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogSettingsMenu(mainActivity).showScreen();
            }
        });

        // Shopping button
        ImageView shoppingIV = (ImageView) mainActivity.findViewById(R.id.lobbyShoppingIV);
        shoppingIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                new DialogShopping(mainActivity).showScreen();
                mainActivity.appTracker.reportLaunchStore();
            }
        });

        // Google sign-in button
        iv = (ImageView) mainActivity.findViewById(R.id.lobbyGoogleSignInIV);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.log(TAG, "google sign in...");
                AppSound.play(AppSound.sClick);
                askUserToSignInOut();
            }
        });
        // Hides or shows the achievements button depending on whether the player is signed in with
        // Google.
        setVisibilityOfLaunchAchievementButton();

        // Button arcade
        setArcadeButtonLabel();
        iv = (ImageView) mainActivity.findViewById(R.id.lobbyButtonArcade);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                doStartGameButtonPress(ScreenGame.GAME_TYPE.ARCADE);
            }
        });

        // Button multiplayer
        iv = (ImageView) mainActivity.findViewById(R.id.lobbyButtonMulti);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                doStartGameButtonPress(ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY);
            }
        });

        // Button single
        iv = (ImageView) mainActivity.findViewById(R.id.lobbyButtonSingle);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                doStartGameButtonPress(ScreenGame.GAME_TYPE.SINGLE_AI);
            }
        });


        // AD Button
        iv = (ImageView) mainActivity.findViewById(R.id.lobbyButtonViewerIV);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                doAdButtonPress();
            }
        });
        // Sets the ad button image and subtitle now, and starts the cool-down countdown if one is
        // running.
        paintRewardedVideoAdButton();

        // Button Sail
        iv = (ImageView) mainActivity.findViewById(R.id.lobbyButtonSail);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                mainActivity.screenManager.showScreen(ScreenManager.SCREEN.MAP);
            }
        });

        // Set visibility of "Resume" captions
        TextView tvSingle = (TextView) mainActivity.findViewById(R.id.lobbyButtonSingleResume);
        TextView tvMulti = (TextView) mainActivity.findViewById(R.id.lobbyButtonMultiResume);
        TextView tvArcade = (TextView) mainActivity.findViewById(R.id.lobbyButtonArcadeResume);
        // All three captions are hidden first, then at most one is shown for the saved game's
        // type, so switching types never leaves two captions visible.
        tvSingle.setVisibility(View.GONE);
        tvMulti.setVisibility(View.GONE);
        tvArcade.setVisibility(View.GONE);
        ScreenGame.GAME_TYPE gt = AppRMS.getGameType();
        if (AppRMS.getIsThereAnActiveGame()) {
            if (ScreenGame.GAME_TYPE.SINGLE_AI == gt) {
                tvSingle.setVisibility(View.VISIBLE);
                tvSingle.setTypeface(AppG.tfUITiny);
            }
            else if (ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY == gt) {
                tvMulti.setVisibility(View.VISIBLE);
                tvMulti.setTypeface(AppG.tfUITiny);
            }
            else if (ScreenGame.GAME_TYPE.ARCADE == gt) {
                tvArcade.setVisibility(View.VISIBLE);
                tvArcade.setTypeface(AppG.tfUITiny);
            }
        }

        // If user levels up, show dialog
        if (AppRMS.getDidUserLevelUpSinceWeLastShowedLobby()) {
            // Runs after the bank text is set at its old value, so the dialog's dismiss animation
            // counts up from what the player already sees.
            showLevelUpDialog(tv);
        }

        // Update displayed level
        TextView levelTextView = (TextView) mainActivity.findViewById(R.id.levelText);
        levelTextView.setText(AppRMS.getUserLevel() + "");
        levelTextView.setTypeface(AppG.tfUITiny);

    } // End: showScreen().


    /**
     * Grants the stored level-up gem award and shows it; the bank total is updated in storage
     * before the dialog appears, while the screen keeps the old number until dismissal. Example:
     * 50 gems in bank and 10 awarded gives storage 60 at once and an animation from 50 to 60 over
     * 1000 ms after OK.
     */
    private void showLevelUpDialog(final TextView tvBank) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogLevelUp dialog = new DialogLevelUp(mainActivity);
                int numAwarded = AppRMS.getLevelUpGemsAwarded();
                final int initialValue = AppRMS.getNumGemsInBank();
                AppRMS.incrBankTotal(numAwarded);
                // Computed from the value read before the increment, so it matches storage without
                // reading it again.
                final int finalBankValue = initialValue + numAwarded;
                dialog.setReward(Global.REWARD_TYPE.GEM, numAwarded);
                dialog.setOkListener(new DialogOKCancelListener() {
                    @Override
                    public void onDismisListener() {
                        try {
                            animateBankDisplayValue(initialValue, finalBankValue, 1000, tvBank);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Called before showing the dialog, so the dialog is not raised again the next
                // time the lobby is shown, even if this one is never dismissed with OK.
                AppRMS.resetExperienceEarnedSinceWeLastShowedLobby();
                dialog.showScreen();
                AppSound.play(AppSound.sAward);
            }
        });
    }


    /**
     * With no tokens the arcade button is drawn disabled with a no-tokens overlay and its digits
     * removed, except when the saved active game is arcade: then it stays enabled so that game can
     * still be resumed.
     */
    private void setArcadeButtonLabel() {
        ImageView arcadeButton = (ImageView) mainActivity.findViewById(R.id.lobbyButtonArcade);
        ImageView arcadeButtonNoTokens = (ImageView) mainActivity.findViewById(R.id.lobbyButtonArcadeNoTokens);
        int n = AppRMS.getNumArcadeTokens();
        if (n <= 0) {
            if (AppRMS.getIsThereAnActiveGame()) {
                ScreenGame.GAME_TYPE gt = AppRMS.getGameType();
                if (ScreenGame.GAME_TYPE.ARCADE == gt) {
                    arcadeButton.setImageResource(R.drawable.mm_button_arcade);
                    arcadeButtonNoTokens.setVisibility(View.GONE);
                    refreshNumArcadeTokensDisplay();
                    return;
                }
            }
            arcadeButton.setImageResource(R.drawable.mm_button_arcade_disabled);
            arcadeButtonNoTokens.setVisibility(View.VISIBLE);
            numTokensSN.removeDigits();
        }
        else {
            arcadeButton.setImageResource(R.drawable.mm_button_arcade);
            arcadeButtonNoTokens.setVisibility(View.GONE);
            refreshNumArcadeTokensDisplay();
        }
    }


    /**
     * The button looks disabled when the caller asks for it or when no rewarded video is loaded;
     * only a loaded video with setDisabled false gives the enabled image.
     */
    private void setAdViewButtonState(boolean setDisabled) {
        ImageView viewerIV = (ImageView) mainActivity.findViewById(R.id.lobbyButtonViewerIV);
        if (setDisabled) {
            viewerIV.setImageResource(R.drawable.mm_button_viewer_disabled);
        }
        else if (!mainActivity.adManager.isRewardVideoLoaded()) {
            viewerIV.setImageResource(R.drawable.mm_button_viewer_disabled);
        }
        else {
            viewerIV.setImageResource(R.drawable.mm_button_viewer);
        }
    }


    public void paintRewardedVideoAdButton() {
        try {
            // Views looked up below exist only while the lobby layout is installed, so repaints
            // triggered from ad or timer callbacks on other screens return here.
            if (ScreenManager.SCREEN.LOBBY != mainActivity.appFragment.currentScreen) {
                return;
            }

            long now = System.currentTimeMillis();
            long timeNextAvailable = AppRMS.getTimeNextAdShowable();

            adTimerTV = (TextView) mainActivity.findViewById(R.id.lobbyViewerTimerTV);
            adTimerTV.setTypeface(AppG.tfUITiny);
            TextView tvAdSubtitle = (TextView) mainActivity.findViewById(R.id.lobbyViewerAdSubtitleTV);
            // Still in the cool-down: the countdown receives the remaining milliseconds, e.g.
            // 90,000 when the next ad is 90 seconds away.
            if (now < timeNextAvailable) {
                // Ad video not available. Show timer countdown
                tvAdSubtitle.setVisibility(View.GONE);
                setAdViewButtonState(true);
                adTimerTV.setVisibility(View.VISIBLE);
                adTimerTV.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        mainActivity.getResources().getDimension(R.dimen.lobbyTimerTextSize));
                createAndStartCountdownTimerShowAd(timeNextAvailable - now);
            }
            else {
                // Past the cool-down the timer view holds a status word rather than a clock, so it
                // switches to the smaller resume text size.
                adTimerTV.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        mainActivity.getResources().getDimension(R.dimen.lobbyResumeTextSize));
                if (AdManager.REWARDED_AD_STATES.INITIALIZING == mainActivity.adManager.rewardedAdLoadState) {
                    // Ads have not yet been initialized
                    tvAdSubtitle.setVisibility(View.GONE);
                    setAdViewButtonState(false);
                    adTimerTV.setVisibility(View.VISIBLE);
                    adTimerTV.setText(mainActivity.getString(R.string.INITIALIZING));
                }
                else if (AdManager.REWARDED_AD_STATES.LOADING == mainActivity.adManager.rewardedAdLoadState) {
                    // Ads initialized, but ad is still loading
                    tvAdSubtitle.setVisibility(View.GONE);
                    setAdViewButtonState(false);
                    adTimerTV.setVisibility(View.VISIBLE);
                    adTimerTV.setText(mainActivity.getString(R.string.LOADING_REWARDED_AD));
                }
                else if (AdManager.REWARDED_AD_STATES.LOADED_SUCCESS == mainActivity.adManager.rewardedAdLoadState) {
                    // Ads initialized and ad is loaded
                    tvAdSubtitle.setVisibility(View.VISIBLE);
                    tvAdSubtitle.setTypeface(AppG.tfUITiny);
                    setAdViewButtonState(false);
                    adTimerTV.setVisibility(View.GONE);
                }
                else {
                    // Any other load state: ask user to check later
                    tvAdSubtitle.setVisibility(View.GONE);
                    setAdViewButtonState(false);
                    adTimerTV.setVisibility(View.VISIBLE);
                    adTimerTV.setText(mainActivity.getString(R.string.CHECK_LATER));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Old digit sprites are removed before drawing so repeated refreshes do not stack sprites.
     * They are placed at 35% of the button width and 80% of its height; with a 200 by 100 px
     * button that gives margins of 70 and 80 px.
     */
    private void refreshNumArcadeTokensDisplay() {
        try {
            RelativeLayout rl = (RelativeLayout) mainActivity.findViewById(R.id.lobbyButtonArcadeRL);
            numTokensSN.removeDigits();
            int w = (int) mainActivity.getResources().getDimension(R.dimen.lobbyButtonW);
            int h = (int) mainActivity.getResources().getDimension(R.dimen.lobbyButtonH);
            int leftMargin = (int) (w * 0.35f);
            int topMargin = (int) (h * 0.80f);
            numTokensSN.setValueAndDisplay(rl, leftMargin, topMargin, AppRMS.getNumArcadeTokens());
        }
        catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Both gates play the negative sound and return silently; the start-ad dialog opens only when
     * the cool-down has passed and a video is loaded.
     */
    private void doAdButtonPress() {
        try {
            // See if we're past the amount of time between ad views
            if (System.currentTimeMillis() < AppRMS.getTimeNextAdShowable()) {
                AppSound.play(AppSound.sNegative);
                return;
            }

            if (!mainActivity.adManager.isRewardVideoLoaded()) {
                // Reward video is not yet ready
                AppSound.play(AppSound.sNegative);
                return;
            }

            // We are ready to display video reward
            showStartAdDialog();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showStartAdDialog() {
        DialogStartAd dialog = new DialogStartAd(mainActivity);
        // Load state is checked again when OK is pressed, since the video may be lost while the
        // dialog is open; in that case the reward is granted directly and the tracker is told no
        // video was shown.
        dialog.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                if (mainActivity.adManager.isRewardVideoLoaded()) {
                    mainActivity.adManager.displayRewardedVideoAd();
                    mainActivity.appTracker.reportShowRewardedVideo(true);
                }
                else {
                    // Reaches showAdReward through the screen manager's lobby instance rather than
                    // this one.
                    mainActivity.screenManager.screenLobby.showAdReward();
                    mainActivity.appTracker.reportShowRewardedVideo(false);
                }
            }
        });
        dialog.showScreen();
    }


    /**
     * Picks a random reward type for an ad view and its amount at tier three, adds it to storage,
     * then shows the reward dialog. The value before adding is kept as the animation start; cannon
     * and harpoon have no bank view on this screen, so their start stays 0 and nothing animates
     * for them.
     */
    private void showAdReward() {
        try {
            final Global.REWARD_TYPE rewardType = AppReward.getRandomRewardType(Global.REWARD_REASON.AD_VIEW);
            final int numRewarded = AppReward.getNumRewarded(rewardType, Global.REWARD_TIER.THREE);
            int startValue = 0;
            switch (rewardType) {
                case GEM:
                    startValue = AppRMS.getNumGemsInBank();
                    AppRMS.incrBankTotal(numRewarded);
                    break;
                case FLAG:
                    startValue = AppRMS.getNumSailFlags();
                    AppRMS.incrSailFlags(numRewarded);
                    break;
                case TOKEN:
                    startValue = AppRMS.getNumArcadeTokens();
                    AppRMS.incrNumArcadeTokens(numRewarded);
                    break;
                case CANNON:
                    AppRMS.incrNumCannon(numRewarded);
                    break;
                case HARPOON:
                    AppRMS.incrNumHarpoons(numRewarded);
                    break;
                default:
                    break;
            }

            // A final copy is needed because the anonymous listener can only capture effectively
            // final locals.
            final int startValueFinal = startValue;
            DialogAdReward dialog = new DialogAdReward(mainActivity);
            dialog.setReward(rewardType, numRewarded);
            dialog.setOkListener(new DialogOKCancelListener() {
                @Override
                public void onDismisListener() {
                    animateNewValueDisplay(rewardType, startValueFinal, numRewarded);
                }
            });
            dialog.showScreen();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gems and flags animate their bank text from startValue to startValue plus numRewarded, e.g.
     * 12 flags plus 5 counts 12 to 17 over one second. Tokens are not animated but redrawn from
     * storage through setArcadeButtonLabel, which also re-enables the arcade button when the count
     * rises above zero; other types change nothing on screen.
     */
    public void animateNewValueDisplay(Global.REWARD_TYPE rt, int startValue, int numRewarded) {
        try {
            TextView tvBank;
            switch (rt) {
                case GEM:
                    tvBank = (TextView) mainActivity.findViewById(R.id.lobbyGemsBankTV);
                    animateBankDisplayValue(startValue, startValue + numRewarded, 1000, tvBank);
                    break;
                case FLAG:
                    tvBank = (TextView) mainActivity.findViewById(R.id.lobbySailsBankTV);
                    animateBankDisplayValue(startValue, startValue + numRewarded, 1000, tvBank);
                    break;
                case TOKEN:
                    setArcadeButtonLabel();
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNumFlagsTenGameDisplay() {
    }

    /**
     * ofInt interpolates integers only, so the text passes through whole numbers; from equal to to
     * leaves the text unchanged for the whole duration. The animator is not kept, so it cannot be
     * cancelled from here.
     */
    public void animateBankDisplayValue(int from, int to, long animationTimeMS, final TextView tvBank) {
        ValueAnimator va;
        va = ValueAnimator.ofInt(from, to);
        va.setDuration(animationTimeMS);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    if ( null != tvBank ) {
                        tvBank.setText(animation.getAnimatedValue().toString());
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        va.start();
    }


    /**
     * Same type as the saved active game resumes it directly; a different type asks first; with no
     * active game the new-game flow starts.
     */
    private void doStartGameButtonPress(ScreenGame.GAME_TYPE gameTypeToStart) {

        if (AppRMS.getIsThereAnActiveGame()) {
            if (gameTypeToStart == AppRMS.getGameType()) {
                resumeCurrentGame();
            }
            else {
                askResumeQuestion(gameTypeToStart);
            }
        }
        else {
            showNewGameDialog(gameTypeToStart);
        }
    }


    /**
     * Only OK moves on; Cancel leaves the saved game active and nothing else changes.
     */
    private void askResumeQuestion(final ScreenGame.GAME_TYPE gameTypeToStart) {
        DialogOKCancel dialog = new DialogOKCancel(mainActivity);
        dialog.setTitle(mainActivity.getString(R.string.CONFIRMATION));
        dialog.setMessage(mainActivity.getString(R.string.RESUME_QUESTION));
        dialog.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                quitCurrentGameAndStartNew(gameTypeToStart);
            }
        });
        dialog.showScreen();
    }


    private void resumeCurrentGame() {
        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.GAME);
    }


    private void quitCurrentGameAndStartNew(ScreenGame.GAME_TYPE newGameType) {
        // showNewGameDialog marks the old game inactive once the start goes ahead, so the
        // no-tokens dialog leaves it in play.
        showNewGameDialog(newGameType);
    }


    /**
     * Arcade games need a token: without one, release builds show a dialog with only OK and stop,
     * while debug builds add a token and carry on. The active-game flag is cleared before the
     * arcade start dialog appears, and the token is spent only when that dialog is confirmed.
     * Other types store their game type and hand over to the shared new-game dialog, which returns
     * to the lobby.
     */
    private void showNewGameDialog(ScreenGame.GAME_TYPE gameTypeToStart) {
        if (ScreenGame.GAME_TYPE.ARCADE == gameTypeToStart) {
            if (AppRMS.getNumArcadeTokens() <= 0) {

                if (!Global.DEBUG_VERSION) {
                    DialogOKCancel dialog = new DialogOKCancel(mainActivity);
                    dialog.hideCancelButton();
                    dialog.setTitle(mainActivity.getString(R.string.NO_MORE_TOKENS_TITLE));
                    dialog.setMessage(mainActivity.getString(R.string.NO_MORE_TOKENS_MSG));
                    dialog.showScreen();
                    return;
                }

                AppUtils.showToastMessage("Adding token for debug mode");
                AppRMS.incrNumArcadeTokens(1);
            }
            AppRMS.setActiveGame(false);

            DialogStartArcade dialog = new DialogStartArcade(mainActivity, 1);
            dialog.setOkListener(new DialogOKCancelListener() {
                @Override
                public void onDismisListener() {
                    AppRMS.decrNumArcadeTokens(1);
                    // The token count is redrawn before the game screen replaces the lobby, while
                    // the arcade views still exist.
                    refreshNumArcadeTokensDisplay();
                    startArcadeGame();
                }
            });
            dialog.showScreen();
        }
        else {
            AppRMS.setActiveGame(false);
            AppRMS.setGameType(gameTypeToStart);
            mainActivity.screenManager.dialogNewGame.setReturnScreen(ScreenManager.SCREEN.LOBBY);
            mainActivity.screenManager.showScreen(ScreenManager.SCREEN.DIALOG_NEW_GAME);
        }
    }


    /**
     * The startNewGame flag is set before showing the game screen so that screen starts a new
     * two-player game at player 0 rather than resuming; the tracker gets -1 because there is no AI
     * opponent.
     */
    public void startGamePVP() {
        AppRMS.setGameType(ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY);
        AppRMS.setNumPlayers(2);
        AppRMS.setCurrentPlayerIdx(0);
        mainActivity.screenManager.screenGame.startNewGame = true;
        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.GAME);
        mainActivity.appTracker.reportStartGame(ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY, -1);
    }


    /**
     * Same setup as the pass-and-play start, but with the AI type, and the stored AI opponent
     * index is sent to the tracker.
     */
    public void startGameAgainstAI() {
        AppRMS.setGameType(ScreenGame.GAME_TYPE.SINGLE_AI);
        AppRMS.setNumPlayers(2);
        AppRMS.setCurrentPlayerIdx(0);
        mainActivity.screenManager.screenGame.startNewGame = true;
        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.GAME);
        mainActivity.appTracker.reportStartGame(ScreenGame.GAME_TYPE.SINGLE_AI, AppRMS.getAIOpponentIdx());
    }

    /**
     * Cancelling first keeps a single live timer even when the lobby is repainted many times. A
     * duration of zero or less repaints at once instead, which takes the ad-available branch.
     */
    public void createAndStartCountdownTimerShowAd(long duration) {
        try {
            if (null != countDownTimerShowAd) {
                countDownTimerShowAd.cancel();
            }

            if (duration <= 0) {
                paintRewardedVideoAdButton();
                return;
            }

            // Ticks about once per second with the remaining milliseconds, which are formatted
            // into the timer text; e.g. 90,000 ms yields roughly 90 updates before onFinish.
            countDownTimerShowAd = new CountDownTimer( duration, 1000) {
                @Override
                public void onTick(long l) {
                    try {
                        String s = AppUtils.generateTimeStringFromTimeStamp(l);
                        if (null != adTimerTV) {
                            adTimerTV.setText(s);
                            adTimerTV.invalidate();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // By the time onFinish runs the cool-down has passed, so the repaint shows the
                    // ad state instead of starting another countdown.
                    paintRewardedVideoAdButton();
                }
            };
            countDownTimerShowAd.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stopTimer() {
        try {
            if (null != countDownTimerShowAd) {
                countDownTimerShowAd.cancel();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arcade is a one-player game; like the other starts it sets the startNewGame flag before
     * switching screens.
     */
    private void startArcadeGame() {
        AppSound.play(AppSound.sClick);
        AppRMS.setGameType(ScreenGame.GAME_TYPE.ARCADE);
        AppRMS.setNumPlayers(1);
        AppRMS.setCurrentPlayerIdx(0);
        mainActivity.screenManager.screenGame.startNewGame = true;
        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.GAME);
        mainActivity.appTracker.reportStartGame(ScreenGame.GAME_TYPE.ARCADE, -1);
    }


    public void onBackPressed() {
        try {
            // If back-button pressed twice within 2 seconds, quit
            if (timeBackPressed + Global.EXIT_APP_BACK_KEY_WINDOW > System.currentTimeMillis()) {
                // The countdown is cancelled before System.exit ends the process.
                stopTimer();
                System.exit(0);
            }
            else {
                AppUtils.showToastMessage(mainActivity.getString(R.string.PRESS_BACK_AGAIN));
                // Recording the time here opens the window in which a second press exits.
                timeBackPressed = System.currentTimeMillis();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The reward is granted only when the ad reports one, but the cool-down is set in both cases,
     * and the repaint then starts the countdown from that new time.
     */
    public void onRewardVideoAdDismissed(boolean rewarded) {
        try {
            AppUtils.log(TAG, "onRewardVideoAdDismissed: rewarded: " + rewarded);
            if (rewarded) {
                showAdReward();
            }
            long now = System.currentTimeMillis();
            // Next ad available in 4 hours
            AppRMS.setTimeNextAdAvailable(now + Global.MILLIS_UNTIL_NEXT_REWARDED_AD);
            paintRewardedVideoAdButton();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Does nothing unless the lobby is current, as the button exists only in the lobby layout; the
     * listener is attached only while signed in.
     */
    private void setVisibilityOfLaunchAchievementButton() {
        try {
            if (mainActivity.appFragment.currentScreen != ScreenManager.SCREEN.LOBBY) {
                return;
            }

            ImageView iv = (ImageView) mainActivity.findViewById(R.id.lobbyAchieveIV);
            if (!mainActivity.appGoo.getIsSignedIn()) {
                iv.setVisibility(View.GONE);
            }
            else {
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AppUtils.log(TAG, "achievements...");
                            AppSound.play(AppSound.sClick);
                            doShowUserAchievements();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The signedIn argument is only logged; visibility is decided by asking appGoo again.
     */
    public void setGoogleSignInState(boolean signedIn) {
        try {
            AppUtils.log(TAG, "setGoogleSignInState: signedIn_ == " + signedIn);
            if (mainActivity.appFragment.currentScreen != ScreenManager.SCREEN.LOBBY) {
                return;
            }
            setVisibilityOfLaunchAchievementButton();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The title falls back to a fixed string when no display name is available. The OK listener
     * reads sign-in state again when pressed rather than using the state the dialog was built
     * with, so it signs out or in according to the current state.
     */
    public void askUserToSignInOut() {
        try {
            String msg, title;
            if (mainActivity.appGoo.getIsSignedIn()) {
                title = mainActivity.appGoo.getGooglePlayDisplayName();
                if (null == title) {
                    title = AppUtils.getString(R.string.YOU_ARE_SIGNED_IN);
                }
                msg = AppUtils.getString(R.string.WOULD_YOU_LIKE_TO_SIGN_OUT);
            }
            else {
                title = AppUtils.getString(R.string.YOU_ARE_SIGNED_OUT);
                msg = AppUtils.getString(R.string.WOULD_YOU_LIKE_TO_SIGN_IN);
            }

            DialogOKCancel dialog = new DialogOKCancel(mainActivity);
            dialog.setTitle(title);
            dialog.setMessage(msg);
            dialog.setOkListener(new DialogOKCancelListener() {
                @Override
                public void onDismisListener() {
                    if (mainActivity.appGoo.getIsSignedIn()) {
                        mainActivity.appGoo.signOut();
                    }
                    else {
                        mainActivity.appGoo.signIn();
                    }
                }
            });
            dialog.showScreen();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doShowUserAchievements() {
        // Launch view for user Achievements
        mainActivity.achieve.launchAchievements();
    }


}
