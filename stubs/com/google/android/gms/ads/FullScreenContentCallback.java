/**
 * Stand-in for Google Mobile Ads' FullScreenContentCallback: what a full-screen ad reports while it
 * is shown; override the events you need (not the real SDK).
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
