/*
 * Draws a horizontal bar with a full-height disc at each end, sized by the constructor's width and
 * height, and adds or removes itself in a RelativeLayout with center or bottom-center anchoring.
 * No bitmap is used in the drawing.
 */
package com.obmevia.farkle;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class SpriteLine extends AppCompatImageView {
    //-------------------------------------------------------------------------------------------------
    private static final String TAG = "Sprite";
    private RelativeLayout layoutIBelongTo;
    private RelativeLayout.LayoutParams imParams;
    private MainActivity mainActivity;
    private int lineH, myW, myH;
    private AppG.BM_NAME bmName;

    //-------------------------------------------------------------------------------------------------
    public SpriteLine(MainActivity mainActivity1, RelativeLayout layout1, int width, int height) {
        super(mainActivity1);
        mainActivity = mainActivity1;
        myW = width;
        myH = height;
        // The bar is half the view's height; e.g. height 20 gives lineH 10.
        lineH = myH >> 1;
        imParams = new RelativeLayout.LayoutParams(width, height); // my size, not layout size
        layoutIBelongTo = layout1;
    }
    //-------------------------------------------------------------------------------------------------
    public void addToLayer(int X, int Y, int visibleState) {
        this.setVisibility(visibleState);
        // No detach step here, so the view must not already have a parent when added.
        layoutIBelongTo.addView(this, imParams); // will be myW,H based
        setX(X - (myW >> 1));
        setY(Y - (myH >> 1));
    }

    public void addToLayerAtBase(int X, int Y) { // is visible
        this.setVisibility(VISIBLE);
        layoutIBelongTo.addView(this, imParams); // will be myW,H based
        setX(X - (myW >> 1));
        setY(Y - myH);
    }

    public void removeFromLayer() {
        layoutIBelongTo.removeView(this);
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        // Line body with round caps at both ends
        canvas.drawRect(new Rect(0, (myH>>1)-(lineH>>1), myW, (myH>>1)-(lineH>>1) + lineH), AppG.paintDiceLine);
        // Each end is a full 360° disc of diameter myH, twice the bar's thickness. With height 20
        // and width 100, the bar spans y 5 to 15, and the discs fill x 0 to 20 and x 80 to 100.
        canvas.drawArc(new RectF(0, 0, myH, myH), 0, 360, true, AppG.paintDiceLine);
        canvas.drawArc(new RectF(myW-myH, 0, myW, myH), 0, 360, true, AppG.paintDiceLine);
    }
}
