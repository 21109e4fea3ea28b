package com.obmevia.farkle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The arcade round list: one row per round, the banked score in digit images, the farkle image
 * for a farkled round (0) and an empty row for a round not played yet (-1).
 */
public class AdapterGameScores extends BaseAdapter {
    private MainActivity mainActivity;
    private int[] scores = new int[0];

    /** Digit slots of a score row, left to right; the same ids are in both score row layouts. */
    private static final int[] DIGIT_VIEW_IDS = { R.id.scoreDigit1, R.id.scoreDigit2, R.id.scoreDigit3,
            R.id.scoreDigit4, R.id.scoreDigit5, R.id.scoreDigit6 };

    public AdapterGameScores(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /** Reloads the ten round scores from AppRMS. */
    public void updateScores() {
        scores = AppRMS.getScoreForEachRound();
    }

    @Override
    public int getCount() {
        return scores.length;
    }

    @Override
    public Object getItem(int i) {
        return scores[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = (view != null) ? view : LayoutInflater.from(mainActivity).inflate(R.layout.item_game_score, viewGroup, false);
        int score = scores[position];
        if (score < 0) {
            // round not played yet
            v.findViewById(R.id.scoreFarkleIV).setVisibility(View.GONE);
            setDigits(v, "", false);
        } else {
            showScore(v, score);
        }
        return v;
    }

    /**
     * Shows score on a score row: the farkle image for 0, else its digits, red with the minus sign
     * when negative.
     */
    static void showScore(View v, int score) {
        ImageView farkleIV = v.findViewById(R.id.scoreFarkleIV);
        if (0 == score) {
            farkleIV.setVisibility(View.VISIBLE);
            setDigits(v, "", false);
        } else {
            farkleIV.setVisibility(View.GONE);
            setDigits(v, "" + Math.abs(score), score < 0);
        }
    }

    private static void setDigits(View v, String digits, boolean negative) {
        ImageView minusIV = v.findViewById(R.id.scoreMinusIV);
        if (minusIV != null) {
            minusIV.setVisibility(negative ? View.VISIBLE : View.GONE);
        }
        // the digits fill the leftmost slots; the row centres what is shown
        int[] arr = AppUtils.convertIntoArrayOfInts(digits);
        for (int i = 0; i < DIGIT_VIEW_IDS.length; i++) {
            ImageView digitIV = v.findViewById(DIGIT_VIEW_IDS[i]);
            if (i < arr.length) {
                AppG.BM_NAME digitName = AppG.getNameOfDigit(arr[i], AppG.DIGIT_SIZE.MEDIUM, negative);
                digitIV.setImageResource(AppG.getResourceIdForBM(digitName.ordinal()));
                digitIV.setVisibility(View.VISIBLE);
            } else {
                digitIV.setVisibility(View.GONE);
            }
        }
    }
}
