/*
 * Shows a cancelable modal help dialog with a caller-supplied title and message and a single OK
 * button. Callers set the title and message before showScreen, which copies them into the text
 * views once, so later setter calls do not change a dialog already on screen. Pressing OK plays a
 * click, dismisses the dialog and then notifies okListener if one is set.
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

public class DialogHelp implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    /**
     * Null until showScreen creates it, which is why the OK handler checks it.
     */
    private AlertDialog dialogHelp;
    private MainActivity mainActivity;
    // Interface
    private DialogOKCancelListener okListener = null;
    private DialogOKCancelListener cancelListener = null;

    private View viewDialog;

    /**
     * Read only when showScreen runs; a null value leaves the title view empty.
     */
    private String titleStr;
    private String msgStr;

    public DialogHelp(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Each call inflates and shows a new dialog that uses the title and message stored at that
     * moment.
     */
    public void showScreen() {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(mainActivity);
        LayoutInflater linf =
                mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        viewDialog = linf.inflate(R.layout.dialog_help_big, null);

        // OK button
        Button buttonOK = (Button) viewDialog.findViewById(R.id.dialogHelpOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if (dialogHelp != null) {
                    // The dialog is dismissed before okListener runs, so the listener's code runs
                    // with the dialog already closed.
                    dialogHelp.dismiss();
                }
                if (okListener != null) {
                    okListener.onDismisListener();
                }
            }
        });

        // Title
        TextView textViewTitle = (TextView) viewDialog.findViewById(R.id.titleText);
        textViewTitle.setTypeface(AppG.tfUITiny);
        textViewTitle.setText(titleStr);

        // Message
        TextView textViewMessage = (TextView) viewDialog.findViewById(R.id.msgText);
        textViewMessage.setTypeface(AppG.tfUITiny);
        textViewMessage.setText(msgStr);

        dialogBuilder.setView(viewDialog);
        dialogHelp = dialogBuilder.create();
        // A transparent window background leaves only the layout's background visible.
        dialogHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogHelp.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        // Back-press and outside-touch cancels are sent to this object's empty handlers, so
        // okListener is not called for them.
        dialogHelp.setOnCancelListener(this);
        dialogHelp.setOnDismissListener(this);
        dialogHelp.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    // Interface
    public void setOkListener(DialogOKCancelListener listener) {
        this.okListener = listener;
    }
    public void setTitle(String str) { this.titleStr = str; }
    public void setMessage(String str) { this.msgStr = str; }
}
