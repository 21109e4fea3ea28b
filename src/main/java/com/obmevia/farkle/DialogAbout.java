/*
 * Shows the about popup and, from its logo, a prompt for an unlock code. showScreen inflates the
 * layout, applies the tiny UI typeface, fills in the app version and wires each tappable view. The
 * OK button and the contact row close the popup, and the contact row then starts an email. The
 * privacy text opens the policy without closing anything. A code that passes the length checks
 * goes to AppDB to look up a reward document.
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

public class DialogAbout implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private MainActivity mainActivity;
    /**
     * Set by showScreen before the popup is shown; the click handlers read it to dismiss the
     * popup.
     */
    private AlertDialog alertDialog;
    private View dialogView;

    /**
     * Kept as a field so the OK listener created in askForUnlockCode can read the text back from
     * this same prompt instance.
     */
    private DialogEnterCode dialogEnterCode;

    public DialogAbout(MainActivity act) {
        mainActivity = act;
    }

    public void showScreen() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        dialogView = inflater.inflate(R.layout.dialog_about, null);
        Button dialogNewGameOK = (Button) dialogView.findViewById(R.id.dialogNewGameOK);
        dialogNewGameOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppSound.play(AppSound.sClick);
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        TextView aboutTV = (TextView) dialogView.findViewById(R.id.aboutTV);
        aboutTV.setTypeface(AppG.tfUITiny);
        aboutTV.setText(AppUtils.getAppVersion());
        TextView privacyTV = (TextView) dialogView.findViewById(R.id.privacyTV);
        privacyTV.setTypeface(AppG.tfUITiny);
        // The about popup stays open behind whatever the privacy intent launches.
        privacyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.launchPrivacyPolicyIntent();
            }
        });
        TextView copyRight = (TextView) dialogView.findViewById(R.id.copyright);
        copyRight.setTypeface(AppG.tfUITiny);
        TextView emailTW = (TextView) dialogView.findViewById(R.id.email);
        emailTW.setTypeface(AppG.tfUITiny);

        TextView betaTW = (TextView) dialogView.findViewById(R.id.beta_warning);
        betaTW.setTypeface(AppG.tfUITiny);
        RelativeLayout aboutContact = (RelativeLayout) dialogView.findViewById(R.id.aboutContact);
        TextView tvAboutContact = (TextView) dialogView.findViewById(R.id.aboutContactTV);
        tvAboutContact.setTypeface(AppG.tfUITiny);
        aboutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppSound.play(AppSound.sClick);
                // Dismissing comes before the email intent is launched, so the popup is already
                // gone when the user comes back.
                if (alertDialog != null)
                    alertDialog.dismiss();

                AppUtils.launchEMAIL();
            }
        });

        // Tapping the logo opens the unlock code prompt
        ImageView logo = (ImageView) dialogView.findViewById(R.id.settingsLogo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The code prompt opens on top of the about popup, which stays open underneath.
                askForUnlockCode();
            }
        });

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();

        // A transparent window background leaves only the inflated layout's own artwork visible,
        // without the default dialog frame behind it.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        alertDialog.setOnCancelListener(this);
        alertDialog.setOnDismissListener(this);
        alertDialog.show();
    }

    /**
     * The prompt's OK listener sorts the entry into three cases. The first two show a one-button
     * failure dialog, and the third starts a lookup.
     */
    private void askForUnlockCode() {
        dialogEnterCode = new DialogEnterCode(mainActivity);
        dialogEnterCode.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                String code = dialogEnterCode.getEditTextString();
                // Trimming means an entry made only of spaces counts as no code at all, the same
                // as null.
                if ((code == null) || (code.trim().length() == 0)) {
                    DialogOKCancel dialog;
                    dialog = new DialogOKCancel(mainActivity);
                    dialog.hideCancelButton();
                    dialog.setTitle("Fail");
                    dialog.setMessage("No code entered");
                    dialog.showScreen();
                } else if (code.trim().length() < DialogEnterCode.MIN_CODE_LEN) {
                    DialogOKCancel dialog;
                    dialog = new DialogOKCancel(mainActivity);
                    dialog.hideCancelButton();
                    dialog.setTitle("Fail");
                    dialog.setMessage("Wrong code");
                    dialog.showScreen();
                } else {
                    AppDB appDB = new AppDB(mainActivity);
                    // The code is passed exactly as typed, untrimmed, and nothing further happens
                    // in this method after the call.
                    appDB.getRewardDocument(code);
                }
            }
        });
        dialogEnterCode.showScreen();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
