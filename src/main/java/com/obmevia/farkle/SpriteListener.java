/*
 * Callback base that receives the id reported when a Sprite fade in-out chain finishes.
 */
package com.obmevia.farkle;

public abstract class SpriteListener {
    SpriteListener() {}

    public abstract void onAnimationEnd(int ANIMATION_ID);
}
