/*
 * Asks the player to confirm spending a gem amount, showing the price beside the current gem bank.
 * The buy button dismisses the popup and then calls the OK listener. The cancel button cancels it
 * and then calls the cancel listener. The back key cancels without calling either listener. Every
 * close sends the screen manager back to the screen given to the constructor.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogConfirmPurchase implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private MainActivity mainActivity;
    private DialogOKCancelListener okListener = null;
    private DialogOKCancelListener cancelListener = null;

    private AlertDialog dialogOKCancel;
    private View viewDialog;

    private ScreenManager.SCREEN returnScreen;
    /**
     * The amount is only displayed; this class neither checks it against the bank nor deducts it.
     */
    private int purchaseAmount;

    public DialogConfirmPurchase(MainActivity act, ScreenManager.SCREEN rtnScreen, int purchaseAmountInGems) {
        mainActivity = act;
        returnScreen = rtnScreen;
        purchaseAmount = purchaseAmountInGems;
    }

    public void showScreen() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();

        builder.setCancelable(true);
        viewDialog = inflater.inflate(R.layout.dialog_confirm_purchase, null);

        TextView buyWithGemsTV = (TextView) viewDialog.findViewById(R.id.buyWithGemsTV);
        buyWithGemsTV.setTypeface(AppG.tfUI);

        RelativeLayout buyWithGemsButtonRL = (RelativeLayout) viewDialog.findViewById(R.id.buyWithGemsButtonRL);
        buyWithGemsButtonRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppSound.play(AppSound.sClick);
                if (dialogOKCancel != null)
                    dialogOKCancel.dismiss();

                // The popup, along with its return-screen navigation, is closed before the
                // listener acts on the purchase.
                if (okListener != null)
                    okListener.onDismisListener();
            }
        });
        buyWithGemsTV.setText("" + purchaseAmount);

        Button dialogCancelButtonIV = (Button) viewDialog.findViewById(R.id.dialogCancelButtonIV);
        dialogCancelButtonIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppSound.play(AppSound.sClick);
                if (dialogOKCancel != null)
                    dialogOKCancel.cancel();

                if (cancelListener != null)
                    cancelListener.onDismisListener();
            }
        });

        TextView tvTitle = (TextView) viewDialog.findViewById(R.id.titleText);
        tvTitle.setTypeface(AppG.tfUITiny);

        TextView confirmQuestionTV = (TextView) viewDialog.findViewById(R.id.confirmQuestionTV);
        confirmQuestionTV.setTypeface(AppG.tfUITiny);

        TextView bankTitleTV = (TextView) viewDialog.findViewById(R.id.bankTitleTV);
        bankTitleTV.setTypeface(AppG.tfUITiny);

        TextView bankAmountTV = (TextView) viewDialog.findViewById(R.id.bankAmountTV);
        bankAmountTV.setTypeface(AppG.tfUITiny);
        // The bank total is read once when the popup is shown and is not refreshed while it stays
        // open.
        bankAmountTV.setText("" + AppRMS.getNumGemsInBank());

        builder.setView(viewDialog);
        dialogOKCancel = builder.create();


        dialogOKCancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOKCancel.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        dialogOKCancel.setOnCancelListener(this);
        dialogOKCancel.setOnDismissListener(this);
        dialogOKCancel.show();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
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
}
