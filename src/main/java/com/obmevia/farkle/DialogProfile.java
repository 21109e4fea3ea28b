/*
 * Builds and shows a cancelable player profile dialog. It applies the tiny UI typeface to every
 * label and fills the value fields with statistics read from AppRMS: level, experience to the next
 * level with a progress bar, completed and won counts for three opponents at three point targets,
 * arcade, multiplayer and trade totals, and the records against two special opponents. All values
 * are read once, when showScreen runs, so the dialog does not change while it is open. A
 * DialogOKCancelListener set through setOkListener is notified only when the OK button closes the
 * dialog, not on a cancel. The dismiss and cancel callbacks do nothing.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogProfile implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    private AlertDialog dialogProfile;
    private View viewDialog;
    /**
     * Stays null unless setOkListener is called. The click handler reads this field at click time,
     * so a listener set after showScreen is still notified.
     */
    private DialogOKCancelListener okListener = null;
    private MainActivity mainActivity;

    public DialogProfile( MainActivity mainActivity ){
        this.mainActivity = mainActivity;
    }
    public void showScreen() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater layoutInflater = mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        viewDialog = layoutInflater.inflate(R.layout.dialog_profile2, null);

        Button button = (Button)viewDialog.findViewById(R.id.dialogHelpOK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                // The dialog is dismissed before the listener hears of it, so the listener runs
                // with the profile already closing.
                if( dialogProfile != null ) dialogProfile.dismiss();
                if( okListener != null ) okListener.onDismisListener();
            }
        });

        // Title
        TextView tv;
        tv = (TextView)viewDialog.findViewById(R.id.playerProfileTV);
        tv.setTypeface(AppG.tfUITiny);

        // Level Tab
        tv = (TextView)viewDialog.findViewById(R.id.levelTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.levelText);
        tv.setTypeface(AppG.tfUITiny);
        // Prefixing "" turns the level into a String. A bare int passed to setText would be taken
        // as a string resource id. The same pattern is used for every count below.
        tv.setText("" + AppRMS.getUserLevel());

        tv = (TextView)viewDialog.findViewById(R.id.experienceTV);
        tv.setTypeface(AppG.tfUITiny);
        // EXPERIENCE_NEEDED is a format string, and the needed experience fills its placeholder.
        tv.setText(mainActivity.getString(R.string.EXPERIENCE_NEEDED,AppRMS.getExperienceNeededForNextLevel()));

        ProgressBar pb = (ProgressBar)viewDialog.findViewById(R.id.progressBar);
        // ProgressBar's default maximum is 100, which fits this integer percent unless the layout
        // sets another maximum.
        pb.setProgress(AppUtils.getExperienceToNextLevelAsIntegerPercent());

        // AI Tabs
        int[] idsAINameTVs = { R.id.ai0NameTV, R.id.ai1NameTV, R.id.ai2NameTV };
        int[] idsAIPlayedTitleTVs = { R.id.ai0PlayedTitleTV, R.id.ai1PlayedTitleTV, R.id.ai2PlayedTitleTV };
        int[] idsAI5000ValTVs = { R.id.ai0Played5000ValTV, R.id.ai1Played5000ValTV, R.id.ai2Played5000ValTV };
        int[] idsAI7500ValTVs = { R.id.ai0Played7500ValTV, R.id.ai1Played7500ValTV, R.id.ai2Played7500ValTV };
        int[] idsAI10000ValTVs = { R.id.ai0Played10000ValTV, R.id.ai1Played10000ValTV, R.id.ai2Played10000ValTV };
        int[] idsAIWonTitleTVs = { R.id.ai0WonTitleTV, R.id.ai1WonTitleTV, R.id.ai2WonTitleTV };
        int[] idsAIWon5000ValTVs = { R.id.ai0Won5000ValTV, R.id.ai1Won5000ValTV, R.id.ai2Won5000ValTV };
        int[] idsAIWon7500ValTVs = { R.id.ai0Won7500ValTV, R.id.ai1Won7500ValTV, R.id.ai2Won7500ValTV };
        int[] idsAIWon10000ValTVs = { R.id.ai0Won10000ValTV, R.id.ai1Won10000ValTV, R.id.ai2Won10000ValTV };
        // Position i in every id array below pairs with aiIdxs[i], so layout row 0 shows AI_0, row
        // 1 shows AI_1 and row 2 shows AI_2. All these arrays must keep the same order and a
        // length of 3.
        int[] aiIdxs = {AppRMS.AI_0,AppRMS.AI_1,AppRMS.AI_2};
        int[] idsAITable0 = {
                R.id.ai0col1TitleTV,
                R.id.ai0col2TitleTV,
                R.id.ai0col3TitleTV,
                R.id.ai0col4TitleTV
        };
        int[] idsAITable1 = {
                R.id.ai1col1TitleTV,
                R.id.ai1col2TitleTV,
                R.id.ai1col3TitleTV,
                R.id.ai1col4TitleTV
        };
        int[] idsAITable2 = {
                R.id.ai2col1TitleTV,
                R.id.ai2col2TitleTV,
                R.id.ai2col3TitleTV,
                R.id.ai2col4TitleTV
        };

        // The loop bounds, 3 here and 4 for the column title loops, are fixed and must match the
        // lengths of the id arrays they index.
        for( int i=0; i < 3; i++ ){
            tv = (TextView)viewDialog.findViewById(idsAINameTVs[i]);
            tv.setTypeface(AppG.tfUITiny);

            tv = (TextView)viewDialog.findViewById(idsAIPlayedTitleTVs[i]);
            tv.setTypeface(AppG.tfUITiny);

            tv = (TextView)viewDialog.findViewById(idsAIWonTitleTVs[i]);
            tv.setTypeface(AppG.tfUITiny);
        }

        for( int i=0; i < 4; i++ ){
            tv = (TextView)viewDialog.findViewById(idsAITable0[i]);
            tv.setTypeface(AppG.tfUITiny);
        }

        for( int i=0; i < 4; i++ ){
            tv = (TextView)viewDialog.findViewById(idsAITable1[i]);
            tv.setTypeface(AppG.tfUITiny);
        }

        for( int i=0; i < 4; i++ ){
            tv = (TextView)viewDialog.findViewById(idsAITable2[i]);
            tv.setTypeface(AppG.tfUITiny);
        }

        // Each count is looked up by an (opponent, point target) pair. The fields named 5000 use
        // PTS_TO_WIN_SHORT, those named 7500 use PTS_TO_WIN_MED and those named 10000 use
        // PTS_TO_WIN_LONG. For example, when i is 1 this fills ai1Played5000ValTV with the
        // completed count for AI_1 at PTS_TO_WIN_SHORT.
        for( int i=0; i < 3; i++ ){
            tv = (TextView)viewDialog.findViewById(idsAI5000ValTVs[i]);
            tv.setTypeface(AppG.tfUITiny);
            tv.setText(""+AppRMS.getNumTimesPVCGameCompleted(aiIdxs[i],Global.PTS_TO_WIN_SHORT));

            tv = (TextView)viewDialog.findViewById(idsAIWon5000ValTVs[i]);
            tv.setTypeface(AppG.tfUITiny);
            tv.setText(""+AppRMS.getNumTimesPVCGameWon(aiIdxs[i],Global.PTS_TO_WIN_SHORT));
        }

        for( int i=0; i < 3; i++ ){
            tv = (TextView)viewDialog.findViewById(idsAI7500ValTVs[i]);
            tv.setTypeface(AppG.tfUITiny);
            tv.setText(""+AppRMS.getNumTimesPVCGameCompleted(aiIdxs[i],Global.PTS_TO_WIN_MED));

            tv = (TextView)viewDialog.findViewById(idsAIWon7500ValTVs[i]);
            tv.setTypeface(AppG.tfUITiny);
            tv.setText(""+AppRMS.getNumTimesPVCGameWon(aiIdxs[i],Global.PTS_TO_WIN_MED));
        }

        for( int i=0; i < 3; i++ ){
            tv = (TextView)viewDialog.findViewById(idsAI10000ValTVs[i]);
            tv.setTypeface(AppG.tfUITiny);
            tv.setText(""+AppRMS.getNumTimesPVCGameCompleted(aiIdxs[i],Global.PTS_TO_WIN_LONG));

            tv = (TextView)viewDialog.findViewById(idsAIWon10000ValTVs[i]);
            tv.setTypeface(AppG.tfUITiny);
            tv.setText(""+AppRMS.getNumTimesPVCGameWon(aiIdxs[i],Global.PTS_TO_WIN_LONG));
        }

        // Arcade Tab
        tv = (TextView)viewDialog.findViewById(R.id.arcadeNameTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.arcadePlayedTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.arcadePlayedValTV);
        tv.setTypeface(AppG.tfUITiny);
        // The arcade tab shows completed games, the top score and how many times 10K was reached,
        // each from its own AppRMS counter.
        tv.setText(""+AppRMS.getNumTimesArcadeGameCompleted());

        tv = (TextView)viewDialog.findViewById(R.id.arcadeTopScoreTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.arcadeTopScoreValTV);
        tv.setTypeface(AppG.tfUITiny);
        tv.setText(""+AppRMS.getHighScoreArcade());

        tv = (TextView)viewDialog.findViewById(R.id.arcade10KTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.arcade10KTV);
        tv.setTypeface(AppG.tfUITiny);
        tv.setText(""+AppRMS.getNumTimes10KReachedInArcade());

        // Multiplayer Tab
        tv = (TextView)viewDialog.findViewById(R.id.multiNameTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.multiPlayedTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.multiPlayedValTV);
        tv.setTypeface(AppG.tfUITiny);
        tv.setText(""+AppRMS.getNumTimesPVPCompleted());

        // Trade Tab
        tv = (TextView)viewDialog.findViewById(R.id.sailNameTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.flagsUsedTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.flagsUsedValTV);
        tv.setTypeface(AppG.tfUITiny);
        tv.setText(""+AppRMS.getNumFlagsSpent());

        tv = (TextView)viewDialog.findViewById(R.id.portsVisitedTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.portsVisitedValTV);
        tv.setTypeface(AppG.tfUITiny);
        tv.setText(""+AppRMS.getNumPortsVisited());

        // Kraken Tab
        tv = (TextView)viewDialog.findViewById(R.id.krakenNameTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.krakenPlayedTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.krakenPlayedValTV);
        // The kraken record uses the same completed and won counters as the regular opponents,
        // keyed by AI_KRAKEN and POINTS_TO_WIN_KRAKEN.
        tv.setText(""+AppRMS.getNumTimesPVCGameCompleted(AppRMS.AI_KRAKEN,Global.POINTS_TO_WIN_KRAKEN));
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.krakenWonTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.krakenWonValTV);
        tv.setTypeface(AppG.tfUITiny);
        tv.setText(""+AppRMS.getNumTimesPVCGameWon(AppRMS.AI_KRAKEN,Global.POINTS_TO_WIN_KRAKEN));

        // Pirate Battle Tab
        tv = (TextView)viewDialog.findViewById(R.id.pirateNameTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.piratePlayedTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.piratePlayedValTV);
        // The pirate record likewise uses AI_PIRATE with POINTS_TO_WIN_PIRATE.
        tv.setText(""+AppRMS.getNumTimesPVCGameCompleted(AppRMS.AI_PIRATE,Global.POINTS_TO_WIN_PIRATE));
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.pirateWonTitleTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView)viewDialog.findViewById(R.id.pirateWonValTV);
        tv.setTypeface(AppG.tfUITiny);
        tv.setText(""+AppRMS.getNumTimesPVCGameWon(AppRMS.AI_PIRATE,Global.POINTS_TO_WIN_PIRATE));

        dialogBuilder.setView(viewDialog);
        dialogProfile = dialogBuilder.create();
        dialogProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProfile.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        // Both callbacks are empty, so a cancel closes the profile without notifying okListener.
        dialogProfile.setOnCancelListener(this);
        dialogProfile.setOnDismissListener(this);
        dialogProfile.show();

    }


    /**
     * Replaces any earlier listener. Passing null turns notification off.
     */
    public void setOkListener(DialogOKCancelListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
