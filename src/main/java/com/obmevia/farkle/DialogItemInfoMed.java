/*
 * Shows a cancelable modal dialog that describes one item with a title, a message and a picture.
 * Callers set all three through the setters before showScreen, which copies them into the views
 * once. Pressing OK plays a click, dismisses the dialog and then calls okListener if one is set.
 * Back-press and outside-touch cancels go to this object's empty handlers, so okListener is not
 * called for them.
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

public class DialogItemInfoMed implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    // Interface
    private DialogOKCancelListener okListener = null;

    // Screen members
    private MainActivity mainActivity;

    private View dialogView;
    /**
     * Null until showScreen creates it, which is why the OK handler checks it.
     */
    private AlertDialog alertDialog;

    private String titleStr;
    private String msgStr;
    /**
     * Drawable resource id for the item picture; it stays 0 unless setImageDrawableID is called
     * before showScreen.
     */
    private int imageDrawableID;

    public DialogItemInfoMed(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Each call inflates a new view and dialog, using the title, message and image values stored
     * when it runs.
     */
    public void showScreen() {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(mainActivity);
        LayoutInflater linf =
                mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        dialogView = linf.inflate(R.layout.dialog_item_info_med, null);

        // OK button
        Button buttonOK = (Button) dialogView.findViewById(R.id.dialogOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                // The dialog is dismissed first, so okListener runs after it has closed.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (okListener != null) {
                    okListener.onDismisListener();
                }
            }

        });

        // Title
        TextView textViewTitle = (TextView) dialogView.findViewById(R.id.titleText);
        textViewTitle.setTypeface(AppG.tfUITiny);
        textViewTitle.setText( titleStr );

        // Message
        TextView textViewMessage = (TextView) dialogView.findViewById(R.id.msgTV);
        textViewMessage.setTypeface(AppG.tfUITiny);
        textViewMessage.setText(msgStr);

        // Item image
        ((ImageView)dialogView.findViewById(R.id.itemIV)).setImageResource( imageDrawableID );

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // A transparent window background, so only the layout's background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        // This object handles both events, but its handlers are empty, so a cancel closes the
        // dialog without notifying okListener.
        alertDialog.setOnCancelListener(this);
        alertDialog.setOnDismissListener(this);
        alertDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }



    // Setters
    // --
    public void setTitle(String title) {
        this.titleStr = title;
    }
    public void setMsgStr(String str) { this.msgStr = str; }
    public void setImageDrawableID(int resID) { this.imageDrawableID = resID; }

    // Interface
    public void setOkListener(DialogOKCancelListener listener) {
        this.okListener = listener;
    }
}
