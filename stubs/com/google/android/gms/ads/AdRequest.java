/** Stand-in for Google Mobile Ads' AdRequest: an empty request; every load with it succeeds (not the real SDK). */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
