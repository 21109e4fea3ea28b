/*
 * Shows a cancelable arrival dialog for the current port, with the port's long name image, an icon
 * for its primary trade good, and the map's news text when that news concerns this port. However
 * the dialog closes, whether by its OK button or by a cancel, onDismiss marks the trade screen to
 * show its damage dialog on entry and then switches to it. showScreen must run before alertDialog
 * is set, which is why the OK handler checks it for null.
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

public class DialogPortArrival
        implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    private AlertDialog alertDialog;
    private View dialogView;
    private MainActivity mainActivity;

    public DialogPortArrival( MainActivity mainActivity ){
        this.mainActivity = mainActivity;
    }
    public void showScreen() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater layoutInflater = mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        dialogView = layoutInflater.inflate(R.layout.dialog_port_arrival_2, null);

        Button button = (Button)dialogView.findViewById(R.id.dialogOKButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if( alertDialog != null ) alertDialog.dismiss();
            }
        });

        // This one index selects both the name image in portNameLongBitmapIDs and the entry in
        // ScreenMap.ports, so both arrays must cover every stored port index.
        int portIdx = AppRMS.getCurrentPortIdx();
        ImageView portNameIV = (ImageView)dialogView.findViewById(R.id.portNameTitleIV);
        portNameIV.setImageResource(mainActivity.screenManager.screenMap.portNameLongBitmapIDs[portIdx]);

        TextView industryTitleTV = (TextView)dialogView.findViewById(R.id.industryTitleTV);
        industryTitleTV.setTypeface(AppG.tfUI);

        int primaryTradeGoodIdx = ScreenMap.ports[portIdx].getPrimaryTradeGoodIdx();
        ImageView industryIV = (ImageView)dialogView.findViewById(R.id.industryIV);
        // The order must match the values getPrimaryTradeGoodIdx returns, 0 to 6. For example,
        // index 3 shows tgi_rum, and any index of 7 or more throws ArrayIndexOutOfBoundsException.
        int[] drawableIDs = {
                R.drawable.tgi_lumber,
                R.drawable.tgi_spices,
                R.drawable.tgi_food,
                R.drawable.tgi_rum,
                R.drawable.tgi_textiles,
                R.drawable.tgi_luxuries,
                R.drawable.tgi_dice
        };
        industryIV.setImageResource(drawableIDs[primaryTradeGoodIdx]);

        TextView textView = (TextView) dialogView.findViewById(R.id.msgText);
        textView.setTypeface(AppG.tfUI);
        // A re-created activity's map has not been shown yet, so its news is loaded here.
        if (null == mainActivity.screenManager.screenMap.newsEvent) mainActivity.screenManager.screenMap.createOrLoadExistingNewsEvent();
        // When the news belongs to another port, msgText keeps whatever text the layout gives it.
        if( mainActivity.screenManager.screenMap.newsEvent.portIdx == portIdx ) {
            textView.setText(mainActivity.screenManager.screenMap.newsEvent.description);
        }

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        // A cancel also leads to a dismiss, so the screen change lives only in onDismiss and runs
        // once per close.
        alertDialog.setOnCancelListener(this);
        alertDialog.setOnDismissListener(this);
        alertDialog.show();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The OK button and a cancel both end here.
        transitionToTradeScreen();
    }

    /**
     * A cancel is always followed by onDismiss, which goes to the trade screen.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    private void transitionToTradeScreen(){
        // The flag is set before the switch so the trade screen sees it when it is entered.
        mainActivity.screenManager.screenTrade.setShowDamageDialogWhenEnteringScreen(true);
        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.TRADE);
    }

}
