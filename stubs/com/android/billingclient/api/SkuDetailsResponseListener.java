/** Stand-in for Play Billing 4.x's SkuDetailsResponseListener: gets the products a query found (not the real library). */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
