/** Stand-in for Google Mobile Ads' LoadAdError: only a type here, as stand-in loads always succeed (not the real SDK). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
