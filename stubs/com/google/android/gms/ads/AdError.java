/** Stand-in for Google Mobile Ads' AdError: only a type here, as the stand-in ads never fail (not the real SDK). */
package com.google.android.gms.ads;

public class AdError {
}
