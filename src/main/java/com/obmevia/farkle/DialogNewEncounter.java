/*
 * Shows the rules of a map encounter, either a kraken or a pirate, and starts the matching battle
 * once the dialog closes. The entity type given to the constructor chooses both the values shown
 * and which battle setup runs. OK, back and outside taps all end in onDismiss, which stores the
 * single-AI game type, saves the user's own AI game settings, writes the encounter's rules,
 * opponent and tool count into AppRMS, and then asks the lobby screen to start the AI game.
 * Because the battle starts on dismiss, showing the dialog is enough to commit the user to it.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogNewEncounter implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    /**
     * Log tag used by the two start methods.
     */
    private static final String TAG = "DialogNewEncounter";
    private MainActivity mainActivity;
    private AlertDialog alertDialog = null;
    private View dialogView;
    private MapEntity.EntityType entityType;
    private ScreenManager.SCREEN returnScreen = ScreenManager.SCREEN.MAP;

    /**
     * The type is stored and read twice: when the dialog is built to pick texts and image, and
     * after it closes to pick the battle.
     */
    public DialogNewEncounter(MainActivity act, MapEntity.EntityType type) {
        this.mainActivity = act;
        this.entityType = type;
    }

    public void showScreen() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();

        alertDialogBuilder.setCancelable(true);

        dialogView = inflater.inflate(R.layout.dialog_new_encounter, null);

        Button OKBTN = (Button) dialogView.findViewById(R.id.dialogNewGameOK);
        // The OK button uses the larger UI typeface, like the titles; value and description fields
        // use the tiny one.
        OKBTN.setTypeface(AppG.tfUI);

        OKBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        TextView tv = (TextView) dialogView.findViewById(R.id.entityAttackDialogTitle);
        tv.setTypeface(AppG.tfUI);

        tv = (TextView) dialogView.findViewById(R.id.dialogNewPlayerDescription);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView) dialogView.findViewById(R.id.dialogChoosePointsTV);
        tv.setTypeface(AppG.tfUI);

        tv = (TextView) dialogView.findViewById(R.id.encounterPointsToWinTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView) dialogView.findViewById(R.id.encounterGOBTitleTV);
        tv.setTypeface(AppG.tfUI);

        tv = (TextView) dialogView.findViewById(R.id.encounterGOBValueTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView) dialogView.findViewById(R.id.encounter3FarkleTV);
        tv.setTypeface(AppG.tfUI);

        tv = (TextView) dialogView.findViewById(R.id.encounter3FarkleValue);
        tv.setTypeface(AppG.tfUITiny);

        ImageView iv = (ImageView) dialogView.findViewById(R.id.encounterKrakenIV);
        ImageView ivShip = (ImageView) dialogView.findViewById(R.id.encounterPirateIV);

        // The numbers shown are literal strings set here, apart from the Global constants the
        // start methods write; a type other than KRAKEN or PIRATE leaves the layout's own texts
        // and image visibility.
        if (MapEntity.EntityType.KRAKEN == entityType) {
            tv = (TextView) dialogView.findViewById(R.id.encounterPointsToWinTV);
            tv.setText("10000");
            tv = (TextView) dialogView.findViewById(R.id.encounterGOBValueTV);
            tv.setText("300");
            tv = (TextView) dialogView.findViewById(R.id.encounter3FarkleValue);
            tv.setText("1000");
            tv = (TextView) dialogView.findViewById(R.id.dialogNewPlayerDescription);
            tv.setText(mainActivity.getString(R.string.ENCOUNTER_KRAKEN_EXPLAIN));
            iv.setVisibility(View.VISIBLE);
            ivShip.setVisibility(View.GONE);
        } else if (MapEntity.EntityType.PIRATE == entityType) {
            tv = (TextView) dialogView.findViewById(R.id.encounterPointsToWinTV);
            tv.setText("5000");
            tv = (TextView) dialogView.findViewById(R.id.encounterGOBValueTV);
            tv.setText("0");
            tv = (TextView) dialogView.findViewById(R.id.encounter3FarkleValue);
            tv.setText("0");
            tv = (TextView) dialogView.findViewById(R.id.dialogNewPlayerDescription);
            tv.setText(mainActivity.getString(R.string.ENCOUNTER_PIRATE_EXPLAIN));
            iv.setVisibility(View.GONE);
            ivShip.setVisibility(View.VISIBLE);
        }

        alertDialogBuilder.setView(dialogView);

        alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

        alertDialog.setOnCancelListener(this);

        alertDialog.setOnDismissListener(this);

        // show returns at once; the battle is set up only later, when onDismiss fires.
        alertDialog.show();
    }

    public void setReturnScreen(ScreenManager.SCREEN scr) {
        returnScreen = scr;
    }

    /**
     * The OK button, a back press and an outside tap all lead to onDismiss, and so to
     * onDismissDialog once.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        onDismissDialog();
    }

    /**
     * A cancel is always followed by onDismiss, which starts the battle.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    private void onDismissDialog() {
        // The user's settings are saved through the game-type-aware getters, which answer arcade
        // values while an arcade game type is stored, so the battle's type is set first.
        AppRMS.setGameType(ScreenGame.GAME_TYPE.SINGLE_AI);
        // A type other than KRAKEN or PIRATE starts no battle, though the game type has already
        // been set.
        if (MapEntity.EntityType.KRAKEN == entityType) {
            startGameAgainstKraken();
        } else if (MapEntity.EntityType.PIRATE == entityType) {
            startGameAgainstPirate();
        }
    }

    private void startGameAgainstKraken() {
        // The user's current settings are saved before any of the set calls below, so the stored
        // copy holds their own values and not the kraken rules.
        AppUtils.log(TAG, "startGameAgainstKraken");
        //save current settings

        AppRMS.saveUserAIGamePrefsBeforeEntityAttack();

        // The opponent and the three rule values are written before the lobby starts the game,
        // which is where they take effect.
        AppRMS.setAIOpponentIdx(AppRMS.AI_KRAKEN);

        AppRMS.setPrefNumPointsToOnBoard(Global.GOB_POINTS_KRAKEN);
        AppRMS.setPref3FarklePenalty(Global.THREE_FARKLE_PENALTY_KRAKEN);
        AppRMS.setPrefNumPointsToEndGame(Global.POINTS_TO_WIN_KRAKEN);

        // The harpoons the user owns are read but not changed here; only a capped count is passed
        // on to the battle.
        int numTools = AppRMS.getNumHarpoons();

        // With a cap of 5, owning 8 harpoons gives 5 for the battle and owning 3 gives all 3.
        numTools = numTools > Global.NUM_HARPOONS_ALLOWED_IN_KRAKEN_BATTLE ? Global.NUM_HARPOONS_ALLOWED_IN_KRAKEN_BATTLE : numTools;//at most 5

        AppRMS.setNumHarpoonsForBattle(numTools);

        // Called last, so the game starts with every setting written above.
        mainActivity.screenManager.screenLobby.startGameAgainstAI();
    }

    private void startGameAgainstPirate() {
        // Follows the same order as the kraken setup: save, opponent, rules, capped tool count,
        // start, with pirate constants and cannon in place of harpoons.
        AppUtils.log(TAG, "startGameAgainstPirate");
        //save current settings

        AppRMS.saveUserAIGamePrefsBeforeEntityAttack();

        AppRMS.setAIOpponentIdx(AppRMS.AI_PIRATE);

        AppRMS.setPrefNumPointsToOnBoard(Global.GOB_POINTS_PIRATE);
        AppRMS.setPref3FarklePenalty(Global.THREE_FARKLE_PENALTY_PIRATE);
        AppRMS.setPrefNumPointsToEndGame(Global.POINTS_TO_WIN_PIRATE);

        // Cannon owned are read and capped for the battle in the same way as harpoons.
        int numTools = AppRMS.getNumCannon();

        numTools = numTools > Global.NUM_CANNON_ALLOWED_IN_PIRATE_BATTLE ? Global.NUM_CANNON_ALLOWED_IN_PIRATE_BATTLE : numTools;//at most 5

        AppRMS.setNumCannonForBattle(numTools);

        // Kept last so the lobby reads the pirate rules and cannon count just stored.
        mainActivity.screenManager.screenLobby.startGameAgainstAI();
    }
}
