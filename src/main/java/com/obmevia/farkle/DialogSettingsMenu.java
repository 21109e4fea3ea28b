/*
 * Shows a cancelable settings menu with two toggle rows and five menu entries. Tapping the sound
 * row or the scoreable-dice row flips that stored preference in AppRMS, then redraws the row's
 * radio icon from the stored value, so the icon follows storage rather than a local flag. Each
 * menu entry plays a click, dismisses this menu, and then opens help, about, scoring help,
 * inventory or the Play Store. dialogView is assigned in showScreen before the two refresh helpers
 * run, because they find their icons inside it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogSettingsMenu
        implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private AlertDialog alertDialog;
    private View dialogView;
    private MainActivity mainActivity;

    public DialogSettingsMenu( MainActivity mainActivity ){
        this.mainActivity = mainActivity;
    }
    public void showScreen() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater layoutInflater = mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        dialogView = layoutInflater.inflate(R.layout.dialog_settings_menu_2, null);

        Button button = (Button)dialogView.findViewById(R.id.dialogNewGameOK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if( alertDialog != null ) alertDialog.dismiss();
            }
        });

        TextView betaWarning;
        betaWarning = (TextView)dialogView.findViewById(R.id.beta_warning);
        betaWarning.setTypeface(AppG.tfUITiny);

        // This must come after the inflate above, since the helper looks up its icon in
        // dialogView.
        setSoundRadioButtonStateFromRMS();

        LinearLayout settingsSoundLL = (LinearLayout)dialogView.findViewById(R.id.settingsSoundLL);
        settingsSoundLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If toggleSoundState throws, the refresh is skipped and the icon keeps its old
                // state. If the refresh throws instead, the stored value has already changed.
                // Either way the error is printed and the menu stays open.
                try {
                    AppRMS.toggleSoundState();
                    setSoundRadioButtonStateFromRMS();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView radioSoundTV;
        radioSoundTV = (TextView)dialogView.findViewById(R.id.radioSoundTV);
        radioSoundTV.setTypeface(AppG.tfUITiny);

        // The initial icon is drawn from storage before the click handler is attached, so the icon
        // matches storage when the menu appears.
        setScoreableIndicatorFromRMS();
        LinearLayout radioScoreableLL = (LinearLayout)dialogView.findViewById(R.id.settingsScoreableLL);
        radioScoreableLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The error handling here works as for the sound row. Neither toggle row plays
                    // the click sound.
                    AppRMS.toggleScoreIndicatorState();
                    setScoreableIndicatorFromRMS();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        TextView radioScoreableTV;
        radioScoreableTV = (TextView)dialogView.findViewById(R.id.radioScoreableTV);
        radioScoreableTV.setTypeface(AppG.tfUITiny);

        // Help
        RelativeLayout menuHelpRL = (RelativeLayout)dialogView.findViewById(R.id.menuHelp);
        TextView menuHelpTV;
        menuHelpTV = (TextView)dialogView.findViewById(R.id.menuHelpTV);
        menuHelpTV.setTypeface(AppG.tfUITiny);
        menuHelpRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                // The menu is closed before the help dialog opens, so the two dialogs are not
                // stacked. Because onDismiss is empty, closing the menu triggers nothing else.
                if( alertDialog != null ) alertDialog.dismiss();
                showHelpDialog();
            }
        });

        TextView menuAboutTV = (TextView)dialogView.findViewById(R.id.menuAboutTV);
        menuAboutTV.setTypeface(AppG.tfUITiny);
        RelativeLayout menuAboutRL = (RelativeLayout)dialogView.findViewById(R.id.menuAbout);
        menuAboutRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if( alertDialog != null ) alertDialog.dismiss();
                new DialogAbout(mainActivity).showScreen();
            }
        });

        TextView menuScoringTV = (TextView)dialogView.findViewById(R.id.menuScoringTV);
        menuScoringTV.setTypeface(AppG.tfUITiny);
        RelativeLayout menuScoringRL = (RelativeLayout)dialogView.findViewById(R.id.menuScoring);
        menuScoringRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if( alertDialog != null ) alertDialog.dismiss();
                showDialogScoring();
            }
        });

        TextView menuRateTV = (TextView)dialogView.findViewById(R.id.menuRateTV);
        menuRateTV.setTypeface(AppG.tfUITiny);
        RelativeLayout menuRateRL = (RelativeLayout)dialogView.findViewById(R.id.menuRate);
        menuRateRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if( alertDialog != null ) alertDialog.dismiss();
                // Unlike the other entries, this one leaves the dialogs and hands off to AppUtils
                // to open the store.
                AppUtils.launchPlayStore();
            }
        });

        TextView menuInventoryTV = (TextView)dialogView.findViewById(R.id.menuInventoryTV);
        menuInventoryTV.setTypeface(AppG.tfUITiny);
        RelativeLayout menuInventoryRL = (RelativeLayout)dialogView.findViewById(R.id.menuInventory);
        menuInventoryRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if( alertDialog != null ) alertDialog.dismiss();
                showInventoryDialog();
            }
        });

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        alertDialog.setOnCancelListener(this);
        alertDialog.setOnDismissListener(this);
        alertDialog.show();

    }

    /**
     * Looks up the icon in dialogView on every call, so it works only after showScreen has
     * inflated dialogView. It shows radio_on when sound effects are enabled and radio_off when
     * they are not.
     */
    private void setSoundRadioButtonStateFromRMS() {

        ImageView radioSoundIV;
        radioSoundIV = (ImageView)dialogView.findViewById(R.id.radioSoundIV);

        if( AppRMS.getAreSoundEffectsEnabled() ){
            radioSoundIV.setImageResource(R.drawable.radio_on);
        } else {
            radioSoundIV.setImageResource(R.drawable.radio_off);
        }
    }

    /**
     * Follows the same rule as the sound helper, reading the scoreable-dice indicator preference.
     */
    private void setScoreableIndicatorFromRMS() {

        ImageView radioScoreableIV;
        radioScoreableIV = (ImageView)dialogView.findViewById(R.id.radioScoreableIV);

        if( AppRMS.getPrefShowScoreableDiceIndicators() ){
            radioScoreableIV.setImageResource(R.drawable.radio_on);
        } else {
            radioScoreableIV.setImageResource(R.drawable.radio_off);
        }
    }

    private void showDialogScoring(){
        new DialogHelpScoring(mainActivity).showScreen();
    }

    /**
     * The title and message come from string resources and are set before showScreen so the help
     * dialog opens with them filled in.
     */
    private void showHelpDialog(){

        DialogHelp dialogHelp = new DialogHelp(mainActivity);
        dialogHelp.setTitle(mainActivity.getString(R.string.HELP_LOBBY_TITLE));
        dialogHelp.setMessage(mainActivity.getString(R.string.HELP_LOBBY_MSG));
        dialogHelp.showScreen();

    }

    private void showInventoryDialog(){

        DialogInventory dialogInventory = new DialogInventory(mainActivity);
        dialogInventory.showScreen();

    }

    /**
     * Both callbacks are empty. Closing the menu by OK, by cancel or before opening a sub-dialog
     * leaves the app where it was.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
