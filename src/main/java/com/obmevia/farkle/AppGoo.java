/*
 * Sells flag packs through Play Billing and manages Play Games sign-in for the main activity. The
 * constructor connects the billing client, and each successful setup reruns both the product
 * query, which caches prices and SKU details, and the purchase query. A purchase reported by
 * onPurchasesUpdated or found by queryPurchases is kept only when PURCHASED. It is then mapped
 * from its token to its SKU and consumed, and flags are awarded only when the consume response
 * arrives. Billing requests go through executeServiceRequest, which reconnects first when the
 * connected flag is false. Sign-in state is the held account, and setSignedInFlag pushes changes
 * to the lobby screen.
 */
package com.obmevia.farkle;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The constructor registers this object as the billing client's purchase listener, so results of
 * launchBillingFlow arrive in onPurchasesUpdated.
 */
public class AppGoo implements PurchasesUpdatedListener {

    /**
     * These product IDs are sent to querySkuDetailsAsync and compared against getSku() results;
     * each maps to one PRODUCT value and one flag count.
     */
    private static final String SKU_FLAGS_10 = "10flags";
    private static final String SKU_FLAGS_25 = "25flags";
    private static final String SKU_FLAGS_100 = "100flags";
    private static final String SKU_FLAGS_250 = "250flags";
    private static final String SKU_FLAGS_1000 = "1000flags";

    private static final String TAG = "AppGoo";

    /**
     * Constant order is the index into priceStrings and numFlagsForProduct, so FLAGS10 is 0 and
     * FLAGS1000 is 4; reordering constants would pair products with the wrong price and count.
     */
    public enum PRODUCT {
        FLAGS10,
        FLAGS25,
        FLAGS100,
        FLAGS250,
        FLAGS1000
    }

    /**
     * Holds one display price per PRODUCT ordinal. Entries stay empty until a product query
     * succeeds and are overwritten by each later success. Its length of five is what
     * getNumProducts reports.
     */
    public String[] priceStrings = {"","","","","",};

    /**
     * Flag counts by PRODUCT ordinal, e.g. numFlagsForProduct[FLAGS100.ordinal()] is 100, matching
     * the literals awardUserFlagsForSku passes.
     */
    public int[] numFlagsForProduct = {10, 25, 100, 250, 1000};

    /**
     * Null until the first successful product query; each later success replaces it with a fresh
     * list of every returned SkuDetails.
     */
    List<SkuDetails> mSkuDetailsList = null;

    private MainActivity mainActivity;

    private BillingClient billingClient;
    /**
     * True from an OK setup until a disconnect callback; executeServiceRequest reads it to choose
     * between running a request now and reconnecting first.
     */
    private boolean mIsServiceConnected;

    /**
     * Maps purchase token to SKU. handlePurchase fills it before consuming, so the consume
     * callback, which only receives the token, can find what to award; created lazily.
     */
    private HashMap<String,String> purchasedStuffHash = null;

    /**
     * Tokens already scheduled for consumption. The set is never cleared, so each token is
     * scheduled at most once for the life of this object, even when both a purchase update and a
     * purchase query report it.
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * Non-null exactly when the player counts as signed in; getIsSignedIn tests only this.
     */
    private GoogleSignInAccount mGoogleSignInAccount = null;

    public AppGoo(MainActivity mainActivity_) {
        this.mainActivity = mainActivity_;

        // Establish connection to billing client
        // Register a listener for purchase events - set to this object
        billingClient = BillingClient.newBuilder(mainActivity_)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Passing null means a successful setup only runs the product and purchase queries.
        startServiceConnection(null);
    }

    public int getNumProducts() {
        return priceStrings.length;
    }

    /**
     * Connects the billing client. On an OK setup it marks the service connected, runs
     * executeOnSuccess, then refreshes products and purchases. The pending runnable runs before
     * the product query is issued, so a purchase flow started across a reconnect uses SKU details
     * cached earlier. Any other setup code leaves the flag unchanged and the runnable is never
     * run.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if ( responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }

                    queryForProducts();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest reconnect instead of
                // calling the dropped service.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Asks for all five flag SKUs as in-app products. The answer arrives asynchronously, so prices
     * and details are empty or stale until the callback runs.
     */
    private void queryForProducts() {
        List<String> skuList = new ArrayList<> ();
        skuList.add(SKU_FLAGS_10);
        skuList.add(SKU_FLAGS_25);
        skuList.add(SKU_FLAGS_100);
        skuList.add(SKU_FLAGS_250);
        skuList.add(SKU_FLAGS_1000);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    try {
                        // Process the result.
                        int responseCode = billingResult.getResponseCode();
                        // A failed response or a null list leaves the previous list and prices in
                        // place.
                        if ( responseCode == BillingClient.BillingResponseCode.OK) {
                            if ( skuDetailsList != null ) {
                                // The cache is replaced, not merged. Every returned item is kept
                                // even if its SKU matches no constant, but only known SKUs get a
                                // price.
                                mSkuDetailsList = new ArrayList<>();
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    mSkuDetailsList.add(skuDetails);

                                    // Get info from the server and store it locally
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    AppUtils.log(TAG,"Found sku: " + sku);
                                    if (SKU_FLAGS_10.equals(sku)) {
                                        // The store's formatted price text is stored at the
                                        // product's ordinal, e.g. the 25flags item fills
                                        // priceStrings[1].
                                        priceStrings[PRODUCT.FLAGS10.ordinal()] = price;
                                    } else if (SKU_FLAGS_25.equals(sku)) {
                                        priceStrings[PRODUCT.FLAGS25.ordinal()] = price;
                                    } else if (SKU_FLAGS_100.equals(sku)) {
                                        priceStrings[PRODUCT.FLAGS100.ordinal()] = price;
                                    } else if (SKU_FLAGS_250.equals(sku)) {
                                        priceStrings[PRODUCT.FLAGS250.ordinal()] = price;
                                    } else if (SKU_FLAGS_1000.equals(sku)) {
                                        priceStrings[PRODUCT.FLAGS1000.ordinal()] = price;
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    }

    /**
     * Linear search of the cached details by SKU id, returning null when none matches. It reads
     * mSkuDetailsList, so it relies on a product query having succeeded first.
     */
    private SkuDetails getSkuDetailsMatchingSku(String sku_) {

        for( SkuDetails skuDetails: mSkuDetailsList) {
            if ( skuDetails.getSku().equals(sku_)) {
                return skuDetails;
            }
        }
        return null;
    }

    /**
     * Maps each PRODUCT to its SKU constant and looks that SKU up in the cached details.
     */
    private SkuDetails getSkuDetailsMatchingProduct(PRODUCT product_) {
        switch (product_) {
            case FLAGS10: {
                return getSkuDetailsMatchingSku(SKU_FLAGS_10);
            }
            case FLAGS25: {
                return getSkuDetailsMatchingSku(SKU_FLAGS_25);
            }
            case FLAGS100: {
                return getSkuDetailsMatchingSku(SKU_FLAGS_100);
            }
            case FLAGS250: {
                return getSkuDetailsMatchingSku(SKU_FLAGS_250);
            }
            case FLAGS1000: {
                return getSkuDetailsMatchingSku(SKU_FLAGS_1000);
            }
            default: {
            }
        }
        return null;
    }

    /**
     * Runs through executeServiceRequest so a dropped connection is re-established before the flow
     * starts. Missing details only log and return. Otherwise the Play purchase screen opens on
     * mainActivity, and the outcome comes back through onPurchasesUpdated.
     */
    public void startPurchaseFlow(final PRODUCT product_){
        executeServiceRequest( new Runnable(){
            @Override
            public void run() {

                SkuDetails skuDetails = getSkuDetailsMatchingProduct(product_);
                if ( skuDetails == null ) {
                    AppUtils.log(TAG, "startPurchaseFlow: No such product!!!!");
                    return;
                }
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(mainActivity, billingFlowParams);
            }
        });
    }

    /**
     * Each case returns the entry at the product's ordinal. The result is the store price text, or
     * an empty string before any product query succeeds.
     */
    public String getPrice(PRODUCT product_) {
        switch (product_) {
            case FLAGS10: {
                return priceStrings[product_.ordinal()];
            }
            case FLAGS25: {
                return priceStrings[product_.ordinal()];
            }
            case FLAGS100: {
                return priceStrings[product_.ordinal()];
            }
            case FLAGS250: {
                return priceStrings[product_.ordinal()];
            }
            case FLAGS1000: {
                return priceStrings[product_.ordinal()];
            }
            default:{}
        }
        return "$";
    }

    /**
     * Only an OK result with a non-null list processes purchases; cancellation and every other
     * code are logged and nothing is awarded.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {

        AppUtils.log(TAG,"onPurchasesUpdated...");

        // If item is purchased successfully
        int responseCode = billingResult.getResponseCode();
        if ( responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }

        // When the user cancels the purchase
        else if ( responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

            AppUtils.log(TAG,"onPurchasesUpdated(): user canceled purchase");
        }
        else {
            AppUtils.log(TAG,"onPurchasesUpdated(): error response code: " + responseCode);
        }
    }

    /**
     * Null purchases and purchases not in the PURCHASED state return early, so they are neither
     * recorded nor consumed here.
     */
    private void handlePurchase(Purchase purchase) {

        try {

            if (purchase == null) {
                return;
            }

            // Note: sometimes the user can purchase something, but its state is not yet
            // PURCHASED. We ignore unless it is PURCHASED
            int purchaseState = purchase.getPurchaseState();
            if (purchaseState != Purchase.PurchaseState.PURCHASED) {
                return;
            }

            AppUtils.log(TAG, "handlePurchase: Got a verified purchase: " + purchase);

            // Created lazily the first time a purchased item arrives.
            if (purchasedStuffHash == null) {
                purchasedStuffHash = new HashMap<>();
            }
            ArrayList<String> skuList = purchase.getSkus();
            if (skuList == null) {
                return;
            }
            // Every SKU of the purchase is stored under the same token, so one token holds one
            // SKU. For token T with [25flags] the map gets T to 25flags; with several SKUs the
            // last one remains.
            for (int j = 0; j < skuList.size(); ++j) {
                purchasedStuffHash.put(purchase.getPurchaseToken(), skuList.get(j));
            }
            // Flags are not awarded here; the award waits for the consume response handled in
            // consumeAsync.
            consumeAsync(purchase.getPurchaseToken());

        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * Translates a SKU into a flag count. Unknown SKUs only log, and a null SKU throws inside the
     * try and is printed, so nothing is awarded in either case.
     */
    private void awardUserFlagsForSku(String s) {
        AppUtils.log(TAG, "awardUserFlagsForSku: " + s);
        try {
            if (s.equals(SKU_FLAGS_10)) {
                awardFlagsPurchased(10);
            } else if (s.equals(SKU_FLAGS_25)) {
                awardFlagsPurchased(25);
            } else if (s.equals(SKU_FLAGS_100)) {
                awardFlagsPurchased(100);
            } else if (s.equals(SKU_FLAGS_250)) {
                awardFlagsPurchased(250);
            } else if (s.equals(SKU_FLAGS_1000)) {
                awardFlagsPurchased(1000);
            } else {
                AppUtils.log(TAG, "awardUserFlagsForSku: sku not found!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Credits the flags, shows a toast, and animates the counter when the lobby is the current
     * screen.
     */
    private void awardFlagsPurchased(final int numFlags_) {
        try {
            // Read before the increment so the animation starts from the old total, e.g. 40 flags
            // plus a 25 pack calls animateNewValueDisplay(FLAG, 40, 25).
            final int numFlagsToStart = AppRMS.getNumSailFlags();
            AppRMS.incrSailFlags(numFlags_);
            AppUtils.showToastMessage(String.format(mainActivity.getString(R.string.FLAGS_BOUGHT_ALERT), numFlags_));
            // The screen check and animation are posted with runOnUiThread because they touch
            // views.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ScreenManager.SCREEN.LOBBY == mainActivity.appFragment.currentScreen) {
                        mainActivity.screenManager.screenLobby.animateNewValueDisplay(Global.REWARD_TYPE.FLAG, numFlagsToStart, numFlags_);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes a purchase token. A token already in the set is skipped, which keeps a purchase
     * seen twice from being consumed and awarded twice.
     */
    public void consumeAsync(final String purchaseToken){

        AppUtils.log(TAG,"consumeAsync: called with: " + purchaseToken);

        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG,"Token was already scheduled to be consumed - skipping...: " + purchaseToken);
            return;
        }

        mTokensToBeConsumed.add(purchaseToken);

        // The callback looks up the SKU by the token the response carries, so it depends on
        // handlePurchase having stored the mapping first; a missing entry gives a null SKU and no
        // award.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                AppUtils.log(TAG, "onConsumeResponse: " + result.getResponseCode()
                        + ", " + result.getDebugMessage());
                AppUtils.log(TAG, "onConsumeResponse: purchaseToken: " + purchaseToken);

                String sku = purchasedStuffHash.get(purchaseToken);
                if ( sku != null ) {
                    // Trimmed before the exact equals comparisons in awardUserFlagsForSku.
                    sku = sku.trim();
                }
                awardUserFlagsForSku(sku);
            }
        };
        // The consume request goes through executeServiceRequest, so a dropped connection is
        // re-established before it is sent.
        executeServiceRequest(new Runnable(){
            @Override
            public void run(){
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                billingClient.consumeAsync(params, onConsumeListener);
            }
        });
    }

    /**
     * Runs the request immediately when connected. Otherwise it hands the request to
     * startServiceConnection, which runs it only after an OK setup, so a failed reconnect drops
     * it. Exceptions from a request run directly are caught and printed here.
     */
    private void executeServiceRequest(Runnable runnable_) {
        try {
            if (mIsServiceConnected) {
                runnable_.run();
            } else {
                // Connecting The Service Of Google Play Billing.
                startServiceConnection(runnable_);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the store for owned in-app purchases and passes them to handlePurchase, so purchases
     * still owned and unconsumed are consumed and awarded. It also runs after every successful
     * billing setup.
     */
    public void queryPurchases() {
        try {
            AppUtils.log(TAG, "queryPurchases...");
            executeServiceRequest(new Runnable() {
                public void run() {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List< Purchase > list) {
                                onQueryPurchasesFinished(billingResult,list);
                            }
                        });

                }
            });
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    // Called by queryPurchasesAsync above
    private void onQueryPurchasesFinished(
            BillingResult billingResult, List< Purchase > purchasesList) {
        // Stops when destroy has nulled the client or the query failed. Otherwise an empty or null
        // list does nothing and each listed purchase goes through handlePurchase.
        try {
            AppUtils.log(TAG, "onQueryPurchasesFinished...");
            // Have we been disposed of in the meantime? If so, or bad result code,
            // then quit
            if (billingClient == null || billingResult.getResponseCode()
                    != BillingClient.BillingResponseCode.OK) {
                AppUtils.log(TAG, "Billing client was null or result code ("
                        + billingResult.getResponseCode() + ") was bad - quitting");
                return;
            } else {
                AppUtils.log(TAG, "Query inventory was successful.");

                if (purchasesList != null) {
                    if (purchasesList.size() == 0) {
                        return;
                    } else {
                        for (Purchase purchase : purchasesList) {
                            handlePurchase(purchase);
                        }
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as onQueryPurchasesFinished, but the response code and list both come from one
     * PurchasesResult object.
     */
    private void onQueryPurchasesFinishedDeprecated(Purchase.PurchasesResult result) {
        try {
            AppUtils.log(TAG, "onQueryPurchasesFinished...");
            // Have we been disposed of in the meantime? If so, or bad result code,
            // then quit
            if (billingClient == null || result.getResponseCode()
                    != BillingClient.BillingResponseCode.OK) {
                AppUtils.log(TAG, "Billing client was null or result code ("
                        + result.getResponseCode() + ") was bad - quitting");
                return;
            } else {
                AppUtils.log(TAG, "Query inventory was successful.");

                List < Purchase > purchasesList = result.getPurchasesList();
                if (purchasesList != null) {
                    if (purchasesList.size() == 0) {
                        return;
                    } else {
                        for (Purchase purchase : purchasesList) {
                            handlePurchase(purchase);
                        }
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the connection and drops the client only when it reports ready. The null client is what
     * onQueryPurchasesFinished checks for a late response.
     */
    public void destroy() {
        try {
            AppUtils.log(TAG,"AppGoo: Destroying the manager.");
            if (billingClient != null && billingClient.isReady()) {
                billingClient.endConnection();
                billingClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the account only on false; passing true leaves the account as set by the caller. The
     * lobby is updated only when the screen manager and lobby exist.
     */
    public void setSignedInFlag(boolean isSignedIn_) {
        try {

            if (!isSignedIn_) {
                mGoogleSignInAccount = null;
            }

            if (mainActivity.screenManager != null) {
                if (mainActivity.screenManager.screenLobby != null) {
                    mainActivity.screenManager.screenLobby.setGoogleSignInState(isSignedIn_);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean getIsSignedIn() {
        return mGoogleSignInAccount != null;
    }

    public GoogleSignInAccount getGoogleSignInAccount() {
        return mGoogleSignInAccount;
    }

    /**
     * Reuses the last signed-in account when it already holds the games scopes. Otherwise it tries
     * silentSignIn: success sets the account and calls onSignIn, and failure clears state so the
     * player must sign in through the UI. The listener is tied to mainActivity, so it is dropped
     * if the activity stops first.
     */
    public void signInSilently() {
        try {
            AppUtils.log(TAG, "signInSilently...");

            GoogleSignInOptions signInOption =
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

            GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(mainActivity);
            if (GoogleSignIn.hasPermissions(signedInAccount, signInOption.getScopeArray())) {
                AppUtils.log(TAG, "signInSilently: already signed in");
                // Already signed in.
                mGoogleSignInAccount = signedInAccount;
                onSignIn();
            } else {

                AppUtils.log(TAG, "signInSilently: attempting sign in...");
                // Haven't been signed-in before. Try the silent sign-in first.
                GoogleSignInClient signInClient =
                        GoogleSignIn.getClient(mainActivity, signInOption);
                signInClient.silentSignIn().addOnCompleteListener(mainActivity,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                try {
                                    if (task.isSuccessful()) {
                                        // The signed in account is stored in the task's result.
                                        AppUtils.log(TAG, "signInSilently: successful sign in!");

                                        mGoogleSignInAccount = task.getResult();
                                        onSignIn();
                                    } else {
                                        AppUtils.log(TAG, "signInSilently: sign in failed!!");

                                        // Player will need to sign-in explicitly via UI.
                                        setSignedInFlag(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the account from the result before onSignIn, which needs it to get the games client.
     */
    public void onSignInSuccess(GoogleSignInResult result_) {
        try {
            mGoogleSignInAccount = result_.getSignInAccount();
            onSignIn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The games client is built from mGoogleSignInAccount, so the account must be set before this
     * call. The lobby is then told the player is signed in, and pending achievements are reported.
     */
    public void onSignIn() {
        try {

            Games.getGamesClient(mainActivity, mGoogleSignInAccount)
                    .setViewForPopups(mainActivity.findViewById(android.R.id.content));

            setSignedInFlag(true);

            mainActivity.achieve.reportUnreportedAchievementsIfSignedIn();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when signed out or when reading the name throws.
     */
    public String getGooglePlayDisplayName() {
        try {
            if (mGoogleSignInAccount != null) {
                return mGoogleSignInAccount.getDisplayName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears sign-in state, then shows the status message, or the generic sign-in error text when
     * the status has none.
     */
    public void onSignInFailure(GoogleSignInResult result_) {
        try {


            setSignedInFlag(false);

            String errorMsg = result_.getStatus().getStatusMessage();

            if (errorMsg == null || errorMsg.isEmpty()) {
                errorMsg = mainActivity.getString(R.string.signin_other_error);
            }

            new AlertDialog.Builder(mainActivity)
                    .setMessage(errorMsg)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the interactive sign-in activity. Its result returns to mainActivity's
     * onActivityResult under RC_SIGN_IN, not to this method.
     */
    public void signIn() {
        try {
            AppUtils.log(TAG, "signIn: manual sign in...");

            GoogleSignInOptions signInOption =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .build();
            GoogleSignInClient signInClient =
                    GoogleSignIn.getClient(mainActivity, signInOption);
            Intent intent = signInClient.getSignInIntent();
            mainActivity.startActivityForResult(intent, MainActivity.RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The account is cleared at once, so getIsSignedIn reports false immediately, while the lobby
     * is told only after the sign-out task completes.
     */
    public void signOut() {
        try {
            mGoogleSignInAccount = null;
            GoogleSignInClient signInClient = GoogleSignIn.getClient(mainActivity,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            signInClient.signOut().addOnCompleteListener(mainActivity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            setSignedInFlag(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
