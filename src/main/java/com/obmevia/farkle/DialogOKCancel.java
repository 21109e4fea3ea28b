/*
 * Builds a confirmation dialog from values the caller stores first: title, message, optional
 * button labels, optional listeners and whether Cancel is hidden. showScreen reads those fields
 * once when it builds the view, so setters called afterwards do not change a dialog that is
 * already showing. OK dismisses the dialog and then calls okListener; Cancel cancels it and then
 * calls cancelListener. The class's own onCancel and onDismiss do nothing, so closing by the back
 * key calls neither listener.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogOKCancel implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private MainActivity mainActivity;
    private String titleStr;
    private String msgStr;

    private View viewDialog;
    private AlertDialog dialogOKCancel;

    /**
     * A null listener means the button only closes the dialog.
     */
    private DialogOKCancelListener okListener = null;
    private DialogOKCancelListener cancelListener = null;

    // Customized text for OK and Cancel buttons. Null means use default.
    private String okStr = null;
    private String cancelStr = null;
    /**
     * When set, the Cancel button is removed from the layout and gets no click handler.
     */
    private boolean cancelButtonHidden = false;


    public DialogOKCancel(MainActivity act) {
        mainActivity = act;
    }


    public void showScreen() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        LayoutInflater factory = mainActivity.getLayoutInflater();
        builder.setCancelable(true);

        viewDialog = factory.inflate(R.layout.dialog_ok_cancel, null);


        /// Handle click on "OK"
        Button b1 = (Button) viewDialog.findViewById(R.id.dialogOKButton);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);

                // The dialog is closed before the listener runs, so a listener that opens another
                // dialog does not open it on top of this one.
                if (null != dialogOKCancel) {
                    dialogOKCancel.dismiss();
                }

                if (null != okListener) {
                    okListener.onDismisListener();
                }
            }
        });
        // A custom label also switches the button to white text, the tiny font and the blank
        // background drawable; without one, the button keeps the layout's look.
        if (null != okStr) {
            b1.setText(okStr);
            b1.setTextColor(Color.WHITE);
            b1.setTypeface(AppG.tfUITiny);
            b1.setBackground(mainActivity.getResources().getDrawable(R.drawable.button_blank_on));
        }


        /// Handle click on "Cancel"
        Button b2 = (Button) viewDialog.findViewById(R.id.dialogCancelButton);
        if (cancelButtonHidden) {
            b2.setVisibility(View.GONE);
        } else {
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSound.play(AppSound.sClick);

                    if (null != dialogOKCancel) {
                        // cancel, unlike dismiss, also fires the cancel listener before the dialog
                        // is dismissed.
                        dialogOKCancel.cancel();
                    }

                    if (null != cancelListener) {
                        cancelListener.onDismisListener();
                    }
                }
            });
        }
        // Applied even when the Cancel button is hidden; it then has no visible effect.
        if (null != cancelStr) {
            b2.setText(cancelStr);
            b2.setTextColor(Color.WHITE);
            b2.setTypeface(AppG.tfUITiny);
            b2.setBackground(mainActivity.getResources().getDrawable(R.drawable.button_blank_on));
        }


        // title
        TextView titleTV = (TextView) viewDialog.findViewById(R.id.titleText);
        titleTV.setTypeface(AppG.tfUITiny);
        titleTV.setText(this.titleStr);

        // message
        TextView msgTV = (TextView) viewDialog.findViewById(R.id.msgText);
        msgTV.setTypeface(AppG.tfUITiny);
        msgTV.setText(this.msgStr);


        builder.setView(viewDialog);

        dialogOKCancel = builder.create();

        dialogOKCancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // replace animations for this window
        dialogOKCancel.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

        dialogOKCancel.setOnCancelListener(this);
        dialogOKCancel.setOnDismissListener(this);
        dialogOKCancel.show();
    }


    /**
     * Like the other setters, this takes effect only if called before showScreen.
     */
    public void setOkListener(DialogOKCancelListener listener) {
        this.okListener = listener;
    }

    public void setCancelListener(DialogOKCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessage(String message) {
        this.msgStr = message;
    }

    public void setOKButtonText(String okStr) {
        this.okStr = okStr;
    }

    public void setCancelButtonText(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    /**
     * Must be called before showScreen; there is no way to show the button again on this instance.
     */
    public void hideCancelButton() {
        this.cancelButtonHidden = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }


}
