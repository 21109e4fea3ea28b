/*
 * Shows a cancelable modal dialog with the scoring reference, whose text comes from the
 * dialog_help_scoring layout. showScreen inflates that layout and wires the single OK button to
 * play a click, dismiss the dialog and notify okListener. It applies the tfUITiny typeface to the
 * title and to each scoring text view before it creates and shows the dialog. Like the other
 * dialogs, it sends cancel and dismiss events to its own empty handlers.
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

public class DialogHelpScoring implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    // Interface
    private DialogOKCancelListener okListener = null;
    private DialogOKCancelListener cancelListener = null;
    private View viewDialog;
    private MainActivity mainActivity;
    private String titleStr;
    private String msgStr;
    /**
     * Null until showScreen creates it, which is why the OK click handler checks it before
     * dismissing.
     */
    private AlertDialog dialogHelp;

    public DialogHelpScoring(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Builds a new dialog on each call and replaces the previous dialogHelp.
     */
    public void showScreen() {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(mainActivity);
        LayoutInflater linf =
                mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        viewDialog = linf.inflate(R.layout.dialog_help_scoring, null);

        // OK button
        Button buttonOK = (Button) viewDialog.findViewById(R.id.dialogHelpOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if (dialogHelp != null) {
                    // The dialog is dismissed first, so okListener runs after the dialog has
                    // closed.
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

        // Set typeface for each scoring text view
        int[] tvIDs = {
                R.id.d1Points,
                R.id.d5Points,
                R.id.points3Ones,
                R.id.points3Twos,
                R.id.points3Threes,
                R.id.points3Fours,
                R.id.points3Fives,
                R.id.points3Sixes,
                R.id.pointsOfAKind,
                R.id.straightPtsTV,
                R.id.straightTV,
                R.id.tripsPtsTV,
                R.id.tripsTV,
                R.id.pairsPtsTV,
                R.id.pairsTV,
                R.id.fourPtsTV,
                R.id.fourTV
        };
        // Applies one shared typeface to every listed view; a new scoring row needs its id added
        // here to match the others.
        for (int i = 0; i < tvIDs.length; i++) {
            ((TextView) viewDialog.findViewById(tvIDs[i])).setTypeface(AppG.tfUITiny);
        }

        dialogBuilder.setView(viewDialog);
        dialogHelp = dialogBuilder.create();
        // A transparent window background, so only the layout's own background is drawn.
        dialogHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogHelp.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        // Back-press and outside-touch cancels reach this object's empty handlers, so okListener
        // is not called for them.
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

    public void setTitle(String str) {
        this.titleStr = str;
    }

    public void setMessage(String str) {
        this.msgStr = str;
    }
}
