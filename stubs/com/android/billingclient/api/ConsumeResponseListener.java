/** Stand-in for Play Billing 4.x's ConsumeResponseListener: told how consuming a purchase went (not the real library). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
