/** Stand-in for Google Mobile Ads' InitializationStatus: only a type here, nothing reads it (not the real SDK). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
