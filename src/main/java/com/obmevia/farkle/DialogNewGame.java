/*
 * Builds and shows the new-game settings dialog, where the player picks an AI opponent, the points
 * needed to win, the points needed to get on the board and a three-farkle penalty. Each option
 * group is a row of clickable LinearLayouts with ImageView radio markers. A click writes the
 * chosen value straight into AppRMS and then re-reads AppRMS to redraw the markers, so the stored
 * preference is the only record of which option is selected. showScreen must run before any helper
 * below, since they all look views up in dialogView. On close, onDismissDialog uses
 * startingNewGame and the stored game type to either start a game through the lobby screen or show
 * returnScreen.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Receives both the cancel and the dismiss callbacks of its own AlertDialog, and routes both to
 * onDismissDialog.
 */
public class DialogNewGame implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    /**
     * Supplies the layout inflater, the string resources and the screenManager used to leave the
     * dialog.
     */
    private MainActivity mainActivity;
    /**
     * Assigned in showScreen just before show, so the OK handler can dismiss the dialog it belongs
     * to.
     */
    private AlertDialog alertDialog;
    /**
     * Freshly inflated on every showScreen; all find-view lookups in the helpers search this view,
     * so they fail before the first showScreen.
     */
    private View dialogView;
    /**
     * Only the OK button sets this to true; a close by cancel leaves it false, and onDismissDialog
     * then returns to returnScreen instead of starting a game.
     */
    private boolean startingNewGame = false;
    /**
     * Screen shown when the dialog closes without starting a game; defaults to the lobby unless
     * setReturnScreen changes it.
     */
    private ScreenManager.SCREEN returnScreen = ScreenManager.SCREEN.LOBBY;

    // point values offered by the radio options
    private int[] ptsToEndGame = {Global.PTS_TO_WIN_SHORT, Global.PTS_TO_WIN_MED, Global.PTS_TO_WIN_LONG};
    /**
     * Index i is the value for the i-th get-on-board option (A to D). The same array feeds both
     * the click listeners and the redraw comparisons, so editing a value here keeps storing and
     * highlighting consistent.
     */
    private int[] ptsToGetOnBoard = {0, 300, 500, 1000};


    /**
     * Only stores the activity; no views exist until showScreen runs.
     */
    public DialogNewGame(MainActivity act) {
        mainActivity = act;
    }

    /**
     * Each call inflates a new view and creates a new AlertDialog, wires every option group and
     * then shows it.
     */
    public void showScreen() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        LayoutInflater factory = mainActivity.getLayoutInflater();
        builder.setCancelable(true);

        // A null parent means the inflated root is not attached here; builder.setView attaches it
        // to the dialog later.
        dialogView = factory.inflate(R.layout.dialog_new_game2, null);

        // Reset on every showing, so an OK from an earlier showing cannot make a later cancel
        // start a game.
        startingNewGame = false;


        /// Button "OK"
        Button b1 = (Button) dialogView.findViewById(R.id.dialogNewGameOK);
        b1.setTypeface(AppG.tfUI);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                // Must be set before dismiss, because the dismiss listener reads this flag to
                // decide whether to start a game.
                startingNewGame = true;

                // alertDialog is assigned in showScreen before the dialog is shown, so by the time
                // this button can be clicked it refers to this dialog.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

            }
        });

        // header
        TextView headerTV = (TextView) dialogView.findViewById(R.id.dialogNewGameTitleTV);
        headerTV.setTypeface(AppG.tfUI);


        // Text line: "Choose an opponent"
        TextView chooseAnOpponentTV = (TextView) dialogView.findViewById(R.id.dialogChooseOpponentTV);
        TextView chooseNumPointsToEndGame = (TextView) dialogView.findViewById(R.id.dialogChoosePointsTV);
        TextView chooseNumPointsToOnBoardTV = (TextView) dialogView.findViewById(R.id.dialogGetOnBoardTV);
        TextView choose3FarklePenaltyTV = (TextView) dialogView.findViewById(R.id.dialog3FarkleTV);
        TextView newPlayerDescriptionTV = (TextView) dialogView.findViewById(R.id.dialogNewPlayerDescription);


        // The game type is read from AppRMS. Pass-and-play hides the opponent label, the AI option
        // row and the AI description and shows the player-vs-player description instead; every
        // other type keeps the AI controls and hides that description.
        if (ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY == AppRMS.getGameType()) {
            // player vs. player
            chooseAnOpponentTV.setVisibility(View.GONE);
            LinearLayout aiNamesLL = (LinearLayout) dialogView.findViewById(R.id.aiNamesLL);
            aiNamesLL.setVisibility(View.GONE);
            newPlayerDescriptionTV.setVisibility(View.GONE);

            TextView pvpDescriptionTV = (TextView) dialogView.findViewById(R.id.dialogNewPVPDescription);
            pvpDescriptionTV.setTypeface(AppG.tfUI);
            pvpDescriptionTV.setText(mainActivity.getString(R.string.PASS_AND_PLAY_DESCRIPTION));
            pvpDescriptionTV.setVisibility(View.VISIBLE);
        } else {
            //  player vs computer
            chooseAnOpponentTV.setTypeface(AppG.tfUI);

            TextView pvpDescriptionTV = (TextView) dialogView.findViewById(R.id.dialogNewPVPDescription);
            pvpDescriptionTV.setVisibility(View.GONE);
        }
        chooseNumPointsToEndGame.setTypeface(AppG.tfUI);
        chooseNumPointsToOnBoardTV.setTypeface(AppG.tfUI);
        choose3FarklePenaltyTV.setTypeface(AppG.tfUI);
        // The AI description uses the smaller UI font, unlike the option labels.
        newPlayerDescriptionTV.setTypeface(AppG.tfUITiny);


        // Each group is wired first and then drawn from the stored value, so the markers shown on
        // opening match the saved preferences.
        this.setOpponentChoiceListeners();
        this.setOpponentChoiceFromRMS();

        this.setPointsToEndGameRadioGroupListeners();
        this.setPointsToEndGameStateFromRMS();

        this.setPointsOnBoardRadioGroupListeners();
        this.setPointsToGetOnBoardStateFromRMS();

        this.set3FarklePenaltyRadioGroupListeners();
        this.set3FarklePenaltyGroupStateFromRMS();


        builder.setView(dialogView);

        alertDialog = builder.create();

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // replace animations for this window
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;


        // Both listeners are registered after create and before show, so every way of closing
        // reaches onDismissDialog.
        alertDialog.setOnCancelListener(this);
        alertDialog.setOnDismissListener(this);
        alertDialog.show();
    }


    // ============================================================================================
    // Choose Opponent
    // ============================================================================================

    private void setOpponentButtonClickListener(LinearLayout group, final int idx) {
        // Stores the index at once, so the choice persists even when the dialog is later
        // cancelled, then redraws the markers and the description from storage.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                AppRMS.setAIOpponentIdx(idx);
                setOpponentChoiceFromRMS();
            }
        });
    }

    /**
     * Indices 0, 1 and 2 must match the case labels in setOpponentChoiceFromRMS; a group given any
     * other index would be reset to 0 when redrawn.
     */
    private void setOpponentChoiceListeners() {

        LinearLayout aiA = (LinearLayout) dialogView.findViewById(R.id.ai1GroupLL);
        LinearLayout aiB = (LinearLayout) dialogView.findViewById(R.id.ai2GroupLL);
        LinearLayout aiC = (LinearLayout) dialogView.findViewById(R.id.ai3GroupLL);

        setOpponentButtonClickListener(aiA, 0);
        setOpponentButtonClickListener(aiB, 1);
        setOpponentButtonClickListener(aiC, 2);

        ////////////////////////////////////////////
        // some more formatting for these buttons
        ////////////////////////////////////////////

        TextView groupAT = (TextView) dialogView.findViewById(R.id.radioAI1TV);
        TextView groupBT = (TextView) dialogView.findViewById(R.id.radioAI2TV);
        TextView groupCT = (TextView) dialogView.findViewById(R.id.radioAI3TV);

        groupAT.setTypeface(AppG.tfUI);
        groupBT.setTypeface(AppG.tfUI);
        groupCT.setTypeface(AppG.tfUI);

    }


    ////////////////////////////////////////////////////////////////////////////
    // Adjust GUI based on value in RMS
    ////////////////////////////////////////////////////////////////////////////
    private void setOpponentChoiceFromRMS() {

        // A stored index outside 0 to 2 is replaced by 0 and written back, for example 5 becomes
        // 0, so the default branch below never runs and one marker is always on.
        int status = AppRMS.getAIOpponentIdx();

        if (0 != status && 1 != status && 2 != status) {
            status = 0;
            AppRMS.setAIOpponentIdx(status);
        }

        ImageView radioA = (ImageView) dialogView.findViewById(R.id.radioAI1IV);
        ImageView radioB = (ImageView) dialogView.findViewById(R.id.radioAI2IV);
        ImageView radioC = (ImageView) dialogView.findViewById(R.id.radioAI3IV);

        // Besides the markers, the description text below the row changes with the selected
        // opponent.
        TextView descriptionTV = (TextView) dialogView.findViewById(R.id.dialogNewPlayerDescription);
        switch (status) {
            case 0:
                radioA.setImageResource(R.drawable.radio_on);
                radioB.setImageResource(R.drawable.radio_off);
                radioC.setImageResource(R.drawable.radio_off);
                descriptionTV.setText(mainActivity.getString(R.string.AI_DESC_0));
                break;
            case 1:
                radioA.setImageResource(R.drawable.radio_off);
                radioB.setImageResource(R.drawable.radio_on);
                radioC.setImageResource(R.drawable.radio_off);
                descriptionTV.setText(mainActivity.getString(R.string.AI_DESC_1));
                break;
            case 2:
                radioA.setImageResource(R.drawable.radio_off);
                radioB.setImageResource(R.drawable.radio_off);
                radioC.setImageResource(R.drawable.radio_on);
                descriptionTV.setText(mainActivity.getString(R.string.AI_DESC_2));
                break;
            default:
                // nothing
                break;
        }

    }

    // ============================================================================================
    // 3-Farkle Penalty
    // ============================================================================================

    private void set3FarklePenaltyButtonClickListener(LinearLayout group, final int value) {
        // Writes the penalty value to AppRMS before redrawing, so the redraw reflects what was
        // actually stored.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                AppRMS.setPref3FarklePenalty(value);
                set3FarklePenaltyGroupStateFromRMS();
            }
        });
    }


    /**
     * The values 0, 500 and 1000 must match the case labels in set3FarklePenaltyGroupStateFromRMS,
     * or a click stores a value that no marker shows.
     */
    private void set3FarklePenaltyRadioGroupListeners() {

        LinearLayout option1 = (LinearLayout) dialogView.findViewById(R.id.radio3FarkleButtonA);
        LinearLayout option2 = (LinearLayout) dialogView.findViewById(R.id.radio3FarkleButtonB);
        LinearLayout option3 = (LinearLayout) dialogView.findViewById(R.id.radio3FarkleButtonC);

        set3FarklePenaltyButtonClickListener(option1, 0);
        set3FarklePenaltyButtonClickListener(option2, 500);
        set3FarklePenaltyButtonClickListener(option3, 1000);

        ////////////////////////////////////////////
        // some more formatting for these buttons
        ////////////////////////////////////////////

        TextView groupAT = (TextView) dialogView.findViewById(R.id.radio3FarkleATV);
        TextView groupBT = (TextView) dialogView.findViewById(R.id.radio3FarkleBTV);
        TextView groupCT = (TextView) dialogView.findViewById(R.id.radio3FarkleCTV);

        groupAT.setTypeface(AppG.tfUI);
        groupBT.setTypeface(AppG.tfUI);
        groupCT.setTypeface(AppG.tfUI);

    }

    /**
     * Adjust GUI based on value in RMS
     */
    private void set3FarklePenaltyGroupStateFromRMS() {

        // Unlike the opponent index, this value is not corrected; a stored value other than 0, 500
        // or 1000 reaches the default branch and leaves the markers as inflated.
        int status = AppRMS.get3FarklePenalty();

        ImageView option1IV = (ImageView) dialogView.findViewById(R.id.radio3FarkleAIV);
        ImageView option2IV = (ImageView) dialogView.findViewById(R.id.radio3FarkleBIV);
        ImageView option3IV = (ImageView) dialogView.findViewById(R.id.radio3FarkleCIV);

        switch (status) {
            case 0:
                option1IV.setImageResource(R.drawable.radio_on);
                option2IV.setImageResource(R.drawable.radio_off);
                option3IV.setImageResource(R.drawable.radio_off);
                break;
            case 500:
                option1IV.setImageResource(R.drawable.radio_off);
                option2IV.setImageResource(R.drawable.radio_on);
                option3IV.setImageResource(R.drawable.radio_off);
                break;
            case 1000:
                option1IV.setImageResource(R.drawable.radio_off);
                option2IV.setImageResource(R.drawable.radio_off);
                option3IV.setImageResource(R.drawable.radio_on);
                break;
            default:
                // nothing
                break;
        }

    }


    // ============================================================================================
    // Choose Points to Win
    // ============================================================================================

    private void setEndGamePointsButtonClickListener(LinearLayout group, final int value) {
        // Stores the chosen win threshold and redraws the group from storage.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                AppRMS.setPrefNumPointsToEndGame(value);
                setPointsToEndGameStateFromRMS();
            }
        });
    }


    /**
     * Options A to C take their values from ptsToEndGame by index, the same array the redraw
     * compares against.
     */
    private void setPointsToEndGameRadioGroupListeners() {

        LinearLayout option1 = (LinearLayout) dialogView.findViewById(R.id.radioNumPointsButtonA);
        LinearLayout option2 = (LinearLayout) dialogView.findViewById(R.id.radioNumPointsButtonB);
        LinearLayout option3 = (LinearLayout) dialogView.findViewById(R.id.radioNumPointsButtonC);

        setEndGamePointsButtonClickListener(option1, ptsToEndGame[0]);
        setEndGamePointsButtonClickListener(option2, ptsToEndGame[1]);
        setEndGamePointsButtonClickListener(option3, ptsToEndGame[2]);

        ////////////////////////////////////////////
        // some more formatting for these buttons
        ////////////////////////////////////////////

        TextView groupAT = (TextView) dialogView.findViewById(R.id.radioNumPointsATV);
        TextView groupBT = (TextView) dialogView.findViewById(R.id.radioNumPointsBTV);
        TextView groupCT = (TextView) dialogView.findViewById(R.id.radioNumPointsCTV);

        groupAT.setTypeface(AppG.tfUI);
        groupBT.setTypeface(AppG.tfUI);
        groupCT.setTypeface(AppG.tfUI);

    }

    /**
     * Adjust GUI based on value in RMS
     */
    private void setPointsToEndGameStateFromRMS() {

        // The stored value is matched against ptsToEndGame in order; a value found in none of the
        // three entries changes no marker.
        int status = AppRMS.getNumPointsToEndGame();

        ImageView radioA = (ImageView) dialogView.findViewById(R.id.radioNumPointsAIV);
        ImageView radioB = (ImageView) dialogView.findViewById(R.id.radioNumPointsBIV);
        ImageView radioC = (ImageView) dialogView.findViewById(R.id.radioNumPointsCIV);

        if (status == ptsToEndGame[0]) {
            radioA.setImageResource(R.drawable.radio_on);
            radioB.setImageResource(R.drawable.radio_off);
            radioC.setImageResource(R.drawable.radio_off);
        } else if (status == ptsToEndGame[1]) {
            radioA.setImageResource(R.drawable.radio_off);
            radioB.setImageResource(R.drawable.radio_on);
            radioC.setImageResource(R.drawable.radio_off);
        } else if (status == ptsToEndGame[2]) {
            radioA.setImageResource(R.drawable.radio_off);
            radioB.setImageResource(R.drawable.radio_off);
            radioC.setImageResource(R.drawable.radio_on);
        }

    }


    // ============================================================================================
    // Choose Points to Get on Board
    // ============================================================================================

    private void setPointsOnBoardButtonListener(LinearLayout group, final int value) {
        // Stores the chosen get-on-board value and redraws the four markers from storage.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                AppRMS.setPrefNumPointsToOnBoard(value);
                setPointsToGetOnBoardStateFromRMS();
            }
        });
    }


    /**
     * Four options here, against three in the other point groups; options A to D map to
     * ptsToGetOnBoard[0] to [3].
     */
    private void setPointsOnBoardRadioGroupListeners() {

        LinearLayout option1 = (LinearLayout) dialogView.findViewById(R.id.radioGOBButtonA);
        LinearLayout option2 = (LinearLayout) dialogView.findViewById(R.id.radioGOBButtonB);
        LinearLayout option3 = (LinearLayout) dialogView.findViewById(R.id.radioGOBButtonC);
        LinearLayout option4 = (LinearLayout) dialogView.findViewById(R.id.radioGOBButtonD);

        setPointsOnBoardButtonListener(option1, ptsToGetOnBoard[0]);
        setPointsOnBoardButtonListener(option2, ptsToGetOnBoard[1]);
        setPointsOnBoardButtonListener(option3, ptsToGetOnBoard[2]);
        setPointsOnBoardButtonListener(option4, ptsToGetOnBoard[3]);

        ////////////////////////////////////////////
        // some more formatting for these buttons
        ////////////////////////////////////////////

        TextView groupAT = (TextView) dialogView.findViewById(R.id.radioGOBATV);
        TextView groupBT = (TextView) dialogView.findViewById(R.id.radioGOBBTV);
        TextView groupCT = (TextView) dialogView.findViewById(R.id.radioGOBCTV);
        TextView groupDT = (TextView) dialogView.findViewById(R.id.radioGOBDTV);

        groupAT.setTypeface(AppG.tfUI);
        groupBT.setTypeface(AppG.tfUI);
        groupCT.setTypeface(AppG.tfUI);
        groupDT.setTypeface(AppG.tfUI);

    }

    /**
     * Adjust GUI based on value in RMS
     */
    private void setPointsToGetOnBoardStateFromRMS() {

        // As with the win threshold, a stored value missing from ptsToGetOnBoard leaves all four
        // markers as inflated.
        int status = AppRMS.getPrefNumPointsToOnBoard();

        ImageView radioA = (ImageView) dialogView.findViewById(R.id.radioGOBAIV);
        ImageView radioB = (ImageView) dialogView.findViewById(R.id.radioGOBBIV);
        ImageView radioC = (ImageView) dialogView.findViewById(R.id.radioGOBCIV);
        ImageView radioD = (ImageView) dialogView.findViewById(R.id.radioGOBDIV);

        if (status == ptsToGetOnBoard[0]) {
            radioA.setImageResource(R.drawable.radio_on);
            radioB.setImageResource(R.drawable.radio_off);
            radioC.setImageResource(R.drawable.radio_off);
            radioD.setImageResource(R.drawable.radio_off);
        } else if (status == ptsToGetOnBoard[1]) {
            radioA.setImageResource(R.drawable.radio_off);
            radioB.setImageResource(R.drawable.radio_on);
            radioC.setImageResource(R.drawable.radio_off);
            radioD.setImageResource(R.drawable.radio_off);
        } else if (status == ptsToGetOnBoard[2]) {
            radioA.setImageResource(R.drawable.radio_off);
            radioB.setImageResource(R.drawable.radio_off);
            radioC.setImageResource(R.drawable.radio_on);
            radioD.setImageResource(R.drawable.radio_off);
        } else if (status == ptsToGetOnBoard[3]) {
            radioA.setImageResource(R.drawable.radio_off);
            radioB.setImageResource(R.drawable.radio_off);
            radioC.setImageResource(R.drawable.radio_off);
            radioD.setImageResource(R.drawable.radio_on);
        }

    }


    /**
     * Only read in onDismissDialog, so it can be set any time before the dialog closes.
     */
    public void setReturnScreen(ScreenManager.SCREEN screen) {
        returnScreen = screen;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        onDismissDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by the back key runs this path with startingNewGame still false, so it ends
        // at returnScreen.
        onDismissDialog();

    }


    /**
     * The game type is read again at close time, not when the dialog opened. With OK pressed,
     * pass-and-play starts a player-vs-player game, a single-AI type starts a game against the
     * computer, and any other type falls back to returnScreen.
     */
    private void onDismissDialog() {
        // close this screen and show new screen

        if (startingNewGame) {
            ScreenGame.GAME_TYPE type = AppRMS.getGameType();

            if (ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY == type) {
                mainActivity.screenManager.screenLobby.startGamePVP();
            } else if (ScreenGame.GAME_TYPE.SINGLE_AI == type) {
                mainActivity.screenManager.screenLobby.startGameAgainstAI();
            } else {
                // go back to the screen set as return screen
                mainActivity.screenManager.showScreen(returnScreen);
            }
        } else {
            // go back to the screen set as return screen
            mainActivity.screenManager.showScreen(returnScreen);
        }

    }


}
