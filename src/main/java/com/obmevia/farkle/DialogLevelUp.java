/*
 * Shows a level-up dialog that announces the user's new level and the reward for reaching it,
 * drawn as an icon plus a count built from digit images. A caller may call setReward and
 * setOkListener, then calls showScreen, which inflates the layout, fills the texts, picks the
 * reward icon and shows the dialog. The reward count is written into the digit views 300 ms later
 * through a Handler, on the view already inflated. Every way of closing the dialog ends in
 * onDismiss, which forwards to the optional listener.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogLevelUp implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {
    private MainActivity mainActivity;
    /**
     * Stays null until showScreen creates the dialog, which is why the Claim click handler checks
     * it before dismissing.
     */
    private AlertDialog dialogLevelUp = null;
    private View viewDialog;
    private DialogOKCancelListener okListener = null;

    /**
     * This default, and a count of 1, are shown unless setReward runs before showScreen, since
     * showScreen reads both fields when it builds the view.
     */
    private Global.REWARD_TYPE rewardType = Global.REWARD_TYPE.GEM;
    private int numRewarded = 1;

    public DialogLevelUp(MainActivity act) {
        this.mainActivity = act;
    }

    public void showScreen() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();

        // Back presses and outside taps cancel the dialog, and Android dismisses after a cancel,
        // so onDismiss runs however the dialog closes.
        alertDialogBuilder.setCancelable(true);

        viewDialog = inflater.inflate(R.layout.dialog_level_up, null);

        Button OKBTN = (Button) viewDialog.findViewById(R.id.dialogLevelUpClaim);

        // Claim only plays a sound and dismisses; anything that follows the claim reaches the
        // caller through onDismiss and okListener.
        OKBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSound.play(AppSound.sClick);
                if (dialogLevelUp != null) {
                    dialogLevelUp.dismiss();
                }
            }
        });

        TextView tv = (TextView) viewDialog.findViewById(R.id.levelTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView) viewDialog.findViewById(R.id.levelText);
        tv.setTypeface(AppG.tfUITiny);
        // The level is turned into a String first because TextView.setText(int) would treat the
        // number as a string resource ID.
        tv.setText(AppRMS.getUserLevel() + "");

        tv = (TextView) viewDialog.findViewById(R.id.congratulationsTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView) viewDialog.findViewById(R.id.levelUpTV);
        tv.setTypeface(AppG.tfUITiny);

        tv = (TextView) viewDialog.findViewById(R.id.youHaveReachedTV);
        tv.setTypeface(AppG.tfUITiny);
        tv.setText(mainActivity.getString(R.string.YOU_HAVE_LEVELED, AppRMS.getUserLevel()));

        // Runs before the dialog is created; the digit images are filled in later on this same
        // inflated view, so they appear after the dialog is shown.
        showRewardGraphic(viewDialog, rewardType, numRewarded);

        alertDialogBuilder.setView(viewDialog);

        dialogLevelUp = alertDialogBuilder.create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialogLevelUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLevelUp.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

        dialogLevelUp.setOnCancelListener(this);

        dialogLevelUp.setOnDismissListener(this);

        dialogLevelUp.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no listener set, closing the dialog has no further effect.
        if (okListener != null) {
            okListener.onDismisListener();
        }
    }

    /**
     * Sets the reward shown in the dialog.
     * @param rewardType the reward type
     * @param numRewarded number rewarded
     */
    public void setReward(Global.REWARD_TYPE rewardType, int numRewarded) {
        this.rewardType = rewardType;
        this.numRewarded = numRewarded;
    }

    /**
     * Must be set before the dialog closes, since onDismiss reads the field only at that moment.
     */
    public void setOkListener(DialogOKCancelListener okListener) {
        this.okListener = okListener;
    }

    /**
     * Picks the icon for the reward type; any other type hides the icon and returns before the
     * count is scheduled, so no digits are written.
     */
    public void showRewardGraphic(final View rootView, Global.REWARD_TYPE rewardType, final int numAwarded) {
        try {
            ImageView iv = (ImageView) rootView.findViewById(R.id.adRewardIV);

            // A layout without the icon view gets neither icon nor count.
            if (iv == null) {
                return;
            }

            if (Global.REWARD_TYPE.GEM == rewardType) {
                iv.setImageResource(R.drawable.gems_earned);
            } else if (Global.REWARD_TYPE.FLAG == rewardType) {
                iv.setImageResource(R.drawable.flags_earned);
            } else if (Global.REWARD_TYPE.TOKEN == rewardType) {
                iv.setImageResource(R.drawable.play_token);
            } else if (Global.REWARD_TYPE.HARPOON == rewardType) {
                iv.setImageResource(R.drawable.harpoon);
            } else if (Global.REWARD_TYPE.CANNON == rewardType) {
                iv.setImageResource(R.drawable.cannon);
            } else {
                iv.setVisibility(View.GONE);
                return;
            }

            // A Handler made with no arguments binds to the calling thread's Looper, so this must
            // be called on a thread that has one, such as the UI thread; the Runnable then runs
            // there after 300 ms.
            Handler h = new Handler();

            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNumAwardedDisplay(rootView, numAwarded);
                }
            }, 300);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the dialog is still shown without the
            // reward graphic.
            e.printStackTrace();
        }
    }

    /**
     * Writes n's decimal digits right-aligned into three image slots, hiding the leading slots
     * that are not needed.
     */
    private void updateNumAwardedDisplay(View root, int n) {
        try {
            ImageView ivHundreds = (ImageView) root.findViewById(R.id.numEarnedDigitHundreds);
            ImageView ivTens = (ImageView) root.findViewById(R.id.numEarnedDigitTens);
            ImageView ivOnes = (ImageView) root.findViewById(R.id.numEarnedDigitOnes);

            // If the layout lacks any of the three slots, no digit is drawn.
            if (ivHundreds == null || ivTens == null || ivOnes == null) {
                return;
            }

            // For n = 42 the string is "42", of length 2, so the hundreds slot is hidden, tens
            // shows 4 and ones shows 2.
            String str = "" + n;
            int[] digits = AppUtils.convertIntoArrayOfInts(str);

            // show one image per digit, hiding the unused leading ones
            if (3 == str.length()) {
                ivHundreds.setImageResource(AppG.getResourceIdForBM(digits[0]));
                ivTens.setImageResource(AppG.getResourceIdForBM(digits[1]));
                ivOnes.setImageResource(AppG.getResourceIdForBM(digits[2]));
            } else if (2 == str.length()) {
                ivHundreds.setVisibility(View.GONE);
                ivTens.setImageResource(AppG.getResourceIdForBM(digits[0]));
                ivOnes.setImageResource(AppG.getResourceIdForBM(digits[1]));
            } else if (1 == str.length()) {
                ivHundreds.setVisibility(View.GONE);
                ivTens.setVisibility(View.GONE);
                ivOnes.setImageResource(AppG.getResourceIdForBM(digits[0]));
            }
        } catch (Exception e) {
            // Failures are printed and ignored, leaving the slots as they were.
            e.printStackTrace();
        }
    }

    private void updateNumAwardedDisplayOLD(View root, int n) {
        try {
            ImageView ivTens = (ImageView) root.findViewById(R.id.numEarnedDigitTens);
            ImageView ivOnes = (ImageView) root.findViewById(R.id.numEarnedDigitOnes);

            if (ivTens == null || ivOnes == null) {
                return;
            }

            int tens = n / 10;
            int ones = n % 10;

            if (tens > 0) {
                ivTens.setImageResource(AppG.getResourceIdForBM(tens));
                ivTens.setScaleX(0.2f);
                ivTens.setScaleY(0.2f);
                ivTens.setVisibility(View.VISIBLE);
            } else {
                ivTens.setVisibility(View.GONE);
            }

            ivOnes.setImageResource(AppG.getResourceIdForBM(ones));
            ivOnes.setScaleX(0.2f);
            ivOnes.setScaleY(0.2f);
            ivOnes.setVisibility(View.VISIBLE);

            ivTens.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(600)
                    .setInterpolator(new OvershootInterpolator())
                    .start();

            ivOnes.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(600)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
