/*
 * Displays an integer as a row of digit Sprites in a RelativeLayout. Each setValue method records
 * the layout and baseline and removes the previous digit sprites. It then turns the value into
 * digit codes and builds one new Sprite per code. Those sprites are aligned right, centered, or
 * laid left to right from x = 1. Every sprite sits with its bottom on baselineY. Ones take a
 * narrower step than other digits. Red state and digit size only choose which AppG bitmap each
 * digit gets.
 */
package com.obmevia.farkle;

import android.view.View;
import android.widget.RelativeLayout;

public class SpriteNumber {
    private static final String TAG = "SpriteNumber";
    private MainActivity mainActivity; private RelativeLayout layoutIBelongTo;
    int digW, digH, dig1W;
    private int baselineY, value;
    /**
     * E.g. digW 40 gives dig1W = 32. Only the spacing after or before a 1 narrows; each sprite is
     * still digW wide.
     */
    private float dig1WScaleFactor = 0.80f; // amount to scale the 1's down
    boolean isRed = false;
    private Sprite[] digitSprites;
    public AppG.DIGIT_SIZE digitSize;
    /**
     * Negative codes keep symbols apart from the digit values 0 to 9 in the arrays passed to
     * AppG.getNameOfDigit.
     */
    public static final int SLASH_VALUE = -1, MINUS_VALUE = -2, H_VALUE = -3, M_VALUE = -4, S_VALUE = -5;
    //-------------------------------------------------------------------------------------------------
    public SpriteNumber(MainActivity mainActivity1, int value1, AppG.DIGIT_SIZE digitSize1) {
        mainActivity = mainActivity1; value = value1;
        digitSize = digitSize1;
        digW = AppG.digitW;
        digH = AppG.digitH;
        if(AppG.DIGIT_SIZE.TINY == digitSize) {
            digW = AppG.digitWTiny;
            digH = AppG.digitHTiny;
        }
        dig1W = (int)(digW * dig1WScaleFactor);
    }
    //-------------------------------------------------------------------------------------------------
    public void setRedState(boolean isRed1) {
        isRed = isRed1;
    }
    //--------------------------------------------------------------------------------------
    private int[] convertSingleIntValueToDigitArray(int value) {
        // Because SLASH_VALUE is -1, an input of -1 always shows a slash, never a minus sign and a
        // one.
        if(value == SLASH_VALUE)
            return new int[]{SLASH_VALUE}; // Special call to display a slash instead
        // E.g. -305 becomes "-305" and then {MINUS_VALUE, 3, 0, 5}.
        char[] arrayCh = ("" + value).toCharArray();
        int len = arrayCh.length;
        int[] array = new int[len];
        for(int i = 0; i < len; i++) {
            if(arrayCh[i] == '-') array[i] = MINUS_VALUE;
            else                  array[i] = Character.getNumericValue(arrayCh[i]);
        }
        return array;
    }
    //--------------------------------------------------------------------------------------
    private int getDigW(int digit) {
        return (1 == digit) ? dig1W : digW;
    }
    //--------------------------------------------------------------------------------------
    private void createSpriteDigitsAndAddDigitsToLayout(int[] nums, int rightX) {
        int len = nums.length;
        if(len == 0) return; // nothing to display
        digitSprites = new Sprite[len];
        int ii = len - 1;
        // Works from the last digit leftward. For {1, 2} with digW 40 and rightX 136, X starts at
        // 96. The 2 is placed there, then X drops by 40 to 56 for the 1. addToLayerAtBase centers
        // each sprite horizontally on X.
        int X = rightX - getDigW(nums[ii]); // start first X pos (from rightX pos onscreen)

        for (int i = 0; i < len; i++) {
            AppG.BM_NAME bmName = AppG.getNameOfDigit(nums[ii], digitSize, isRed);
            digitSprites[i] = new Sprite(mainActivity, layoutIBelongTo, digW, digH, bmName);
            // x coord is L to R, but the order is R to L so we position all our sprites from right to left
            digitSprites[i].addToLayerAtBase(X, baselineY);
            // The step uses the width of the digit just placed, and is skipped after the leftmost
            // one.
            if(ii > 0) X -= getDigW(nums[ii]); // only if not finished
            ii--;
        }
    }
    //--------------------------------------------------------------------------------------
    private void createSpriteDigitsAndAddDigitsToLayoutLeftToRight(int[] nums, int leftX) {
        int len = nums.length;
        digitSprites = new Sprite[len];
        int X = leftX;
        for(int i = 0; i < len; i++) {
            AppG.BM_NAME bmName = AppG.getNameOfDigit(nums[i], digitSize, isRed);
            digitSprites[i] = new Sprite(mainActivity, layoutIBelongTo, digW, digH, bmName);
            // Left edges run from X; e.g. from 1 with {1, 2} and digW 40, the 1 is at x 1 and the
            // 2 at x 33.
            digitSprites[i].addToLayerAtBaseLeft(X, baselineY);
            X += getDigW(nums[i]);
        }
    }
    //--------------------------------------------------------------------------------------
    public void setValueAndRightAlignDisplay(RelativeLayout layout1, int rightX, int baselineY1, int value1) {
        try {
            // Any exception is only printed, so the display can be left with some digits built and
            // others missing.
            layoutIBelongTo = layout1; baselineY = baselineY1; value = value1;
            // Old sprites leave their layout; a new set of sprites is created on every call.
            removeDigits(); // remove all old digit sprites if any exist
            int[] nums = convertSingleIntValueToDigitArray(value1);
            createSpriteDigitsAndAddDigitsToLayout(nums, rightX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //--------------------------------------------------------------------------------------
    public void setValueAndLeftAlignDisplay(RelativeLayout layout1, int baselineY1, int value1) {
        try {
            layoutIBelongTo = layout1; baselineY = baselineY1; value = value1;
            removeDigits(); // remove all old digit sprites if any exist
            int[] nums = convertSingleIntValueToDigitArray(value1);
            // Left-aligned numbers always start at x = 1 in the layout.
            createSpriteDigitsAndAddDigitsToLayoutLeftToRight(nums, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //--------------------------------------------------------------------------------------
    public void setValueAndDisplay(RelativeLayout layout1, int centerX, int baselineY1, int value1) {
        try {
            layoutIBelongTo = layout1; baselineY = baselineY1; value = value1;
            removeDigits(); // remove all old digit sprites if any exist
            int[] nums = convertSingleIntValueToDigitArray(value1);
            // E.g. {1, 2} with digW 40 is 32 + 40 = 72 wide, so centerX 100 gives rightX 136.
            int rightX = centerX + (getWidthOfNumber(nums) >> 1);
            createSpriteDigitsAndAddDigitsToLayout(nums, rightX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //--------------------------------------------------------------------------------------
    private int getWidthOfNumber(int[] nums) {
        int totalW = 0;
        for (int i = 0; i < nums.length; i++)
            totalW += getDigW(nums[i]);
        return totalW;
    }
    //--------------------------------------------------------------------------------------
    public void removeDigits() {
        try {
            // Each sprite removes itself from the layout it was built with, even if a later call
            // has already replaced layoutIBelongTo. The array is kept, so a repeat call repeats
            // the removals.
            if (digitSprites == null) return;
            for (int i = 0; i < digitSprites.length; i++) {
                if (digitSprites[i] != null) digitSprites[i].removeFromLayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideDigits() {
        try {
            if (digitSprites == null) return;
            for (int i = 0; i < digitSprites.length; i++) {
                // GONE keeps the sprites in the layout; the next setValue call removes them.
                if (digitSprites[i] != null) digitSprites[i].setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
