/**
 * Stand-in for Play Billing 4.x's BillingClient: a local store holding the app's five flag packs
 * with a price each, which answers every purchase flow "cancelled", so nothing is ever paid. Only
 * code among the tests may set paid; a paid flow makes an owned purchase that consumeAsync removes
 * and queryPurchasesAsync lists. Answers come on the main thread, as the real library's do
 * (not the real library).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    /** Answer to consuming a token that is not owned; the app never names it. */
    private static final int ITEM_NOT_OWNED = 8;

    /** The store's products, sku to display price. */
    private static final Map<String, String> products = new LinkedHashMap<>();

    static {
        products.put("10flags", "$0.99");
        products.put("25flags", "$1.99");
        products.put("100flags", "$4.99");
        products.put("250flags", "$9.99");
        products.put("1000flags", "$29.99");
    }

    /** Bought and not yet consumed, kept for the process like the store keeps them for the user. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** Nothing here sets it: code among the tests alone may, to try a paid purchase. */
    private static boolean paid = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready = false;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        // Every product of this store is an in-app one.
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            String price = products.get(sku);
            if (price != null && SkuType.INAPP.equals(params.skuType)) {
                found.add(new SkuDetails(sku, price));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        final boolean isPaid = paid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPaid) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                    return;
                }
                Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(),
                        Purchase.PurchaseState.PURCHASED);
                ownedPurchases.add(purchase);
                List<Purchase> bought = new ArrayList<>();
                bought.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.OK, ""), bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        Purchase owned = null;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                owned = purchase;
            }
        }
        final BillingResult result;
        if (owned != null) {
            ownedPurchases.remove(owned);
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(ITEM_NOT_OWNED, "Item not owned");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            owned.addAll(ownedPurchases);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
            }
        });
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
