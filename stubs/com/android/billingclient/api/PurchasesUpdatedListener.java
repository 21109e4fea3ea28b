/** Stand-in for Play Billing 4.x's PurchasesUpdatedListener: told how a purchase flow ended (not the real library). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
