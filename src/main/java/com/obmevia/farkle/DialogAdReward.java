/*
 * Shows a popup that announces a reward with an image for its type and an animated count of up to
 * three digit images. Callers set the type and count with setReward before calling showScreen.
 * showScreen builds the popup, sets the reward image, shows the window and plays the award sound.
 * The digits are filled in 300 ms later through a Handler. The claim button closes the popup and
 * then calls the OK listener.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogAdReward implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private MainActivity mainActivity;
    private DialogOKCancelListener okListener = null;

    private DialogOKCancelListener cancelListener = null;

    private AlertDialog dialogOKCancel;
    private View viewDialog;

    /**
     * These defaults apply when setReward is never called: a reward of one gem.
     */
    private Global.REWARD_TYPE rewardType = Global.REWARD_TYPE.GEM;
    private int numRewarded = 1;

    public DialogAdReward(MainActivity act) {
        mainActivity = act;
    }

    public void showScreen() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();

        dialogBuilder.setCancelable(true);
        viewDialog = inflater.inflate(R.layout.dialog_ad_reward, null);

        TextView tvTitle = (TextView) viewDialog.findViewById(R.id.titleText);
        tvTitle.setTypeface(AppG.tfUITiny);

        ImageView dialogClaimButtonIV = (ImageView) viewDialog.findViewById(R.id.dialogClaimButtonIV);
        dialogClaimButtonIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dismiss comes before the OK listener, so the listener runs with the popup
                // already closing.
                AppSound.play(AppSound.sClick);
                if (dialogOKCancel != null)
                    dialogOKCancel.dismiss();
                if (okListener != null)
                    okListener.onDismisListener();
            }
        });

        // This runs before the popup is created, yet only the image is set here; the digit update
        // is scheduled and lands after show().
        showRewardGraphic(viewDialog, rewardType, numRewarded);
        dialogBuilder.setView(viewDialog);
        dialogOKCancel = dialogBuilder.create();

        dialogOKCancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOKCancel.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        dialogOKCancel.setOnCancelListener(this);
        dialogOKCancel.setOnDismissListener(this);
        dialogOKCancel.show();

        // The sound starts right after show(), ahead of the delayed digit update.
        AppSound.play(AppSound.sAward);

    }


    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public void setOkListener(DialogOKCancelListener listener) {
        okListener = listener;
    }

    public void setCancelListener(DialogOKCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * The values are only stored and take effect on the next showScreen, so calling this after
     * showScreen leaves an open popup unchanged.
     */
    public void setReward(Global.REWARD_TYPE type, int numAwarded) {
        rewardType = type;
        numRewarded = numAwarded;
    }

    /**
     * Five reward types each map to an image. Any other value, null included, hides the image and
     * returns before the digits are scheduled, so the digit views keep their layout state.
     */
    public void showRewardGraphic(final View viewDialog, Global.REWARD_TYPE rewardType, final int numAwarded) {
        try {
            ImageView adRewardIV = (ImageView) viewDialog.findViewById(R.id.adRewardIV);
            if (adRewardIV == null) return;

            if (Global.REWARD_TYPE.GEM == rewardType) {
                adRewardIV.setImageResource(R.drawable.gems_earned);
            } else if (Global.REWARD_TYPE.FLAG == rewardType) {
                adRewardIV.setImageResource(R.drawable.flags_earned);

            } else if (Global.REWARD_TYPE.TOKEN == rewardType) {
                adRewardIV.setImageResource(R.drawable.play_token);

            } else if (Global.REWARD_TYPE.HARPOON == rewardType) {
                adRewardIV.setImageResource(R.drawable.harpoon);

            } else if (Global.REWARD_TYPE.CANNON == rewardType) {
                adRewardIV.setImageResource(R.drawable.cannon);

            } else {
                // Unknown reward
                adRewardIV.setVisibility(View.GONE);
                return;
            }
            // new Handler() binds to the calling thread's Looper. When showScreen is called on the
            // UI thread, the Runnable updates the views on that same thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNumAwardedDisplay(viewDialog, numAwarded);
                }
            }, 300);
        } catch (Exception exc) {
            // Any failure here is printed and swallowed, and showScreen goes on to show the popup.
            exc.printStackTrace();
        }
    }

    /**
     * Up to three digits: 100 gives 1, 0 and 0, 25 hides the hundreds and gives tens 2 and ones 5,
     * and 7 shows only 7. The digits start at 20% size and grow to full size over 600 ms with an
     * overshoot.
     */
    private void updateNumAwardedDisplay(final View viewDialog, final int numEarned) {
        try {
            // Display the number awarded
            final ImageView numEarnedDigitHundreds = (ImageView) viewDialog.findViewById(R.id.numEarnedDigitHundreds);
            final ImageView numEarnedDigitTens = (ImageView) viewDialog.findViewById(R.id.numEarnedDigitTens);
            final ImageView numEarnedDigitOnes = (ImageView) viewDialog.findViewById(R.id.numEarnedDigitOnes);
            if ((numEarnedDigitHundreds == null) || (numEarnedDigitTens == null) || (numEarnedDigitOnes == null)) {
                return;
            }

            // Integer division splits the count: for 125, 125/100 = 1, (125/10)%10 = 2 and 125%10
            // = 5. The split assumes 0 to 999, because 1000 gives a hundreds value of 10.
            int hundreds = numEarned / 100;
            int tens = (numEarned / 10) % 10;
            int ones = numEarned % 10;
            if (hundreds > 0) {
                numEarnedDigitHundreds.setImageResource(AppG.getResourceIdForBM(hundreds));
                numEarnedDigitHundreds.setScaleX(0.2f);
                numEarnedDigitHundreds.setScaleY(0.2f);
                numEarnedDigitHundreds.setVisibility(View.VISIBLE);
            } else {
                numEarnedDigitHundreds.setVisibility(View.GONE);
            }
            // The tens digit is kept whenever hundreds is shown, so 105 shows 1, 0 and 5 rather
            // than dropping the middle zero.
            if (tens > 0 || hundreds > 0) {
                numEarnedDigitTens.setImageResource(AppG.getResourceIdForBM(tens));
                numEarnedDigitTens.setScaleX(0.2f);
                numEarnedDigitTens.setScaleY(0.2f);
                numEarnedDigitTens.setVisibility(View.VISIBLE);
            } else {
                numEarnedDigitTens.setVisibility(View.GONE);
            }

            // The ones digit is always shown, so a count of 0 displays a single 0.
            numEarnedDigitOnes.setImageResource(AppG.getResourceIdForBM(ones));
            numEarnedDigitOnes.setScaleX(0.2f);
            numEarnedDigitOnes.setScaleY(0.2f);
            numEarnedDigitOnes.setVisibility(View.VISIBLE);

            // play a fancy animation!
            numEarnedDigitHundreds.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(600)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
            // Each digit runs its own 600 ms scale animation. A digit set to GONE above is
            // animated as well, but it takes no space and shows nothing.
            numEarnedDigitTens.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(600)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
            numEarnedDigitOnes.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(600)
                    .setInterpolator(new OvershootInterpolator())
                    .start();

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


}
