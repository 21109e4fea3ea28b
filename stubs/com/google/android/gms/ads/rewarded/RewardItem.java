/** Stand-in for Google Mobile Ads' RewardItem: only a type here, handed to the reward listener (not the real SDK). */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
