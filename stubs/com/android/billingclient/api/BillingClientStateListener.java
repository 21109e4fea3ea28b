/** Stand-in for Play Billing 4.x's BillingClientStateListener: told when the connection to the store is set up or lost (not the real library). */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
