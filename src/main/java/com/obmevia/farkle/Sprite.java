/*
 * Shows one named bitmap from AppG as a fixed-size image view inside a RelativeLayout. It also
 * moves and animates that view. The add methods anchor the sprite by its center, its bottom edge
 * or its upper-left corner. The animation methods mostly drive the view's property animator and
 * run a Runnable when the animation ends. The fade in-then-out chains report their caller-supplied
 * order number to the registered SpriteListener once the fade-out completes. The blink scales the
 * view up and back down for two cycles, tracked by blinkCount.
 */
package com.obmevia.farkle;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class Sprite extends AppCompatImageView {
    //-------------------------------------------------------------------------------------------------
    private static final String TAG = "Sprite";
    /**
     * Layout used by every add method and by removeFromLayer; after setParentLayout swaps it,
     * removeFromLayer removes from the new layout, not necessarily the one the sprite was added
     * to.
     */
    private RelativeLayout layoutIBelongTo;
    /**
     * One params object, built once at construction, is reused on every add, so the sprite always
     * takes the constructor's width and height whatever its layout's size.
     */
    private RelativeLayout.LayoutParams imParams;
    private MainActivity mainActivity;
    private int myW;
    private int myH;

    private AppG.BM_NAME bmName;
    private int blinkCount = 0;
    private SpriteListener spriteListener;

    //-------------------------------------------------------------------------------------------------
    public Sprite(MainActivity mainActivity1, RelativeLayout layout1, int width, int height, AppG.BM_NAME bmName1) {
        super(mainActivity1);
        mainActivity = mainActivity1;
        bmName = bmName1;
        myW = width;
        myH = height;
        imParams = new RelativeLayout.LayoutParams(width, height); // my size, not layout size
        layoutIBelongTo = layout1;
    }

    //-------------------------------------------------------------------------------------------------
    public void setParentLayout(RelativeLayout layoutIBelongTo1) {
        layoutIBelongTo = layoutIBelongTo1;
    }

    public void setSpriteListener(SpriteListener listener) {
        spriteListener = listener;
    }
    //-------------------------------------------------------------------------------------------------
    public void addToLayer(int X, int Y, int visibleState) {
        this.setVisibility(visibleState);
        // ViewGroup.addView throws IllegalStateException for a view that already has a parent, so
        // detaching first lets addToLayer re-add a sprite; the other add methods skip this and
        // need a sprite with no parent.
        if (this.getParent() != null) {
            // Disconnect from current parent if necessary
            ((ViewGroup) this.getParent()).removeView(this);
        }
        // X,Y is the center of the sprite, so shift left and up by half the size
        layoutIBelongTo.addView(this, imParams); // will be myW,H based
        // Position is set after adding; e.g. width 60 and X 200 give x = 200 - 30 = 170. The shift
        // rounds down for odd sizes (61 also gives 30).
        setX(X - (myW >> 1));
        setY(Y - (myH >> 1));
    }
    //-------------------------------------------------------------------------------------------------

    public void setSpriteCenteredOnLocation(int X, int Y) {
        setX(X - (myW >> 1));
        setY(Y - (myH >> 1));
    }

    public void addToLayerAtBase(int X, int Y) { // is visible
        this.setVisibility(VISIBLE);
        layoutIBelongTo.addView(this, imParams); // will be myW,H based
        setX(X - (myW >> 1));
        // Centered horizontally on X with the bottom edge on Y, e.g. height 50 and Y 300 put the
        // top at 250.
        setY(Y - myH);
    }

    public void addToLayerAtBaseLeft(int X, int Y) { // is visible
        this.setVisibility(VISIBLE);
        layoutIBelongTo.addView(this, imParams); // will be myW,H based
        setX(X);
        setY(Y - myH);
    }

    public void addToLayerUL(int X, int Y, int visibleState) { // U left
        this.setVisibility(visibleState);
        layoutIBelongTo.addView(this, imParams); // myW,H based
        setX(X);
        setY(Y);
    }

    public void removeFromLayer() {
        layoutIBelongTo.removeView(this);
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the AppG bitmap is painted at the view's top-left,
        // whatever drawable the ImageView holds.
        AppG.drawBitmap(canvas, bmName, 0, 0);
    }

    //=================================================================================================
    //----- animations
    public void cancelAnimations() {
        // Cancelling the property animator skips pending withEndAction runnables, so onDone
        // callbacks and listener reports never fire; clearAnimation stops the XML-loaded
        // animations started below.
        animate().cancel();
        clearAnimation();
    }

    public void animateToDest(int toX, int toY, long toDur, Runnable onDone) {
        // Animates translation, the same value setX and setY write (x = left + translation), so
        // the sprite ends centered on (toX, toY) measured from its layout left and top.
        animate().translationX(toX - (myW >> 1)).translationY(toY - (myH >> 1)).setDuration(toDur).withEndAction(onDone).start();
    }

    public void animateToDest(int toX, int toY, long toDur, TimeInterpolator accelerate, Runnable onDone) {
        animate().translationX(toX - (myW >> 1)).translationY(toY - (myH >> 1)).setDuration(toDur).setInterpolator(accelerate).withEndAction(onDone).start();
    }

    public void animateFadeIn(long toDur, Runnable onDone) {
        animate().alpha(1.0f).setDuration(toDur).withEndAction(onDone).start(); // Alpha range 0-1
    }

    public void animateFadeInDriftUp(long toDur, Runnable onDone) {
        // translationYBy is relative, so each call raises the sprite by a further 20% of
        // AppG.steamH from wherever it currently is.
        animate().alpha(1.0f).setDuration(toDur).translationYBy(-(AppG.steamH * .20f)).withEndAction(onDone).start(); // Alpha range 0-1
    }

    public void animateFadeOut(long toDur, Runnable onDone) {
        animate().alpha(0.0f).setDuration(toDur).withEndAction(onDone).start(); // Alpha range 0-1
    }

    public void animateSlowContinuousFadeInAndOut() {
        Animation anim = AnimationUtils.loadAnimation(mainActivity,  R.anim.fade_in_out_lighthouse);
        startAnimation(anim);
    }

    public void animateFastContinuousFadeInAndOut() { // Candle Flicker
        Animation anim = AnimationUtils.loadAnimation(mainActivity, R.anim.candle_flicker );
        startAnimation(anim);
    }
    /**
     * Fades in from the current alpha, then fades out. The listener is read only when the fade-out
     * ends, so one set mid-animation still receives ANIMATION_ORDER.
     */
    public void animateFadeInOut(long fadeInDurationMs, long fadeOutDurationMs, final int ANIMATION_ORDER) {
        animateFadeIn(fadeInDurationMs, new Runnable() { @Override public void run() {
            // Animate out after the in anim is done...
            animateFadeOut(fadeOutDurationMs, new Runnable() { @Override public void run() {
                // Once fadeout is complete
                if (    spriteListener != null)
                        spriteListener.onAnimationEnd(ANIMATION_ORDER);
                }
            });
        }});
    }
    public void animateFadeInOutDriftUp(long fadeInDurationMs, long fadeOutDurationMs, final int ANIMATION_ORDER) {
        animateFadeInDriftUp(fadeInDurationMs, new Runnable() { @Override public void run() {
            // Animate out after the in anim is done...
            animateFadeOut(fadeOutDurationMs, new Runnable() { @Override public void run() {
                // Once fadeout is complete
                if(spriteListener != null)
                    spriteListener.onAnimationEnd(ANIMATION_ORDER);
                }
            });
        }});
    }

    public void animateBlink() {
        blinkCount = 0;
        animateAttentionBlinkCycle();
    }

    private void animateAttentionBlinkCycle() {
        // One cycle grows to 110% in 170 ms and shrinks back in 170 ms, scaling about the view's
        // pivot; each next step starts only from the previous end action.
        animate().scaleX(1.10f).scaleY(1.10f).setDuration(170).withEndAction(new Runnable() { @Override public void run() {
            animate().scaleX(1.0f).scaleY(1.0f).setDuration(170).withEndAction(new Runnable() { @Override public void run() {
                onBlinkDown();
            }}).start();
        }}).start();
    }

    private void onBlinkDown() {
        // From animateBlink: count 0 runs a second cycle and becomes 1; count 1 resets to 0 and
        // stops, giving two cycles, about 680 ms in all.
        if (blinkCount < 1) {// Two full blinks
            blinkCount += 1;
            animateAttentionBlinkCycle();
        } else {
            blinkCount = 0;
        }
    }
}
