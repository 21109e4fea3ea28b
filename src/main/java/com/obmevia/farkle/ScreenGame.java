/*
 * Runs the screen for a dice game of roll, bank and farkle: it builds the views and touch
 * handlers, draws totals, the pending turn score on the bank button and popups, and moves the game
 * from turn to turn. Game state is read from and written to AppRMS through static calls each time
 * it is needed, while DiceManager owns the dice, so this class keeps mostly view objects and
 * measured positions. showScreen wires everything up; once the bowl is laid out it either starts a
 * new game or restores saved state. Roll and bank taps, from the user or the AI, go through
 * tapRollButton and tapBankButton into doScoreAndEndTurn, which banks the turn, advances the round
 * or player, schedules AI turns and calls doGameOver. Most drawing methods return early unless the
 * current screen is GAME, so delayed callbacks do nothing once the user has left the screen.
 */
package com.obmevia.farkle;

import android.content.res.Resources;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * Holds only view-side objects and a few measured pixel values; scores, turn flags, round index,
 * weapon counts and game type all live in AppRMS, so a new instance, or a re-inflated layout,
 * picks up the game where the store left it.
 */
public class ScreenGame {
    private static final String TAG = "ScreenGame";

    /**
     * ARCADE is a single player game of NUM_ROUNDS_IN_ARCADE_GAME rounds, scored per round; the
     * other two keep totals for player indices 0 and 1 and end with a last-chance turn once a
     * total reaches the target.
     */
    public enum GAME_TYPE {ARCADE, MULTI_PASS_N_PLAY, SINGLE_AI}

    private MainActivity mainActivity;
    private Handler mHandler;
    /**
     * Recreated on every showScreen, because setContentView discards the layout the previous glow
     * sprite lived in.
     */
    private Sprite candleGlow;

    /**
     * Draws player 0's total in the two-player layouts and the single arcade total in
     * gameTotalTenRL; both widgets are recreated in showScreen with a value of 0.
     */
    private SpriteNumber player1TotalWidget;
    private SpriteNumber player2TotalWidget;
    /**
     * Round indices run from 0 to 9; banking while the index is 9 ends the arcade game instead of
     * incrementing.
     */
    public static final int NUM_ROUNDS_IN_ARCADE_GAME = 10;
    /**
     * Passed as-is to AppRMS.addScoreForPlayer, so a harpoon strike takes 300 points off the AI's
     * total.
     */
    public static final int HARPOON_STRIKE_POINTS = -300;
    /**
     * Used both for the user's cannon against the pirate ship and for the pirate's cannon against
     * the user.
     */
    public static final int CANNON_STRIKE_POINTS = -300;
    private AlertDialog dialogPickDice;
    private View dialogPickDiceView;

    /**
     * Created once in the constructor and kept across showScreen calls, so dice state survives
     * leaving and re-entering the screen; showScreen hands it the new bowl layout each time.
     */
    DiceManager diceManager;
    /**
     * Only created in ARCADE games; updateUserScoreDisplay uses it in that case alone, so it must
     * be built in showScreen before any arcade score redraw.
     */
    private AdapterGameScores adapterGameScores;
    /**
     * Created for SINGLE_AI and MULTI_PASS_N_PLAY games with player indices 0 and 1;
     * setScoreForPlayer refreshes and scrolls the one for the given index.
     */
    private AdapterGameScoresMulti adapterScoresP1;
    private AdapterGameScoresMulti adapterScoresP2;

    /**
     * Sprites of the arcade progress stack in bottom-to-top order; setTotalScoreCoinStack appends
     * to it and clearOutProgressCoinStack removes every sprite from its layer and empties it.
     */
    private ArrayList<Sprite> progressCoinList = new ArrayList<>();

    /**
     * One sprite per digit currently drawn on the bank button, in right-to-left order; replaced by
     * a fresh array on each nonzero redraw.
     */
    private Sprite[] bankButtonDigits;
    /**
     * Horizontal center of the coin artwork inside the bank button, in pixels relative to that
     * button; set by the bank layout listener in showScreen and 0 until it first runs.
     */
    private int bankButtonCenterOfCoinsX;
    /**
     * Baseline for the bank button digits, in pixels from the button's top; also 0 until the bank
     * layout listener has run.
     */
    private int bankButtonTextBaselineY;
    /**
     * Set by a caller before showScreen; the bowl layout listener reads it once, clears it and
     * starts a fresh game instead of restoring saved state.
     */
    public boolean startNewGame = false;

    public enum POPUP_TYPE {FARKLE, HOT_DICE, GAME_OVER, LAST_CHANCE};
    /**
     * AI turn phase values stored with AppRMS.setAIState; this class sets only the rolling state,
     * at the start of an AI turn and before each roll.
     */
    public static final int AI_STATE_ROLLING = 0;
    public static final int AI_STATE_PICKING = 1;
    public static final int AI_STATE_DONE_PICKING = 2;

    /**
     * Screen coordinates the harpoon flies to; kept current by a layout listener on the opponent
     * score panel that is never removed.
     */
    private  int[] multiScoreXY = {0,0};
    /**
     * Screen coordinates of the weapon icon, where the harpoon snaps back after each throw; filled
     * only when playing the kraken.
     */
    private int[] harpoonOriginXY = {0,0};
    /**
     * Time in milliseconds of the last harpoon tap that passed the debounce check; 0 lets the
     * first tap through at once.
     */
    private long timeLastHarpoonThrown = 0;
    //===============================================================================
    public ScreenGame(MainActivity activity_) {
        // A no-argument Handler binds to the Looper of the thread running this constructor, and
        // all delayed turn and flash callbacks are posted to it.
        this.mainActivity = activity_;
        // Starts as four null slots; removeBankButtonDigits skips null entries, so the first
        // redraw has nothing to remove.
        bankButtonDigits = new Sprite[4];
        diceManager = new DiceManager(this.mainActivity);
        mHandler = new Handler();
    }

    /**
     * Inflates the game layout and rebuilds every listener and widget, so it can be called again
     * after returning from another screen. Work that needs measured view positions is deferred to
     * global layout listeners, which run after this method returns; the direct redraw calls at its
     * end therefore use measurements left from an earlier visit, and the listeners redraw once the
     * new layout is measured.
     */
    public void showScreen() {
        mainActivity.setContentView(R.layout.screen_game_portrait_4);
        // Cleared so that a back press made during an AI turn on an earlier visit does not carry
        // into this one.
        diceManager.fastAITurnFlag = false;
        // Back Button (at upper left corner)...
        ((Button)mainActivity.findViewById(R.id.gameButtonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button)mainActivity.findViewById(R.id.gameButtonSettings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSettingsDialog();
            }
        });

        ((RelativeLayout)mainActivity.findViewById(R.id.gameRollButton)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView rollIV = (ImageView)mainActivity.findViewById(R.id.gameRollIV);

                // The three flags are read fresh for every touch event, so a press that starts
                // while the button is inactive still rolls if the button has become active by the
                // time the finger lifts.
                boolean isThereAnActiveGame = AppRMS.getIsThereAnActiveGame();
                    boolean isDoingAITurn = AppRMS.getIsDoingAITurn();
                    boolean farkledLastRoll = AppRMS.getFarkledLastRoll();

                switch(motionEvent.getAction()) {
                    // DOWN is consumed even when the button is inactive; returning true is what
                    // makes the matching UP reach this listener so it can play the refusal sound.
                    case MotionEvent.ACTION_DOWN:
                        if(getIsRollButtonActive( isThereAnActiveGame, isDoingAITurn, farkledLastRoll)) {
                            rollIV.setImageResource(R.drawable.button_roll_on);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Activity is checked again on release; tapRollButton then receives the
                        // same flag values used for that check.
                        boolean success = getIsRollButtonActive(isThereAnActiveGame, isDoingAITurn, farkledLastRoll);
                        if(success) {
                            AppSound.play(AppSound.sClick);
                            rollIV.setImageResource(R.drawable.button_roll_enabled);
                            tapRollButton(isThereAnActiveGame, isDoingAITurn, farkledLastRoll);
                        } else {
                            AppSound.play(AppSound.sNegative);
                        }
                        return true;
                }
                // Moves, cancels and other actions are not consumed and change nothing.
                return false;

            }
        });

        ((RelativeLayout)mainActivity.findViewById(R.id.gameBankButton)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView bankIV = (ImageView)mainActivity.findViewById(R.id.gameBankIV);
                // Follows the same DOWN and UP pattern as the roll button, but reads the three
                // AppRMS flags separately for each check.
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(
                            getIsBankButtonActive(AppRMS.getIsThereAnActiveGame(), AppRMS.getIsDoingAITurn(), AppRMS.getFarkledLastRoll())
                        ) {
                            bankIV.setImageResource(R.drawable.button_bank_on);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        boolean success = getIsBankButtonActive(AppRMS.getIsThereAnActiveGame(), AppRMS.getIsDoingAITurn(), AppRMS.getFarkledLastRoll());
                        if(success) {
                            AppSound.play(AppSound.sClick);
                            bankIV.setImageResource(R.drawable.button_bank_enabled);
                            // tapBankButton checks once more that there is something to score
                            // before ending the turn.
                            tapBankButton();
                        } else {
                            AppSound.play(AppSound.sNegative);

                        }
                        return true;
                }
                return false;
            }
        });

        ///////////
        // Target point for the harpoon: horizontal center and upper part of the opponent's score panel.
        ///////////
        final ImageView aiScorePanelIV = (ImageView)mainActivity.findViewById(R.id.playerScoreBoardMultiRightBack);
        // This listener stays registered, so every layout pass recomputes the target and the
        // harpoon aims at the panel's current position.
        aiScorePanelIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] viewXY = {0, 0};
                aiScorePanelIV.getLocationOnScreen(viewXY);
                int PIRATE_PANEL_W = (int) mainActivity.getResources().getDimension(R.dimen.gameScoreboardPanelW);
                int PIRATE_PANEL_H = (int) mainActivity.getResources().getDimension(R.dimen.gameScoreboardPanelH);

                // The target is the panel's horizontal center and 30% down its height; for a panel
                // at screen (500, 50) that is 200 by 100 pixels, the target is (600, 80).
                multiScoreXY[0] = viewXY[0] + (PIRATE_PANEL_W >> 1);
                multiScoreXY[1] = viewXY[1] + (int) (PIRATE_PANEL_H * 0.3f);
            }
        });
        ///////////////
        ConstraintLayout scoreBoardMultiCL = (ConstraintLayout)mainActivity.findViewById(R.id.gameScoreBoardMultiCL);
        ConstraintLayout scoreBoardTenCL = (ConstraintLayout)mainActivity.findViewById(R.id.gameScoreBoardTenCL);

        GAME_TYPE gameType = AppRMS.getGameType();
        // Arcade shows the ten-round board with its coin stack; both two-player modes show the
        // side-by-side player boards.
        if (GAME_TYPE.ARCADE == gameType) {
            scoreBoardMultiCL.setVisibility(View.GONE);
            scoreBoardTenCL.setVisibility(View.VISIBLE);
        } else {
            scoreBoardMultiCL.setVisibility(View.VISIBLE);
            scoreBoardTenCL.setVisibility(View.GONE);
        }

        player1TotalWidget = new SpriteNumber(mainActivity, 0, AppG.DIGIT_SIZE.MEDIUM);
        player2TotalWidget = new SpriteNumber(mainActivity, 0, AppG.DIGIT_SIZE.MEDIUM);

        final RelativeLayout rollAreaRL = (RelativeLayout) mainActivity.findViewById(R.id.gameBowl);
        ViewTreeObserver vto = rollAreaRL.getViewTreeObserver();
        // Removes itself on its first call, so dice setup and the start or resume of a game happen
        // once per showScreen even if the bowl is laid out again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppUtils.log(TAG, "roll Area onGlobablLayoutListener just called...");

                rollAreaRL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The bowl bitmap is placed at half its width and height inside the roll area.
                Sprite sprite = new Sprite(mainActivity, rollAreaRL, AppG.bowlW, AppG.bowlH, AppG.BM_NAME.BOWL);
                sprite.addToLayer(AppG.bowlW>>1, AppG.bowlH>>1, 0);

                int[] location = {0, 0};
                rollAreaRL.getLocationOnScreen(location);
                diceManager.setBowlAreaPosition(0, 0);


                RelativeLayout diceBowlRL = (RelativeLayout) mainActivity.findViewById(R.id.diceBowlRL);
                // Dice views are attached to the bowl layout of the newly inflated screen.
                diceManager.setLayoutForDice(diceBowlRL);

                // A new game marks the game active before doNewGame, so the button states computed
                // there treat the game as running; dice are moved off screen so none from the last
                // game show before the first roll.
                if(startNewGame) {
                    startNewGame = false;
                    AppRMS.setActiveGame(true);
                    diceManager.moveDiceOffScreen();
                    doNewGame();
                } else {
                    // Otherwise the saved dice and scores are restored and redrawn; a finished
                    // game then shows its reward screen again, and an AI turn that was under way
                    // is resumed rather than restarted.
                    setStateFromSavedData();
                    updateUserScoreDisplay();

                    if(!AppRMS.getIsThereAnActiveGame()) {
                        showGameOverInformation();
                    } else if(AppRMS.getIsDoingAITurn()) {
                        AppUtils.log(TAG, "ScreenGame.showScreen.onGlobalLayout: resuming AI turn...");
                        mainActivity.screenManager.screenGame.diceManager.resumeAITurn();
                    }
                }
            }
        });

        final RelativeLayout bankButtonRL = (RelativeLayout)mainActivity.findViewById(R.id.gameBankButton);
        ViewTreeObserver vto_bank = bankButtonRL.getViewTreeObserver();
        // Removes itself after one call; once the bank button is measured, the digit positions are
        // computed and the pending score and button images are redrawn with them.
        vto_bank.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bankButtonRL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = {0, 0};
                bankButtonRL.getLocationOnScreen(location);

                float percentToCenterOfCoinsX = 0.28f;
                // Both values are fractions of the button's dimension resources; a 300 by 100
                // pixel button gives a coin center x of 84 and a baseline y of 73.
                bankButtonCenterOfCoinsX = (int) (mainActivity.getResources().getDimension(R.dimen.gameButtonBankW) * percentToCenterOfCoinsX);

                float percentFromBreakBelowCoins = 0.73f;
                bankButtonTextBaselineY = (int)(mainActivity.getResources().getDimension(R.dimen.gameButtonBankH) * percentFromBreakBelowCoins);

                updateBankButtonDisplay();
                setStatusOfGameButtons();
            }
        });

        // Each adapter is filled from AppRMS before it is attached, so the lists show saved rounds
        // or turns immediately.
        if (GAME_TYPE.ARCADE == gameType) {
            final ListView gameScoresLV = (ListView) mainActivity.findViewById(R.id.gameScoresLV);
            adapterGameScores = new AdapterGameScores(mainActivity);
            adapterGameScores.updateScores();
            gameScoresLV.setAdapter(adapterGameScores);
        } else if (GAME_TYPE.SINGLE_AI == gameType || GAME_TYPE.MULTI_PASS_N_PLAY == gameType) {
            ListView gameScoresP1LV = (ListView) mainActivity.findViewById(R.id.gameScoresP1LV);
            adapterScoresP1 = new AdapterGameScoresMulti(mainActivity, 0);
            adapterScoresP1.updateScores();
            gameScoresP1LV.setAdapter(adapterScoresP1);

            ListView gameScoresP2LV = (ListView) mainActivity.findViewById(R.id.gameScoresP2LV);
            adapterScoresP2 = new AdapterGameScoresMulti(mainActivity, 1);
            adapterScoresP2.updateScores();
            gameScoresP2LV.setAdapter(adapterScoresP2);
        }

        ImageView aiOpponentIV = (ImageView)mainActivity.findViewById(R.id.aiOpponentIV);
        ImageView krakenIV = (ImageView)mainActivity.findViewById(R.id.gameAIKrakenIV);
        ImageView pirateShipIV = (ImageView)mainActivity.findViewById(R.id.gameAIPirateShipIV);


        ImageView player1IV = (ImageView) mainActivity.findViewById(R.id.playerIV);
        ImageView player1NameIV = (ImageView)mainActivity.findViewById(R.id.player1Name);
        ImageView player2NameIV = (ImageView)mainActivity.findViewById(R.id.player2Name);

        // Default portraits: regular AI opponent visible, kraken and pirate ship hidden
        aiOpponentIV.setVisibility(View.VISIBLE);
        krakenIV.setVisibility(View.GONE);
        pirateShipIV.setVisibility(View.GONE);
        if(GAME_TYPE.SINGLE_AI == gameType) {

            // The saved opponent index chooses the portrait and name plate; an index that matches
            // none of the five constants leaves the default portrait, and player 0 is labelled as
            // the user in every case.
            int aiOpponentIdx = AppRMS.getAIOpponentIdx();
            if (AppRMS.AI_0 == aiOpponentIdx) {
                aiOpponentIV.setImageResource(R.drawable.ai_bunny);
                player2NameIV.setImageResource(R.drawable.name_anne);
            } else if (AppRMS.AI_1 == aiOpponentIdx) {
                aiOpponentIV.setImageResource(R.drawable.ai_monkey);
                player2NameIV.setImageResource(R.drawable.name_diego);
            } else if (AppRMS.AI_2 == aiOpponentIdx) {
                aiOpponentIV.setImageResource(R.drawable.ai_toucan_mirror);
                player2NameIV.setImageResource(R.drawable.name_pierce);
            } else if (AppRMS.AI_KRAKEN == aiOpponentIdx) {
                aiOpponentIV.setVisibility(View.GONE);
                krakenIV.setVisibility(View.VISIBLE);
                pirateShipIV.setVisibility(View.GONE);
                player2NameIV.setImageResource(R.drawable.name_kraken);
            } else if (AppRMS.AI_PIRATE == aiOpponentIdx) {
                aiOpponentIV.setVisibility(View.GONE);
                krakenIV.setVisibility(View.GONE);
                pirateShipIV.setVisibility(View.VISIBLE);
                aiOpponentIV.setImageResource(R.drawable.ai_pirate);
                player2NameIV.setImageResource(R.drawable.name_pirate);
            }
            player1NameIV.setImageResource(R.drawable.name_you);
        } else {
            // Pass-and-play hides both portraits, since both players are people at the same
            // device.
            aiOpponentIV.setVisibility(View.GONE);
            player1IV.setVisibility(View.GONE);
        }

        ImageView fireWeaponIV = (ImageView)mainActivity.findViewById(R.id.fireWeaponIV);
        final ImageView weaponIV = (ImageView)mainActivity.findViewById(R.id.weaponIV);
        ImageView numWeaponsIV = (ImageView)mainActivity.findViewById(R.id.numWeaponsIV);

        // Hide weapons icon unless it's single player mode against the kraken or the pirate
        if(GAME_TYPE.SINGLE_AI == gameType) {
            int aiOpponentIdx = AppRMS.getAIOpponentIdx();
            if(AppRMS.AI_KRAKEN == aiOpponentIdx) {
                // Records where the harpoon icon sits on screen, after each layout, as the point
                // the throw animation returns to.
                weaponIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        weaponIV.getLocationOnScreen(harpoonOriginXY);
                    }
                });

                fireWeaponIV.setVisibility(View.VISIBLE);
                weaponIV.setVisibility(View.VISIBLE);
                weaponIV.setImageResource(R.drawable.harpoon);
                // Taps during an AI turn are refused with the negative sound before any weapon
                // rule is checked.
                fireWeaponIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppRMS.getIsDoingAITurn()) {
                            AppSound.play(AppSound.sNegative);
                            return;
                        }
                        throwHarpoon();
                    }
                });
                numWeaponsIV.setVisibility(View.VISIBLE);
                // The counter starts from the harpoons left for this battle as stored in AppRMS.
                setNumWeaponsAvailableImageCounter(numWeaponsIV, AppRMS.getNumHarpoonsAvailableInBattle());
            } else if(AppRMS.AI_PIRATE == aiOpponentIdx) {
                fireWeaponIV.setVisibility(View.VISIBLE);
                weaponIV.setVisibility(View.VISIBLE);
                weaponIV.setImageResource(R.drawable.cannon);
                fireWeaponIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppRMS.getIsDoingAITurn()) {
                            AppSound.play(AppSound.sNegative);
                            return;
                        }
                        shootCannonAtPirateShip();
                    }
                });
                numWeaponsIV.setVisibility(View.VISIBLE);
                // The cannon counter shows the battle's remaining cannon shots instead of
                // harpoons.
                setNumWeaponsAvailableImageCounter(numWeaponsIV, AppRMS.getNumCannonAvailableInBattle());
            } else {
                fireWeaponIV.setVisibility(View.GONE);
                weaponIV.setVisibility(View.GONE);
                numWeaponsIV.setVisibility(View.GONE);
            }
        } else {
            weaponIV.setVisibility(View.GONE);
            numWeaponsIV.setVisibility(View.GONE);
            fireWeaponIV.setVisibility(View.GONE);
        }

        // These run before the layout listeners above, so they draw with any earlier measurements
        // and are repeated by the listeners once layout is done.
        updateUserScoreDisplay();
        updateBankButtonDisplay();
        setStatusOfGameButtons();

        startCandleGlow();

        RelativeLayout okButtonRL = mainActivity.findViewById(R.id.gameOKButton);
        // INVISIBLE keeps the OK button's space in the layout; doGameOver makes it visible.
        okButtonRL.setVisibility(View.INVISIBLE);

        ImageView lampIV = (ImageView) mainActivity.findViewById(R.id.gameLamp);
        lampIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The dice set graphics are refreshed before the dice redraw so the dice show the
        // currently chosen set.
        AppG.changeDiceSetGraphics();

        mainActivity.screenManager.screenGame.diceManager.invalidateAllDice();

    }

    /**
     * Maps a count from 0 to 9 to its digit drawable; a count outside that range throws on the
     * array index, which is caught, and the icon keeps its previous image.
     */
    private void setNumWeaponsAvailableImageCounter(ImageView iv_, int numRemaining_) {
        try {
            int DIG_ARR[] = {R.drawable.dig_0, R.drawable.dig_1, R.drawable.dig_2, R.drawable.dig_3, R.drawable.dig_4, R.drawable.dig_5, R.drawable.dig_6, R.drawable.dig_7, R.drawable.dig_8, R.drawable.dig_9};
            int id = DIG_ARR[numRemaining_];
            iv_.setImageResource(id);
        } catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Checks run in a fixed order: the 500 ms debounce, the battle's harpoon count, then the
     * active-game and last-chance rules. Because the timestamp is updated before the count check,
     * a refused tap also restarts the debounce window; with a throw at 1000 ms, a tap at 1300 ms
     * is ignored silently and one at 1600 ms is checked again.
     */
    private void throwHarpoon() {
        try {
            AppUtils.log(TAG,"HARPOON!");
            long now = System.currentTimeMillis();
            long NUM_MS_BETWEEN_HARPOONS = 500;
            if(timeLastHarpoonThrown + NUM_MS_BETWEEN_HARPOONS > now) return;
            timeLastHarpoonThrown = now;
            if(AppRMS.getNumHarpoonsAvailableInBattle() <=0) {
                AppSound.play(AppSound.sNegative);
                return;
            }
            // As with the cannon, no harpoon once the game has ended or on the last-chance turn.
            if(!AppRMS.getIsThereAnActiveGame() || AppRMS.getPrefLastChance()) {
                AppSound.play(AppSound.sNegative);
                if(AppRMS.getPrefLastChance()) AppUtils.showToastMessage(mainActivity.getString(R.string.NO_WEAPON_ON_LAST_TURN));
                return;
            }

            // Fly the harpoon to the opponent's score panel, then snap it back to its origin
            final ImageView weaponIV = (ImageView)mainActivity.findViewById(R.id.weaponIV);

            // The harpoon flies for 200 ms while fading to 20% opacity, then jumps back to its
            // origin in 1 ms at full opacity.
            int ANIM_MS = 200;
            // Both points are screen positions; x() and y() take positions in the weapon's parent.
            final int[] parentXY = {0, 0};
            ((View) weaponIV.getParent()).getLocationOnScreen(parentXY);
            // For a target at screen (600, 80) and a parent at screen (0, 40), the harpoon moves
            // to (600, 40) in the parent's coordinates.
            weaponIV.animate().x(multiScoreXY[0] - parentXY[0]).y(multiScoreXY[1] - parentXY[1]).alpha(0.2f).setDuration(ANIM_MS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            weaponIV.animate().x(harpoonOriginXY[0] - parentXY[0]).y(harpoonOriginXY[1] - parentXY[1])
                                    .alpha(1f)
                                    .setDuration(1)
                                    .start();
                        }
                    }).start();

            AppSound.play(AppSound.sHarpoon);

            // The battle count gates throws and feeds the counter icon; the separate harpoon total
            // kept by AppRMS is decremented too.
            AppRMS.decrNumHarpoonsAvailableInBattle();

            AppRMS.decrNumHarpoons();
            // -300 to the opponent's score
            int targetPlayerIdx = 1;
            // Player index 1 is the AI in SINGLE_AI games; the score change is stored before any
            // redraw reads it back.
            AppRMS.addScoreForPlayer(targetPlayerIdx, HARPOON_STRIKE_POINTS);

            setScoreForPlayer(targetPlayerIdx);
            // Redraws both totals and the active player highlight after the AI's total has
            // changed.
            updateUserScoreDisplay();

            setNumWeaponsAvailableImageCounter(
                    (ImageView)mainActivity.findViewById(R.id.numWeaponsIV),
                    AppRMS.getNumHarpoonsAvailableInBattle()
            );

            // Briefly flashes the AI's score list to mark the hit.
            animateListViewColorChangeForWeaponHit(targetPlayerIdx);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fired by the pirate at the start of each of its turns, from doAITurn. It does nothing on the
     * last-chance turn or when AppRMS reports fewer than 3 turns since the last attack on player
     * 0, and it consumes no counter in this class.
     */
    private void shootCannonAtPlayer() {
        AppUtils.log(TAG, "PIRATE CANNON!");
        if(AppRMS.getPrefLastChance()) return;
        // Rule: At least 3 player turns between cannon strikes
        if(AppRMS.getNumTurnsSinceLastWeaponAttack(0) < 3) return;

        //-----------------------------------
        //1. Animate the pirate ship firing the cannon
        final ImageView shipPortraitIV = (ImageView)mainActivity.findViewById(R.id.gameAIPirateShipIV);
        final int ANIM_MS = 100;
        // The ship portrait swells to 120% over 100 ms and shrinks back over another 100 ms.
        shipPortraitIV.animate().scaleX(1.2f).scaleY(1.2f).setDuration(ANIM_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        shipPortraitIV.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_MS)
                                .start();
                    }
                }).start();

        final ImageView cannonSmokeIV = (ImageView)mainActivity.findViewById(R.id.gameAIPirateSmokeIV);
        // Opacity and visibility are reset on each shot so the smoke fade restarts from full; it
        // fades to 10% over one second and is then hidden.
        cannonSmokeIV.setAlpha(1f);
        cannonSmokeIV.setVisibility(View.VISIBLE);
        cannonSmokeIV.animate().alpha(0.1f).setDuration(1000)
                .withEndAction(new Runnable() {
                    public void run() {
                        cannonSmokeIV.setVisibility(View.GONE);
                    }
                }).start();


        AppSound.play(AppSound.sCannon);

        // -300 to the player's score
        int targetPlayerIdx = 0;
        // The user, player index 0, loses 300 points, and their list is flashed after the redraw.
        AppRMS.addScoreForPlayer(targetPlayerIdx, CANNON_STRIKE_POINTS);
        setScoreForPlayer(targetPlayerIdx);
        updateUserScoreDisplay();
        animateListViewColorChangeForWeaponHit(targetPlayerIdx);
    }

    /**
     * Unlike the harpoon, there is no debounce; each accepted tap fires at once. Checks run in
     * order: shots left in the battle, an active game, then the last-chance rule, and only the
     * last-chance refusal also shows a toast.
     */
    private void shootCannonAtPirateShip() {
        try {
            AppUtils.log(TAG, "CANNON!");
            if (AppRMS.getNumCannonAvailableInBattle() <= 0) {
                AppSound.play(AppSound.sNegative);
                return;
            }
            if(!AppRMS.getIsThereAnActiveGame()) {
                AppSound.play(AppSound.sNegative);
                return;
            }
            if(AppRMS.getPrefLastChance()) {
                AppSound.play(AppSound.sNegative);
                AppUtils.showToastMessage(mainActivity.getString(R.string.NO_WEAPON_ON_LAST_TURN));
                return;
            }

            // Recoil: briefly enlarge the cannon, then shrink it back
            final ImageView weaponIV = (ImageView)mainActivity.findViewById(R.id.weaponIV);
            final int ANIM_MS = 100;
            // Recoil: the cannon grows to 140% for 100 ms, then returns to normal size over 100
            // ms.
            weaponIV.animate().scaleX(1.4f).scaleY(1.4f).setDuration(ANIM_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        weaponIV.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_MS)
                        .start();
                    }
                }).start();

            AppSound.play(AppSound.sCannon);

            // The battle's shot count, which gates firing and feeds the counter, and the separate
            // cannon total kept by AppRMS are both decremented.
            AppRMS.decrNumCannonAvailableInBattle();

            AppRMS.decrNumCannon();

            // -300 to the opponent's score
            int targetPlayerIdx = 1;
            AppRMS.addScoreForPlayer(targetPlayerIdx, CANNON_STRIKE_POINTS);
            setScoreForPlayer(targetPlayerIdx);
            updateUserScoreDisplay();

            setNumWeaponsAvailableImageCounter(
                    (ImageView)mainActivity.findViewById(R.id.numWeaponsIV),
                    AppRMS.getNumCannonAvailableInBattle()
            );

            animateListViewColorChangeForWeaponHit(targetPlayerIdx);
            // Only the user's cannon counts toward this achievement; the pirate's shots and
            // harpoons do not.
            mainActivity.achieve.incrCannonFireAchievement();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the target list's background to a fixed color and clears it to transparent 50 ms later.
     * Index 0 flashes player 1's list and any other index flashes player 2's list.
     */
    private void animateListViewColorChangeForWeaponHit(final int targetPlayerIdx_) {
        try {
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
            int listViewResource = (targetPlayerIdx_ == 0) ? R.id.gameScoresP1LV : R.id.gameScoresP2LV;
            final ListView tempListView = (ListView) mainActivity.findViewById(listViewResource);
            tempListView.setBackgroundColor(0xff7e667d);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The delayed step checks the screen again and looks the list up afresh,
                        // since the user may have left or the layout may have been re-inflated
                        // during the delay.
                        if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen)
                            return;
                        int listViewResource = (targetPlayerIdx_ == 0) ? R.id.gameScoresP1LV : R.id.gameScoresP2LV;
                        ListView tempListView = (ListView) mainActivity.findViewById(listViewResource);
                        tempListView.setBackgroundColor(0x00000000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The glow sprite is placed at 30% of the candle's width and 20% of its height, so a 100 by
     * 200 pixel candle puts it at (30, 40), then loops a fast fade in and out; a missing dimension
     * resource is caught and leaves the glow out.
     */
    private void startCandleGlow() {
        try {
            RelativeLayout glowRL = (RelativeLayout) mainActivity.findViewById(R.id.candleGlowRL);
            candleGlow = new Sprite(mainActivity, glowRL, AppG.candleGlowW, AppG.candleGlowH, AppG.BM_NAME.CANDLE_GLOW);
            int gameCandleW = (int) mainActivity.getResources().getDimension(R.dimen.gameCandleW);
            int gameCandleH = (int) mainActivity.getResources().getDimension(R.dimen.gameCandleH);
            candleGlow.addToLayer((int) (gameCandleW * .3f), (int) (gameCandleH * .2f), 0);
            candleGlow.animateFastContinuousFadeInAndOut();
        } catch(Resources.NotFoundException e) {e.printStackTrace(); }
    }

    //===============================================================================
    private void addTempScoreToPlayerTotal() {
        // Arcade: store the temp score as the current round's score.
        // Otherwise: add the temp score to the current player's total.

        int userScore = AppRMS.getUserScoreArcadeGame();
        int tempScore = AppRMS.getTempScore();

        switch (AppRMS.getGameType()) {
            case ARCADE:
                AppRMS.setScoreForRound(tempScore, AppRMS.getGameRoundIdx());
                break;
            case MULTI_PASS_N_PLAY:
                AppRMS.addScoreForPlayer(AppRMS.getCurrentPlayerIdx(), tempScore);
                break;
            case SINGLE_AI:
                AppRMS.addScoreForPlayer(AppRMS.getCurrentPlayerIdx(), tempScore);
                break;
        }
        // Runs for every game type, using the arcade total read above plus the temp score; an
        // arcade total of 2000 and a temp score of 450 store 2450.
        AppRMS.setUserScoreTenGame(userScore + AppRMS.getTempScore());
    }

    /**
     * Confirming resets the dice and ends the game as a resignation; cancelling leaves the game
     * running.
     */
    private void askIfUserWantsToResignAgainstEntity() {
        DialogOKCancel dialog = new DialogOKCancel(mainActivity);
        dialog.setTitle(mainActivity.getString(R.string.RESIGN_GAME_TITLE));
        dialog.setMessage(mainActivity.getString(R.string.RESIGN_GAME_MSG));
        dialog.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                diceManager.resetDiceForNewTurn();
                doGameOver(true);
            }
        });
        dialog.showScreen();
    }

    /**
     * Saves dice state first in every case. During an AI turn it only raises fastAITurnFlag and
     * stays; in an entity game it asks whether to resign; otherwise an active game goes back to
     * the lobby. With no active game it shows either the enjoyment question or an interstitial ad
     * and does not change the screen itself.
     */
    public void onBackPressed() {
        try {
            saveState();

            boolean activeGame = AppRMS.getIsThereAnActiveGame();
            if(activeGame) {
                if(AppRMS.getIsDoingAITurn()) {
                    diceManager.fastAITurnFlag = true;
                    return;
                }
                else if(AppUtils.getIsGameAgainstAnEntity()) {
                    askIfUserWantsToResignAgainstEntity();
                    return;
                }
                mainActivity.screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
            } else {
                // Only ask for review if no active game and after X number of games played...
                if (decideAskReviewQuestion()) {
                    AppUtils.askIfEnjoyingGame();
                } else {
                    mainActivity.adManager.displayInterstitialIfAvailableAndReady();
                }
            }
        } catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Returns true only if the question has never been asked and the finished game qualifies.
     * SINGLE_AI needs at least 3 recorded wins against this opponent at this point target and a
     * final total at least equal to the AI's, ties included. ARCADE needs at least 3 completed
     * games and a last score of 6500 or more, so 7000 qualifies and 6400 does not. Pass-and-play
     * games never qualify.
     */
    private boolean decideAskReviewQuestion() {
        try {
            // Only asked once
            if(AppRMS.getNumTimesReviewQuestionHasBeenAsked() > 0) return false;

            GAME_TYPE gameType = AppRMS.getGameType();
            if(GAME_TYPE.SINGLE_AI == gameType) {
                int opponentIdx = AppRMS.getAIOpponentIdx();
                int numPointsToWin = AppRMS.getNumPointsToEndGame();
                int numTimesPVCWinPlayer = AppRMS.getNumTimesPVCGameWon(opponentIdx, numPointsToWin);
                if(numTimesPVCWinPlayer < 3) return false;

                int playerTotal = AppRMS.getTotalScoreForPlayer(0);
                int aiTotal = AppRMS.getTotalScoreForPlayer(1);

                if(playerTotal >= aiTotal) {
                    return true;
                }
            } else if(GAME_TYPE.ARCADE == gameType) {
                int numArcadeGamesCompleted = AppRMS.getNumTimesArcadeGameCompleted();
                if(numArcadeGamesCompleted < 3) return false;

                int numPoints = AppRMS.getUserScoreArcadeGame();
                if(numPoints >= 6500) {
                    return true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the pending score of the current turn and redraws it on the bank button.
     */
    public void setTempScore(int tempScore_) {
        AppRMS.setTempScore(tempScore_);
        updateBankButtonDisplay();
    }
    //===============================================================================
    private void updateUserScoreDisplay() {
        // Depending on Game type...
        GAME_TYPE gameType = AppRMS.getGameType();
        switch(gameType) {
            case ARCADE:
                setTotalScoreForPlayerInArcadeGame();
                setTotalScoreCoinStack();
                adapterGameScores.updateScores();
                adapterGameScores.notifyDataSetChanged();
                break;
            case MULTI_PASS_N_PLAY:
                setScoreForPlayer(0);
                setScoreForPlayer(1);
                setActivePlayerUIElements(AppRMS.getCurrentPlayerIdx());
                break;
            case SINGLE_AI:
                setScoreForPlayer(0);
                setScoreForPlayer(1);
                setActivePlayerUIElements(AppRMS.getCurrentPlayerIdx());
                break;
        }
    }

    /**
     * Index 0 highlights the left name plate and score board; any other index highlights the right
     * ones.
     */
    private void setActivePlayerUIElements(int playerIdx_) {
        try {
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

            ImageView p1NamePlate = (ImageView)mainActivity.findViewById(R.id.player1NamePlate);
            ImageView p2NamePlate = (ImageView)mainActivity.findViewById(R.id.player2NamePlate);
            ImageView leftScoreBoardIV = (ImageView)mainActivity.findViewById(R.id.playerScoreBoardMultiLeftBack);
            ImageView rightScoreBoardIV = (ImageView)mainActivity.findViewById(R.id.playerScoreBoardMultiRightBack);

            if(0 == playerIdx_) {
                p1NamePlate.setImageResource(R.drawable.player_title_back_active);
                p2NamePlate.setImageResource(R.drawable.player_title_back);
                leftScoreBoardIV.setImageResource(R.drawable.score_list_active);
                rightScoreBoardIV.setImageResource(R.drawable.score_list);
            } else {
                p1NamePlate.setImageResource(R.drawable.player_title_back);
                p2NamePlate.setImageResource(R.drawable.player_title_back_active);
                leftScoreBoardIV.setImageResource(R.drawable.score_list);
                rightScoreBoardIV.setImageResource(R.drawable.score_list_active);

            }
        } catch(Exception e) {e.printStackTrace(); }
    }

    /**
     * Refreshes that player's score list, scrolls it to the last entry and redraws the total. The
     * baseline centers digits vertically in the total area; an area 80 pixels high with 40 pixel
     * digits gives a baseline of 40 + 20 = 60. Indices other than 0 and 1 draw nothing.
     */
    private void setScoreForPlayer(int playerIndex_) {
        try {

            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
            int total = AppRMS.getTotalScoreForPlayer(playerIndex_);

            int areaW = (int) mainActivity.getResources().getDimension(R.dimen.gameTotalP1AreaW);
            int gameTotalP1AreaH = (int) mainActivity.getResources().getDimension(R.dimen.gameTotalP1AreaH);
            int baseLineY = (gameTotalP1AreaH >> 1) + (AppG.getDigitH(player1TotalWidget.digitSize) >> 1);

            if (0 == playerIndex_) {

                adapterScoresP1.updateScores();
                adapterScoresP1.notifyDataSetChanged();
                AppUtils.log(TAG, "Scrolling P1...");

                final ListView lv = (ListView) mainActivity.findViewById(R.id.gameScoresP1LV);
                // Scrolling is posted so it runs after the list has handled the data change and
                // laid out the new row.
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        lv.smoothScrollToPosition(adapterScoresP1.getCount() - 1);
                    }
                });

                RelativeLayout rl;
                rl = (RelativeLayout) mainActivity.findViewById(R.id.gameTotalP1RL);

                AppUtils.log(TAG, "setScoreForPlayer 1: total: " + total + ", baseLineY is " + baseLineY);

                if (rl == null) {
                    AppUtils.log(TAG, "setScoreForPlayer: rl is null");
                } else {
                    AppUtils.log(TAG, "setScoreForPlayer: rl is not null");
                }
                // Both totals are drawn left-aligned at the same baseline in their own total
                // areas.
                player1TotalWidget.setValueAndLeftAlignDisplay(rl, baseLineY, total);

            } else if (1 == playerIndex_) {

                adapterScoresP2.updateScores();
                adapterScoresP2.notifyDataSetChanged();
                AppUtils.log(TAG, "Scrolling P2...");
                final ListView lv = (ListView) mainActivity.findViewById(R.id.gameScoresP2LV);
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        lv.smoothScrollToPosition(adapterScoresP2.getCount() - 1);
                    }
                });

                RelativeLayout rl;
                rl = (RelativeLayout) mainActivity.findViewById(R.id.gameTotalP2RL);
                AppUtils.log(TAG, "setScoreForPlayer 2: total: " + total + ", baseLineY is " + baseLineY);

                if (rl == null) {
                    AppUtils.log(TAG, "setScoreForPlayer: rl is null");
                } else {
                    AppUtils.log(TAG, "setScoreForPlayer: rl is not null");
                }
                player2TotalWidget.setValueAndLeftAlignDisplay(rl, baseLineY, total);
            }
        } catch(Exception e) {e.printStackTrace(); }
    }

    /**
     * Uses the arcade total and takes the digit height from the digitMediumH dimension; an area 80
     * pixels high with 40 pixel digits again gives a baseline of 60.
     */
    private void setTotalScoreForPlayerInArcadeGame() {
        try {

            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

            int total = AppRMS.getUserScoreArcadeGame();

            int gameTotalP1AreaH = (int) mainActivity.getResources().getDimension(R.dimen.gameTotalP1AreaH);
            int digitMediumH = (int) mainActivity.getResources().getDimension(R.dimen.digitMediumH);

            int baseLineY = (gameTotalP1AreaH >> 1) + (digitMediumH >> 1);
            RelativeLayout rl;
            rl = (RelativeLayout) mainActivity.findViewById(R.id.gameTotalTenRL);
            player1TotalWidget.setValueAndLeftAlignDisplay(rl, baseLineY, total);
        } catch(Exception e) {e.printStackTrace(); }
    }
    /**
     * Draws a stack of coins whose height is the arcade total as a share of 10000 points, capped
     * at full height. With a scoreboard 1000 pixels high and coins 40 pixels high, each coin rises
     * 16 pixels, full height is 832 pixels and the first coin sits at y 950; a total of 5000 gives
     * 416 / 16 = 26 coins, and any total of 10000 or more gives 52.
     */
    private void setTotalScoreCoinStack() {
        try {
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
            int total = AppRMS.getUserScoreArcadeGame();
            // A zero or negative total leaves whatever stack is already drawn in place.
            if (total <= 0) return;

            float gameScoreboardW = mainActivity.getResources().getDimension(R.dimen.gameScoreboardW);
            float gameScoreboardH = mainActivity.getResources().getDimension(R.dimen.gameScoreboardH);

            float bottomYOfScoreboardUsableScoreArea = 0.832f;
            float firstCoinYAsPercentOfScoreboardHeight = 0.95f;

            int Y = (int) (firstCoinYAsPercentOfScoreboardHeight * gameScoreboardH);
            int COIN_TOP_X = (int) (0.27f * mainActivity.getResources().getDimension(R.dimen.gameScoreboardProgressW));

            int COIN_W = AppG.getBMW(AppG.BM_NAME.COIN_PROGRESS_TOP);
            int COIN_H = AppG.getBMH(AppG.BM_NAME.COIN_PROGRESS_TOP);

            float pctOfBMHToSkipBetweenCoins = 0.4f;

            int ADVANCE_Y = (int) (COIN_H * pctOfBMHToSkipBetweenCoins);

            // A full stack represents 10000 points
            float tranche = 10000.f;
            float ratio = total/tranche;
            if(ratio > 1.f) ratio = 1.f;
            float FULL = bottomYOfScoreboardUsableScoreArea * gameScoreboardH;

            int numCoinsToDraw = (int) ((FULL * ratio) / ADVANCE_Y);
            // Any positive total shows at least one coin; a total of 50 computes 0 coins and is
            // raised to 1.
            if(total > 0 && numCoinsToDraw < 1) numCoinsToDraw = 1;

            Sprite s;
            RelativeLayout rl = (RelativeLayout) mainActivity.findViewById(R.id.playerScoreBoardTenLeftProgress);

            int numAlreadyDisplayed = progressCoinList.size();

            AppG.BM_NAME dstCoinName;
            for (int i = 0; i < numCoinsToDraw; i++) {
                // Sprites already in progressCoinList are reused by index; only indices at or past
                // its size get new sprites, so repeated calls grow the stack without redrawing the
                // lower coins.
                if (i>=numAlreadyDisplayed) {
                    dstCoinName = AppG.BM_NAME.COIN_PROGRESS_TOP;
                    // The first coin uses the bottom graphic and every coin above it uses the top
                    // graphic.
                    if (i == 0) dstCoinName = AppG.BM_NAME.COIN_PROGRESS_BOTTOM;
                    s = new Sprite(mainActivity, rl, COIN_W, COIN_H, dstCoinName);
                    s.addToLayerAtBase(COIN_TOP_X, Y);
                    progressCoinList.add(s);
                }
                // Y moves up for every index, drawn or not, so new coins land above the ones
                // already shown.
                Y -= ADVANCE_Y;
            }
        } catch(Resources.NotFoundException e) {e.printStackTrace();}
    }

    /**
     * Splits the temp score into decimal digits and draws them right to left, centered on the coin
     * artwork. For 350 with 20 pixel digits and a coin center of 84, the first x is 84 + 30 - 20 =
     * 94, so the digits 0, 5 and 3 go at x 94, 74 and 54 on the stored baseline. A score of 0
     * clears the digits and draws nothing.
     */
    private void updateBankButtonDisplay() {
        try {

            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
            int score = AppRMS.getTempScore();
            AppUtils.log(TAG, "updateBankButtonDisplay: score is " + score);
            int DIGIT_H = AppG.digitH;
            int DIGIT_W = AppG.digitW;
            String scoreStr = "" + score;
            int numDigits = scoreStr.length();
            char charArr[] = scoreStr.toCharArray();
            int[] digitArr = new int[charArr.length];
            for(int i=0; i<digitArr.length; i++) {
                // Each character of the decimal string becomes its numeric value, which picks the
                // digit bitmap below.
                digitArr[i] =Character.getNumericValue(charArr[i]);
            }

            Sprite s;
            // The old digits are removed in both branches, so a redraw never leaves digits from a
            // previous score showing.
            if (score == 0) {
                removeBankButtonDigits();
            } else {
                removeBankButtonDigits();
                // The new array has exactly one slot per digit; the sprites of the old array have
                // just been removed from their layer.
                bankButtonDigits = new Sprite[numDigits];
                RelativeLayout parentRL = (RelativeLayout) mainActivity.findViewById(R.id.gameBankButton);
                // Digits are placed right to left, starting with the last digit
                int x = bankButtonCenterOfCoinsX + ((DIGIT_W * numDigits) >> 1) - DIGIT_W;
                int idx = numDigits - 1;
                for (int i = 0; i < numDigits; i++) {
                    int digit = digitArr[idx];
                    s = new Sprite(mainActivity, parentRL, DIGIT_W, DIGIT_H, AppG.getNameOfDigit(digit, AppG.DIGIT_SIZE.MEDIUM, false));
                    // bankButtonDigits has a slot for each digit of this score.
                    bankButtonDigits[i] = s;
                    s.addToLayerAtBase(x, bankButtonTextBaselineY);
                    x -= DIGIT_W;
                    idx--;
                }
            }
        } catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Takes each non-null digit sprite off the bank button. Off the game screen it returns without
     * touching them.
     */
    private void removeBankButtonDigits() {
        try {
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
            if (bankButtonDigits == null) return;
            for (int i = 0; i < bankButtonDigits.length; i++) {
                if (bankButtonDigits[i] != null) {
                    // Old sprites leave the layout; the next redraw makes a new array.
                    bankButtonDigits[i].removeFromLayer();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    //==================================================================================
    public void doFarkle() {
        AppRMS.setFarkledLastRoll(true);
        AppRMS.incrNumFarklesInARow();

        AppRMS.setTempScore(0);
        updateBankButtonDisplay();
        updateUserScoreDisplay();
        showMsgPopupBubble(POPUP_TYPE.FARKLE);
        showTutorialMessage(Global.TUTORIAL.FIRST_FARKLE);

        mainActivity.achieve.reportBadLuckAchievement();
    }

    /**
     * Fades the popup in from transparent over 700 ms on every call and fills its title and
     * message for the given type. LAST_CHANCE uses the same title color as GAME_OVER, and the
     * message text always uses the farkle title color.
     */
    public void showMsgPopupBubble(POPUP_TYPE msgType_) {
        try {
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
            final RelativeLayout msgPopupRL = (RelativeLayout) mainActivity.findViewById(R.id.gameMessagePopup);
            msgPopupRL.setAlpha(0f);
            msgPopupRL.setVisibility(View.VISIBLE);
            msgPopupRL.animate().alpha(1f).setDuration(700)
                    .start();

            String title = "";
            String message = "";
            int titleColor = 0;
            switch(msgType_) {
                case FARKLE:
                    title = mainActivity.getString(R.string.FARKLE);
                    message = mainActivity.getString(R.string.FARKLE_MSG);
                    titleColor = mainActivity.getResources().getColor(R.color.FARKLE_POPUP_TITLE);
                    break;
                case HOT_DICE:
                    title = mainActivity.getString(R.string.HOT_DICE);
                    message = mainActivity.getString(R.string.HOT_DICE_MSG);
                    titleColor = mainActivity.getResources().getColor(R.color.HOT_DICE_POPUP_TITLE);
                    break;
                case GAME_OVER:
                    title = mainActivity.getString(R.string.GAME_OVER);
                    message = mainActivity.getString(R.string.TAP_OK);
                    titleColor = mainActivity.getResources().getColor(R.color.GAME_OVER_POPUP_TITLE);
                    break;
                case LAST_CHANCE:
                    title = mainActivity.getString(R.string.LAST_CHANCE);
                    message = mainActivity.getString(R.string.ONE_LAST_TURN);
                    titleColor = mainActivity.getResources().getColor(R.color.GAME_OVER_POPUP_TITLE);
                    break;
            }
            TextView popupTitleTV = (TextView) mainActivity.findViewById(R.id.popupTitle);
            popupTitleTV.setText(title);
            popupTitleTV.setTypeface(AppG.tfUI);
            popupTitleTV.setTextColor(titleColor);
            TextView popupMsgTV = (TextView) mainActivity.findViewById(R.id.popupMsg);
            popupMsgTV.setText(message);
            popupMsgTV.setTypeface(AppG.tfUITiny);
            popupMsgTV.setTextColor(mainActivity.getResources().getColor(R.color.FARKLE_POPUP_TITLE));
        } catch(Resources.NotFoundException e) {e.printStackTrace(); }
    }

    /**
     * Fades the popup out over 200 ms and then sets it GONE; every roll tap calls this, and every
     * bank tap in an active game, whether or not a popup is showing.
     */
    private void hideMsgPopupBubble() {
        try {
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

            final RelativeLayout msgPopupRL = (RelativeLayout) mainActivity.findViewById(R.id.gameMessagePopup);
            msgPopupRL.animate().alpha(0f)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        public void run() {
                            try {
                                if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen)
                                    return;
                                RelativeLayout msgPopupRL = (RelativeLayout) mainActivity.findViewById(R.id.gameMessagePopup);
                                msgPopupRL.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
        } catch(Exception e) {e.printStackTrace(); }
    }

    /**
     * Banks the temp score, zeroes it and resets the dice; the farkle streak restarts only when
     * the turn ended with a bank. In the two-player modes a turn taken while last chance is set
     * ends the game without advancing. Otherwise, if the current player's total has reached the
     * target, last chance is set so the other player gets one more turn: with a 5000 point target,
     * player 0 banking to 5100 sets it, and the game ends after player 1's next turn.
     */
    private void doScoreAndEndTurn(boolean turnEndedBecauseOfFarkle) {
        try {

            AppUtils.log(TAG, "doScoreAndEndTurn: turnedEndedBecauseOfFarkle is " + turnEndedBecauseOfFarkle);
            addTempScoreToPlayerTotal();
            AppRMS.setTempScore(0);
            diceManager.resetDiceForNewTurn();
            if(!turnEndedBecauseOfFarkle) {
                AppRMS.setPrefNumFarklesInARow(0);
            }

            GAME_TYPE gameType = AppRMS.getGameType();

            switch(gameType) {
                case ARCADE:
                    // Round indices start at 0, so banking in round index 9, the tenth round, ends
                    // the game.
                    if(AppRMS.getGameRoundIdx() == (NUM_ROUNDS_IN_ARCADE_GAME - 1)) { //check starting at 0
                        doGameOver(false);
                    } else {
                        AppRMS.incrGameRoundIdx();
                    }
                    break;
                case MULTI_PASS_N_PLAY:
                    if(AppRMS.getPrefLastChance()) {
                        doGameOver(false);
                        break;
                    }
                    if(AppRMS.getTotalScoreForPlayer(AppRMS.getCurrentPlayerIdx()) >= AppRMS.getNumPointsToEndGame()) {
                        showMsgPopupBubble(POPUP_TYPE.LAST_CHANCE);
                        AppRMS.setPrefLastChance(true);
                    }
                    AppRMS.incrGameRoundIdx();
                    AppRMS.nextPlayer();
                    break;
                case SINGLE_AI:
                    if(AppRMS.getPrefLastChance()) {
                        doGameOver(false);
                        break;
                    }
                    if(AppRMS.getTotalScoreForPlayer(AppRMS.getCurrentPlayerIdx()) >= AppRMS.getNumPointsToEndGame()) {
                        showMsgPopupBubble(POPUP_TYPE.LAST_CHANCE);
                        AppRMS.setPrefLastChance(true);
                    }
                    // The AI flag is cleared before the player changes and set again only when the
                    // next player is the AI, whose turn starts after a fixed delay; the AI's own
                    // bank returns here through tapBankButton.
                    AppRMS.setDoingAITurn(false);
                    AppRMS.incrGameRoundIdx();
                    AppRMS.nextPlayer();

                    // Now check if AI turn
                    if(AppRMS.getCurrentPlayerIdx() != 0) {
                        AppRMS.setDoingAITurn(true);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doAITurn();
                            }
                        }, Global.MILLIS_AI_WAIT_BEFORE_STARTING_TURN);

                    }
                    break;
            }
            // Runs after every branch, including game over, so the final scores and an empty bank
            // button are drawn.
            updateUserScoreDisplay();
            updateBankButtonDisplay();
        } catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Marks the game inactive first, so the button states computed below come out disabled. The
     * reward type is saved so showGameOverInformation can show it again after a restore, and a
     * resignation awards nothing. Arcade shows its reward information at once; the other modes
     * show it when the victory or defeat animation ends. In SINGLE_AI a resignation counts as a
     * total of 0, and a tie is recorded as not won but causes no cargo damage.
     */
    private void doGameOver(boolean userResigned) {
        // Show who won. Then show an OK button to leave the game.

        AppRMS.setActiveGame(false);

        GAME_TYPE gameType = AppRMS.getGameType();

        Global.REWARD_TYPE rewardType = AppReward.getRewardTypeForGameOver();
        AppRMS.setPrefRewardTypeOnMostRecentGame(rewardType);

        // No reward amount if the user resigned
        int numAward =  (!userResigned) ? AppReward.getNumRewardedForGameOver(rewardType, gameType) : 0;
        AppReward.awardRewardTypeForGameOver(rewardType, numAward);

        showMsgPopupBubble(POPUP_TYPE.GAME_OVER);
        setStatusOfGameButtons();
        hideBankAndRollButtons();
        showOKButtonWhenGameOver(userResigned);

        if (GAME_TYPE.ARCADE == gameType) {
            AppSound.play(AppSound.sAward);
            showGameOverInformation();
            AppRMS.incrNumArcadeCompleted(AppRMS.getUserScoreArcadeGame());
            int arcadeGameScore = AppRMS.getUserScoreArcadeGame();
            int experiencePoints = getExperienceAwardedForGameOver(ScreenGame.GAME_TYPE.ARCADE, arcadeGameScore, false);
            AppRMS.addExperiencePoints(experiencePoints);
            mainActivity.achieve.reportArcadeGameOver(arcadeGameScore);
        } else if (GAME_TYPE.MULTI_PASS_N_PLAY == gameType) {
            animateVictoryDefeatGraphicOntoScreen(userResigned);
            AppRMS.incrNumPVPCompleted();
            int experiencePoints = getExperienceAwardedForGameOver(ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY, 0, false);
            AppRMS.addExperiencePoints(experiencePoints);
        } else {
            animateVictoryDefeatGraphicOntoScreen(userResigned);
            int playerTotal = AppRMS.getTotalScoreForPlayer(0) ;
            if(userResigned) playerTotal = 0;
            int aiTotal = AppRMS.getTotalScoreForPlayer(1);
            boolean playerWon = playerTotal > aiTotal;

            int opponentIdx = AppRMS.getAIOpponentIdx();
            if(AppRMS.AI_KRAKEN == opponentIdx) {
                // Kraken and pirate games are recorded against their fixed point targets; other
                // opponents use the saved target.
                AppRMS.incrPVCGameCompleted(opponentIdx, playerWon, Global.POINTS_TO_WIN_KRAKEN);
                AppRMS.setKrakenVisibleTimestamp(System.currentTimeMillis());
            } else if(AppRMS.AI_PIRATE == opponentIdx) {
                AppRMS.incrPVCGameCompleted(opponentIdx, playerWon, Global.POINTS_TO_WIN_PIRATE);
                AppRMS.setPirateVisibleTimestamp(System.currentTimeMillis());
            } else {
                AppRMS.incrPVCGameCompleted(opponentIdx, playerWon, AppRMS.getNumPointsToEndGame());
            }

            if (playerWon) {
                mainActivity.achieve.reportWinAgainstAI(opponentIdx);
            }
            int experiencePoints = getExperienceAwardedForGameOver(
                    ScreenGame.GAME_TYPE.SINGLE_AI,
                    0, playerTotal > aiTotal);
            AppRMS.addExperiencePoints(experiencePoints);

            if(AppRMS.AI_KRAKEN == opponentIdx) {

                // If the player lost or resigned, damage one unit of ship cargo...
                if (userResigned || aiTotal > playerTotal) {
                    AppRMS.incrShipCargoDamage(Global.CARGO_SPACE_DAMAGE_FROM_KRAKEN_LOSS);
                }
            } else if(AppRMS.AI_PIRATE == opponentIdx) {
                // If the player lost or resigned, damage one unit of ship cargo...
                if (userResigned || aiTotal > playerTotal) {
                    AppRMS.incrShipCargoDamage(Global.CARGO_SPACE_DAMAGE_FROM_PIRATE_LOSS);
                }
            }
            // The user's own AI settings come back only after the battle's target and opponent
            // have been read above.
            if (AppRMS.AI_KRAKEN == opponentIdx || AppRMS.AI_PIRATE == opponentIdx) {
                AppRMS.restoreAIGamePrefsAfterEntityAttack();
            }
        }
    }

    /**
     * Arcade scores below 5000 earn 10 points; from 5000 up each full 1000 above 5000 adds the
     * per-1K amount to 20, so 7600 earns 20 plus twice that amount. Pass-and-play earns a fixed
     * amount. A SINGLE_AI loss earns the loss amount; a win earns by the saved target, and a
     * target matching none of the three constants falls out of the switch and earns 0.
     */
    private int getExperienceAwardedForGameOver(GAME_TYPE gameType_, int arcadeGameScore_, boolean didPlayerWinAIGame_) {
        switch(gameType_) {
            case ARCADE:
                int MIN = 10;
                if(arcadeGameScore_ < 5000) {
                    return MIN;
                } else {
                    int thousands = (arcadeGameScore_ - 5000)/1000;
                    return MIN + 10 + (thousands * Global.EXP_ARCADE_PER_1K_AFTER_5K);
                }
            case MULTI_PASS_N_PLAY:
                return Global.EXP_FINISH_PVP_GAME;
            case SINGLE_AI:
                //1. did they win/lose,
                //2. what # points they were playing to,
                if(!didPlayerWinAIGame_) return Global.EXP_LOSS_VS_AI;
                int playingToPoints = AppRMS.getNumPointsToEndGame();
                if(Global.PTS_TO_WIN_SHORT == playingToPoints) {
                    return Global.EXP_WIN_VS_AI_5000;
                } else if(Global.PTS_TO_WIN_MED == playingToPoints) {
                    return Global.EXP_WIN_VS_AI_7500;
                } else if(Global.PTS_TO_WIN_LONG == playingToPoints) {
                    return Global.EXP_WIN_VS_AI_10000;
                }
        }
        return 0;
    }

    /**
     * Reads the reward type saved at game over rather than recomputing it, so the same screen
     * appears when a finished game is reopened.
     */
    private void showGameOverInformation() {
        try {
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

            Global.REWARD_TYPE rewardType = AppRMS.getPrefRewardTypeOnMostRecentGame();
            diceManager.showNumAwardedGameOverScreen(rewardType);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The OK button compares the stored totals when it is tapped. Against the kraken or pirate, a
     * non-resigned win or tie goes back, while a loss or resignation first shows the battle loss
     * dialog, whose OK also goes back; other opponents and modes go back directly.
     */
    private void showOKButtonWhenGameOver(final boolean userResigned_) {
        try {

            // Against the kraken or the pirate, a loss or resignation shows the battle loss screen.
            // The opponent is read now, before doGameOver restores the user's own AI settings.
            final int opponentIdx = AppRMS.getAIOpponentIdx();
            final RelativeLayout rllayout = (RelativeLayout) mainActivity.findViewById(R.id.gameOKButton);
            rllayout.setVisibility(View.VISIBLE);
            rllayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppSound.play(AppSound.sClick);

                    int playerTotal = AppRMS.getTotalScoreForPlayer(0);
                    int aiTotal = AppRMS.getTotalScoreForPlayer(1);
                    if(AppRMS.AI_KRAKEN == opponentIdx) {
                        if (!userResigned_ && playerTotal >= aiTotal) {
                            onBackPressed();
                        } else {
                            showBattleLossScreen(AppRMS.AI_KRAKEN);
                        }
                    } else if(AppRMS.AI_PIRATE == opponentIdx) {
                        if (!userResigned_ && playerTotal >= aiTotal) {
                            onBackPressed();
                        } else {
                            showBattleLossScreen(AppRMS.AI_PIRATE);
                        }
                    } else {
                        onBackPressed();
                    }
                }
            });
        } catch(Exception e) {e.printStackTrace(); }
    }

    /**
     * The message shows cargo space before and after the loss; with 4 undamaged units now stored
     * and a decrement of 1, it reads 5 before and 4 remaining. The OK listener is set after
     * showScreen, and its tap goes back through onBackPressed.
     */
    private void showBattleLossScreen(int opponent_) {
        int before = AppRMS.getAvailableUndamagedCargoSpace() + 1;
        int decrement = 0;
        DialogItemInfoMed dialog = new DialogItemInfoMed(mainActivity);
        dialog.setTitle(mainActivity.getString(R.string.DEFEAT));
        if(AppRMS.AI_KRAKEN == opponent_) {
            dialog.setImageDrawableID(R.drawable.kraken_map);
            decrement = Global.CARGO_SPACE_DAMAGE_FROM_KRAKEN_LOSS;
        } else if(AppRMS.AI_PIRATE == opponent_) {
            dialog.setImageDrawableID(R.drawable.ai_pirate);
            decrement = Global.CARGO_SPACE_DAMAGE_FROM_PIRATE_LOSS;
        }
        int remaining = before - decrement;
        String msg = mainActivity.getString(R.string.BATTLE_LOSS_MSG, before, remaining);
        dialog.setMsgStr(msg);
        dialog.showScreen();
        dialog.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                onBackPressed();
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps both buttons' space, so the rest of the layout does not
     * shift at game over.
     */
    private void hideBankAndRollButtons() {
        try {
            RelativeLayout bankButtonRL = (RelativeLayout) mainActivity.findViewById(R.id.gameBankButton);
            RelativeLayout rollButtonRL = (RelativeLayout) mainActivity.findViewById(R.id.gameRollButton);
            bankButtonRL.setVisibility(View.INVISIBLE);
            rollButtonRL.setVisibility(View.INVISIBLE);
        } catch(Exception e) {e.printStackTrace(); }
    }

    /**
     * Resets turn, round, player and farkle state in AppRMS and the dice, redraws the cleared
     * totals and bank button, removes the coin stack and clears last chance before the button
     * states are computed; the first-roll tutorial then appears if enabled.
     */
    public void doNewGame() {
        AppRMS.setDoingAITurn(false);
        AppRMS.clearScores();
        AppRMS.setGameRoundIdx(0);
        AppRMS.setFarkledLastRoll(false);
        AppRMS.setPrefNumFarklesInARow(0);
        AppRMS.setCurrentPlayerIdx(0);
        diceManager.resetDiceForNewTurn();

        updateUserScoreDisplay();
        updateBankButtonDisplay();
        clearOutProgressCoinStack();
        AppRMS.setPrefLastChance(false);
        setStatusOfGameButtons();
        showTutorialMessage(Global.TUTORIAL.FIRST_ROLL);
    }

    private void launchSettingsDialog() {
        //TODO: unimplemented!
        AppUtils.log(TAG, "launchSettingsDialog: unimplemented");
        // The settings button opens the dice chooser dialog.
        launchPickDiceScreen();
    }
//===========================================================================================================
//                  BUTTON STUFF
//===========================================================================================================
    public void setStatusOfGameButtons() {
        boolean isThereAnActiveGame = AppRMS.getIsThereAnActiveGame();
        boolean doingAITurn = AppRMS.getIsDoingAITurn();
        boolean farkledLastRoll = AppRMS.getFarkledLastRoll();
        setStatusOfRollButton(isThereAnActiveGame, doingAITurn, farkledLastRoll);
        setStatusOfBankButton(isThereAnActiveGame, doingAITurn, farkledLastRoll) ;
    }
    /**
     * Inactive with no active game or during an AI turn. Right after a farkle it is active,
     * because that tap is what ends the farkled turn. Otherwise it needs either a scoring group
     * moved since the last roll or an empty first row of dice.
     */
    private boolean getIsRollButtonActive(boolean isThereAnActiveGame_, boolean doingAITurn_, boolean farkledLastRoll_) {
        if(!isThereAnActiveGame_) {
            return false;
        }
        if(doingAITurn_) {
            return false;
        }

        if(farkledLastRoll_) {
            return true;
        }

        // Otherwise we are in the middle of my turn...

        // Now we can allow at rolling again if one score group has been moved
        boolean scoredAtLeastOneScoreableDieThisRoll = diceManager.userHasMovedAtLeastOneScoreableGroupThisRoll();

        // Otherwise allow rolling again if row1 is empty
        boolean row1Empty = diceManager.getIsRow1Empty();

        return (scoredAtLeastOneScoreableDieThisRoll || row1Empty);
    }
    private void setStatusOfRollButton(boolean isThereAnActiveGame_, boolean doingAITurn_, boolean farkledLastRoll_) {
        try {
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
            ImageView rollIV = (ImageView)mainActivity.findViewById(R.id.gameRollIV);

            boolean allow = getIsRollButtonActive(isThereAnActiveGame_, doingAITurn_, farkledLastRoll_);
            if (allow) {
                rollIV.setImageResource(R.drawable.button_roll_enabled);
            } else {
                rollIV.setImageResource(R.drawable.button_roll_disabled);
            }
        } catch(Exception e) {e.printStackTrace(); }
    }

    /**
     * Inactive with no active game, during an AI turn or right after a farkle. In both two-player
     * modes the current player must also have met the opening points threshold; then banking needs
     * something to score.
     */
    private boolean getIsBankButtonActive(boolean isThereAnActiveGame_, boolean doingAITurn_, boolean farkledLastRoll_) {
        if(!isThereAnActiveGame_) {
            return false;
        }
        if(doingAITurn_) {
            return false;
        }

        // Cannot bank if just farkled
        if(farkledLastRoll_) {
            return false;
        }

        // If it's PVP or PVC then check to see if the opening points threshold has been met this turn
        GAME_TYPE gameType = AppRMS.getGameType();
        if(GAME_TYPE.MULTI_PASS_N_PLAY == gameType || GAME_TYPE.SINGLE_AI == gameType) {
            // Check to see if opening threshold points has been met...
            if(!diceManager.currentPlayerMetOpeningPointsThreshold()) {
                return false;
            }
        }

        // This will return false otherwise...
        if(diceManager.getIsThereIsSomethingToScore()) {
            return true;
        }

        return false;
    }

    private void setStatusOfBankButton(boolean isThereAnActiveGame_, boolean doingAITurn_, boolean farkledLastRoll_ ) {
        try {

            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

            ImageView bankIV = (ImageView) mainActivity.findViewById(R.id.gameBankIV);

            boolean allow = getIsBankButtonActive(isThereAnActiveGame_, doingAITurn_, farkledLastRoll_);
            if (allow) {
                bankIV.setImageResource(R.drawable.button_bank_enabled);
            } else {
                bankIV.setImageResource(R.drawable.button_bank_disabled);
            }
        } catch(Exception e) {e.printStackTrace(); }
    }

    public void launchPickDiceScreen() {
        DialogDiceChooser dialogDiceChooser = new DialogDiceChooser(mainActivity);
        dialogDiceChooser.showScreen();
    }

    /**
     * Sets the AI state and flag and disables the user's buttons before the turn starts; the
     * pirate fires its cannon before the AI's first roll, and the roll goes through the same path
     * as a user's tap with the AI flag set.
     */
    private void doAITurn() {
        // The AI turn starts in the rolling state
        AppRMS.setAIState(ScreenGame.AI_STATE_ROLLING);

        AppRMS.setDoingAITurn(true);
        setStatusOfGameButtons();
        int opponent = AppRMS.getAIOpponentIdx();
        if(AppRMS.AI_PIRATE == opponent) shootCannonAtPlayer();

        tapRollButton(true, true, AppRMS.getFarkledLastRoll());
    }

    /**
     * Called when the AI has chosen its dice; it either rolls again or banks 500 ms later, and the
     * bank ends the turn through doScoreAndEndTurn.
     */
    public void onAIDonePickingDiceToScore(boolean continueRolling_) {
        AppUtils.log(TAG, "onAIDonePickingDiceToScore: rollAgain_ is " + continueRolling_);
        if(continueRolling_) {
            tapRollButton(true, true, AppRMS.getFarkledLastRoll());
        } else {
            int DELAY_BEFORE_ENDING_AI_TURN_MS = 500;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tapBankButton();
                }
            }, DELAY_BEFORE_ENDING_AI_TURN_MS);
        }
    }

    /**
     * A roll after a farkle ends the turn with a score of zero and returns without rolling.
     * Otherwise the dice roll only under the same moved-group or empty-row rule as
     * getIsRollButtonActive; a refused tap plays the negative sound and the button states are
     * refreshed either way.
     */
    public void tapRollButton(boolean isThereAnActiveGame_, boolean doingAITurn_, boolean farkledLastRoll_) {
        try {

            // A user's roll clears the fast AI flag; AI rolls keep it, so a back press speeds up
            // the rest of the AI turn.
            if (!doingAITurn_)
                diceManager.fastAITurnFlag = false;
            hideMsgPopupBubble();
            if (farkledLastRoll_) {
                AppRMS.setFarkledLastRoll(false);
                doScoreAndEndTurn(true);
                setStatusOfGameButtons();
                return;
            }
            boolean allowRollAgain = diceManager.userHasMovedAtLeastOneScoreableGroupThisRoll();
            boolean row1IsEmpty = diceManager.getIsRow1Empty();

            if (allowRollAgain || row1IsEmpty) {
                AppRMS.setAIState(ScreenGame.AI_STATE_ROLLING);
                diceManager.rollRemainingDice();
                diceManager.addDiceSeparator();
            } else {
                AppSound.play(AppSound.sNegative);
            }
            setStatusOfGameButtons();
        } catch(Exception e) {e.printStackTrace(); }
    }
    private void tapBankButton() {
        try{
            if (AppRMS.getIsThereAnActiveGame()) hideMsgPopupBubble();
            // The coin sound plays before the check, so a bank with nothing to score plays both
            // the coin and negative sounds.
            AppSound.play(AppSound.sCoins);
            boolean anythingToScore = diceManager.getIsThereIsSomethingToScore();
            if (anythingToScore) {
                doScoreAndEndTurn(false);
            } else {
                AppSound.play(AppSound.sNegative);
            }
            setStatusOfGameButtons();
        } catch(Exception e) {e.printStackTrace(); }
    }

    /**
     * Reloads the dice; a turn that was in progress has its dice put back in their saved places
     * with the group scores shown, otherwise the dice start a new turn. The coin stack is emptied
     * and rebuilt because its old sprites belonged to the discarded layout, then every total, the
     * bank button and the button states are redrawn.
     */
    public void setStateFromSavedData() {
        diceManager.loadDiceForActiveGame();

        if(AppRMS.getTurnActiveState()) {
            diceManager.placeDiceOnScreenInSavedPositions();
            diceManager.showDiceGroupScoresInBowl();
        } else {
            diceManager.resetDiceForNewTurn();
        }

        updateUserScoreDisplay();
        setTotalScoreForPlayerInArcadeGame();
        clearOutProgressCoinStack();
        setTotalScoreCoinStack();
        updateBankButtonDisplay();

        setStatusOfGameButtons();
    }

    public void saveState() {
        // Only dice state is saved here; scores and turn flags are written to AppRMS as they
        // change.
        diceManager.saveState();
    }

    /**
     * Takes each stacked coin sprite off its layer and empties the list, so the next
     * setTotalScoreCoinStack redraws from the bottom coin.
     */
    private void clearOutProgressCoinStack() {
        if(progressCoinList == null) return;
        if(progressCoinList.size() == 0) return;

        int size = progressCoinList.size();
        for (int i=0; i< size; i++) {
            progressCoinList.get(i).removeFromLayer();
        }
        progressCoinList.clear();
    }
    //===============================================================================
    //                  VICTORY/DEFEAT ANIMATION
    //===============================================================================
    public void animateVictoryDefeatGraphicOntoScreen(boolean userResigned) {
        // Show the victory or defeat image and play the matching fanfare
        boolean victory =true;
        int winnerIdx_ = 0;

        GAME_TYPE gameType = AppRMS.getGameType();
        if(GAME_TYPE.SINGLE_AI == gameType) {
            if(userResigned) {
                victory = false;
                winnerIdx_ = 1;
                AppSound.play(AppSound.sFanfare);
            } else {
                int playerTotal = AppRMS.getTotalScoreForPlayer(0);
                int aiTotal = AppRMS.getTotalScoreForPlayer(1);
                if(playerTotal > aiTotal){
                   victory = true;
                   winnerIdx_ = 0;
                   AppSound.play(AppSound.sFanfareWin);
                } else {
                   victory = false;
                   winnerIdx_ = 1;
                   AppSound.play(AppSound.sFanfare);
                }
            }
        } else if(GAME_TYPE.MULTI_PASS_N_PLAY == gameType) {
            victory = true;
            AppSound.play(AppSound.sFanfareWin);
            int playerTotal = AppRMS.getTotalScoreForPlayer(0);
            int aiTotal = AppRMS.getTotalScoreForPlayer(1);

            winnerIdx_ = 0;
            if(aiTotal >= playerTotal) winnerIdx_ = 1;
        } else {
            victory = false;
        }

        final int winnerIdx = winnerIdx_;
        final boolean finalVictory = victory;

        final ImageView pig = (ImageView) mainActivity.findViewById(R.id.victoryPigIV);
        if(victory) {
            pig.setImageResource(R.drawable.victory);
        } else {
            pig.setImageResource(R.drawable.defeat);
        }
        animateZoomIn(pig, 2000, new SpriteListener() {
            @Override
            public void onAnimationEnd(int type_) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateZoomOut(pig, 1000, new SpriteListener() {
                            @Override
                            public void onAnimationEnd(int type_) {
                                try {
                                    if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen)
                                        return;
                                    showGameOverInformation();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, 1000);
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtils.log(TAG, "probably animating VICTORY Title onto screen victoryFinal is ..." + finalVictory);
                    if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) {
                        AppUtils.log(TAG, "VICTORY TITLE, currentScreen is not GAME");
                        return;
                    }

                    if(!finalVictory) return;
                    animateVictoryTitleGraphicOntoScreen(gameType, winnerIdx);
                } catch(Exception e) {e.printStackTrace();}
            }
        }, 1000);
    }

    /**
     * In pass-and-play the title names the winning player; in other modes the title view keeps the
     * image set in the layout.
     */
    public void animateVictoryTitleGraphicOntoScreen(GAME_TYPE gameType_, int winnerIdx_) {
        try {
            AppUtils.log(TAG, "really animating VICTORY Title onto screen...");
            if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
            ImageView title = (ImageView) mainActivity.findViewById(R.id.victoryTitleIV);
            if (GAME_TYPE.MULTI_PASS_N_PLAY == gameType_) {
                if (winnerIdx_ == 0) {
                    title.setImageResource(R.drawable.text_p1);
                } else {
                    title.setImageResource(R.drawable.text_p2);
                }
            }
            animateZoomIn(title, 1000, null);
        } catch(Exception e){e.printStackTrace(); }
    }

    /**
     * Starts at 20% scale so an earlier zoom out left at 10% does not carry over, then grows to
     * full size over the given time with an overshoot; the listener, if any, receives 1 when it
     * ends.
     */
    public void animateZoomIn(final ImageView iv_, long numMilliseconds_, final SpriteListener spriteListener_) {
        try {
            iv_.setScaleX(0.2f);
            iv_.setScaleY(0.2f);
            iv_.setVisibility(View.VISIBLE);
            iv_.animate().scaleX(1f).scaleY(1f).setDuration(numMilliseconds_)
                    .setInterpolator(new OvershootInterpolator())
                    .withEndAction(new Runnable() {
                        public void run() {
                            if (spriteListener_ != null) spriteListener_.onAnimationEnd(1);
                        }
                    }).start();
        } catch(Exception e){e.printStackTrace();}
    }

    /**
     * Shrinks to 10% with acceleration, then hides the view and passes 2 to the listener, if any.
     */
    public void animateZoomOut(final ImageView iv_, long numMilliseconds_, final SpriteListener spriteListener_) {
        iv_.animate().scaleX(0.1f).scaleY(0.1f).setDuration(numMilliseconds_)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    public void run() {
                        iv_.setVisibility(View.GONE);
                        if(spriteListener_ !=null) spriteListener_.onAnimationEnd(2);
                    }
                }).start();
    }

    /**
     * Shows each tutorial message at most once, and only when tutorials are on for this game and
     * no AI turn is running. The shown flag is set before the dialog is posted, so a second call
     * before the dialog appears does not show it twice; a message skipped during an AI turn stays
     * unflagged and can appear later.
     */
    public void showTutorialMessage(Global.TUTORIAL tutorialMsgType_) {
        try {
            if(!AppRMS.getShowTutorialThisGame()) return;
            if (AppRMS.getHasTutorialMsgBeenShown(tutorialMsgType_)) return;
            if (AppRMS.getIsDoingAITurn()) return;

            AppRMS.setTutorialMsgShownFlag(tutorialMsgType_, true);
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    final DialogOKCancel dialog = new DialogOKCancel(mainActivity);
                    dialog.hideCancelButton();
                    dialog.setTitle(mainActivity.getString(R.string.TUTORIAL));
                    dialog.setMessage(AppUtils.getTutorialString(tutorialMsgType_));
                    dialog.showScreen();
                }
            });
        } catch(Exception e){e.printStackTrace();}
    }

    private void doFireflyAnimation(RelativeLayout parentRL_) {
    }

    private void askUserToBuyDice(int numDice_) {
    }
}
