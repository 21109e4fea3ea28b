/*
 * Shows one dice set for the trade screen: its name, six face images, rarity, port bonus and gem
 * cost. The buttons depend on whether AppRMS reports the set as owned. An owned set gets a single
 * claim button, which credits the port bonus and opens a reward popup. An unowned set gets buy and
 * cancel buttons, and the purchase itself is left to the caller's OK listener. Whenever the popup
 * is dismissed or cancelled, it asks the screen manager to show the screen passed to the
 * constructor.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogBuyDice implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private MainActivity mainActivity;
    private DialogOKCancelListener okListener = null;
    private String msgStr, titleStr;
    private DialogOKCancelListener cancelListener = null;

    private AlertDialog dialogOKCancel;
    private View viewDialog;

    private ScreenManager.SCREEN returnScreen;
    /**
     * This value indexes DiceSet.diceSetNames and AppG.BM_DICE_SET_RESOURCEID_LOOKUPS directly, so
     * it must be a valid row in both or showScreen throws.
     */
    private int diceSetIdx;

    public DialogBuyDice(MainActivity act, ScreenManager.SCREEN rtnScreen, int diceSetIdx) {
        mainActivity = act;
        returnScreen = rtnScreen;
        this.diceSetIdx = diceSetIdx;
    }

    public void showScreen() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();

        dialogBuilder.setCancelable(true);
        viewDialog = inflater.inflate(R.layout.dialog_buy_dice_2, null);
        // Ownership is read once while the popup is built; a change made afterwards does not
        // update an open popup.
        boolean hasDiceSet = AppRMS.getIsDiceSetOwned(diceSetIdx);
        RelativeLayout buyWithGemsButtonRL = (RelativeLayout) viewDialog.findViewById(R.id.buyWithGemsButtonRL);
        Button dialogCancelButtonIV = (Button) viewDialog.findViewById(R.id.dialogCancelButtonIV);
        Button dialogClaimButtonIV = (Button) viewDialog.findViewById(R.id.dialogClaimButtonIV);

        if (hasDiceSet) {
            dialogCancelButtonIV.setVisibility(View.GONE);
            buyWithGemsButtonRL.setVisibility(View.GONE);
            dialogClaimButtonIV.setVisibility(View.VISIBLE);
            dialogClaimButtonIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AppSound.play(AppSound.sClick);
                    // Dismissing first fires the dismiss listener, which returns to returnScreen,
                    // and then the bonus is claimed and its reward popup opens.
                    if (dialogOKCancel != null)
                        dialogOKCancel.dismiss();

                    doClaimPortBonusForDiceSet();
                }
            });
        } else {
            dialogCancelButtonIV.setVisibility(View.VISIBLE);
            buyWithGemsButtonRL.setVisibility(View.VISIBLE);
            dialogClaimButtonIV.setVisibility(View.GONE);
            TextView buyWithGemsTV = (TextView) viewDialog.findViewById(R.id.buyWithGemsTV);
            buyWithGemsTV.setTypeface(AppG.tfUI);
            buyWithGemsButtonRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AppSound.play(AppSound.sClick);
                    // The popup closes before the OK listener runs. This class never deducts gems
                    // itself, so the listener has to make the purchase.
                    if (dialogOKCancel != null)
                        dialogOKCancel.dismiss();

                    if (okListener != null)
                        okListener.onDismisListener();
                }
            });

            dialogCancelButtonIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Cancel here only dismisses, so onDismiss still returns to returnScreen and
                    // no cancel listener is called.
                    AppSound.play(AppSound.sClick);
                    if (dialogOKCancel != null)
                        dialogOKCancel.dismiss();
                }
            });
        }

        TextView diceSetNameTV = (TextView) viewDialog.findViewById(R.id.diceSetNameTV);
        diceSetNameTV.setTypeface(AppG.tfUITiny);

        diceSetNameTV.setText(DiceSet.diceSetNames[diceSetIdx]
                + " " + mainActivity.getString(R.string.DICE_SET));

        int resIds[] = new int[6];
        resIds[0] = R.id.buyDiceD1;
        resIds[1] = R.id.buyDiceD2;
        resIds[2] = R.id.buyDiceD3;
        resIds[3] = R.id.buyDiceD4;
        resIds[4] = R.id.buyDiceD5;
        resIds[5] = R.id.buyDiceD6;
        ImageView diceIV;
        // The six face views are filled in order from the set's row of the lookup table, index 0
        // into D1 up to index 5 into D6.
        for (int ii = 0; ii < 6; ii++) {
            diceIV = (ImageView) viewDialog.findViewById(resIds[ii]);
            diceIV.setImageResource(AppG.BM_DICE_SET_RESOURCEID_LOOKUPS[diceSetIdx][ii]);
        }

        TextView frequencyTV = (TextView) viewDialog.findViewById(R.id.frequencyTV);
        frequencyTV.setTypeface(AppG.tfUI);
        frequencyTV.setText(DiceSet.getRarityString(diceSetIdx));

        TextView portBonusTitle = (TextView) viewDialog.findViewById(R.id.portBonusTitle);
        TextView portBonusAmount = (TextView) viewDialog.findViewById(R.id.portBonusAmount);
        portBonusTitle.setTypeface(AppG.tfUI);
        portBonusAmount.setTypeface(AppG.tfUI);
        // The label changes with ownership, but the amount below shows the same bonus value in
        // both cases.
        if (hasDiceSet) {
            portBonusTitle.setText(mainActivity.getString(R.string.BONUS_AWARDED) + ": ");
        } else {
            portBonusTitle.setText(mainActivity.getString(R.string.PORT_BONUS) + ": ");
        }
        portBonusAmount.setText("" + DiceSet.getDicePortBonus(diceSetIdx));

        TextView buyWithGemsTV = (TextView) viewDialog.findViewById(R.id.buyWithGemsTV);
        buyWithGemsTV.setTypeface(AppG.tfUI);
        // The gem cost text is filled in even for an owned set, whose button row is hidden.
        buyWithGemsTV.setText("" + DiceSet.getCostOfDiceSetInGems(diceSetIdx));

        dialogBuilder.setView(viewDialog);
        dialogOKCancel = dialogBuilder.create();


        dialogOKCancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOKCancel.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        dialogOKCancel.setOnCancelListener(this);
        dialogOKCancel.setOnDismissListener(this);
        dialogOKCancel.show();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // On a cancel, Android calls onCancel and then onDismiss, so both of these listeners
        // request returnScreen.
        mainActivity.screenManager.showScreen(returnScreen);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mainActivity.screenManager.showScreen(returnScreen);
    }

    public void setOkListener(DialogOKCancelListener listener) {
        okListener = listener;
    }

    public void setCancelListener(DialogOKCancelListener listener) {
        cancelListener = listener;
    }

    public void setTitle(String titleStr) {
        this.titleStr = titleStr;
    }

    /**
     * Credits the bonus to the bank, adds 100 experience points and expires the news event right
     * away, so the bonus is claimed once however the popup closes. The popup's claim button then
     * refreshes the trade bank and the dice-available display.
     */
    private void doClaimPortBonusForDiceSet() {
        int bonus = DiceSet.getDicePortBonus(diceSetIdx);
        AppRMS.incrBankTotal(bonus);
        AppRMS.addExperiencePoints(Global.EXP_CLAIM_PORT_BONUS);
        mainActivity.screenManager.screenMap.expireNewsEvent();

        // The bonus is shown as a gem count, so a bonus of 25 appears as the digits 2 and 5.
        DialogAdReward reward = new DialogAdReward(mainActivity);
        reward.setReward(Global.REWARD_TYPE.GEM, bonus);
        reward.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                mainActivity.screenManager.screenTrade.setBankDisplay();
                mainActivity.screenManager.screenTrade.resetDiceAvailableDisplay();
            }
        });
        reward.showScreen();

    }
}
