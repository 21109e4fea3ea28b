/*
 * Shows a cancelable modal dialog where the player types a code, and reports the OK or Cancel
 * button through optional listeners. showScreen inflates the layout, wires both buttons, and
 * limits the text field before it creates and shows the AlertDialog. The field asks for capital
 * letters, removes spaces as they are typed, and holds at most MAX_CODE_LEN characters. The
 * inflated view is kept in viewDialog, so getEditTextString can read the field after showScreen
 * has run, including from inside a listener.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogEnterCode implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    /**
     * Public lower bound that callers can check against; the dialog itself enforces only
     * MAX_CODE_LEN, through the input filter.
     */
    public static final int MIN_CODE_LEN = 3;
    /**
     * Applied by the LengthFilter below, so typed or pasted input past 20 characters is dropped.
     */
    private static final int MAX_CODE_LEN = 20;
    /**
     * Stays null until showScreen creates the dialog, which is why both click handlers check it
     * before use.
     */
    private AlertDialog dialogMe;
    /**
     * Holds the inflated layout after showScreen returns, so getEditTextString can find the code
     * field later.
     */
    private View viewDialog;
    private MainActivity mainActivity;
    // Interface
    private DialogOKCancelListener okListener = null;
    /**
     * Runs only after the Cancel button; a cancel by back press or outside touch goes to the empty
     * onCancel instead.
     */
    private DialogOKCancelListener cancelListener = null;

    public DialogEnterCode(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Each call builds a new dialog and view and overwrites dialogMe and viewDialog with them.
     */
    public void showScreen() {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(mainActivity);
        LayoutInflater linf =
                mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        viewDialog = linf.inflate(R.layout.dialog_enter_code, null);

        // OK
        Button buttonOK = (Button) viewDialog.findViewById(R.id.dialogButtonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if (dialogMe != null) {
                    // The dialog is dismissed before the listener runs, but the view object stays
                    // in viewDialog, so the listener can still call getEditTextString.
                    dialogMe.dismiss();
                }
                if (okListener != null) {
                    okListener.onDismisListener();
                }
            }
        });

        // Cancel
        Button buttonCancel = (Button) viewDialog.findViewById(R.id.dialogButtonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if (dialogMe != null) {
                    // cancel() delivers onCancel and then dismisses the dialog, so both of this
                    // object's handlers run before cancelListener is called.
                    dialogMe.cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onDismisListener();
                }
            }
        });

        // Set typeface for the title and message
        TextView textViewTitle = (TextView) viewDialog.findViewById(R.id.titleText);
        textViewTitle.setTypeface(AppG.tfUITiny);
        TextView textViewMessage = (TextView) viewDialog.findViewById(R.id.msgText);
        textViewMessage.setTypeface(AppG.tfUITiny);

        final EditText editText = (EditText) viewDialog.findViewById(R.id.codeEditText);

        // Capitalize all entered characters
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        // Watch the entered characters and strip out any spaces
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    // Get the string, see if it contains a space and if length > 0
                    String str = editText.getText().toString();
                    // setText inside afterTextChanged calls this watcher again, but the second
                    // pass finds no space and stops, so it recurses only once. Example: "AB CD"
                    // becomes "ABCD" and the cursor moves to position 4.
                    if ((str.length() > 0) && str.contains(" ")) {

                        // Play a negative sound
                        AppSound.play(AppSound.sNegative);

                        // Remove space
                        str = str.replaceAll(" ", "");
                        editText.setText(str);
                        // setText resets the cursor, so it is moved back to the end and typing can
                        // continue where it was.
                        editText.setSelection(editText.getText().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Limit length of edit text
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CODE_LEN)});

        dialogBuilder.setView(viewDialog);
        dialogMe = dialogBuilder.create();
        // A transparent window background, so only the layout's own background shows.
        dialogMe.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMe.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        // Back-press and outside-touch cancels reach this object, whose handlers do nothing.
        dialogMe.setOnCancelListener(this);
        dialogMe.setOnDismissListener(this);
        dialogMe.show();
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

    public void setCancelListener(DialogOKCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Returns null if showScreen has not run, because viewDialog is null and the exception is
     * caught. Otherwise the text has no spaces and at most 20 characters, but it can be empty or
     * shorter than MIN_CODE_LEN.
     */
    public String getEditTextString() {
        String str = null;
        try {
            EditText editText = (EditText) viewDialog.findViewById(R.id.codeEditText);
            str = editText.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
