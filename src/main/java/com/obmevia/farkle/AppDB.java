/*
 * Redeems promo codes kept in the Firestore reward collection. getRewardDocument queries for
 * documents whose code field matches and handles each one in the completion callback. If a
 * document is already redeemed, it shows an error. Otherwise it marks the document redeemed with a
 * server timestamp, adds the reward to the local counts through AppRMS and animates the lobby
 * display. It then shows a success dialog. A query with no match or a failed query ends in an
 * error dialog instead.
 */
package com.obmevia.farkle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

public class AppDB {

    private static final String TAG = "AppDB";
    private static final String DB_COLLECTION_REWARD = "reward";
    private static final String DB_RWD_TYPE = "type";
    private static final String DB_RWD_CODE = "code";
    private static final String DB_RWD_QUANTITY = "quantity";
    private static final String DB_RWD_CREATED_TS = "createdTS";
    private static final String DB_RWD_REDEEMED = "redeemed";
    private static final String DB_RWD_REDEEMED_TS = "redeemedTS";

    private static final String REWARD_TYPE_GEM = "gem";
    private static final String REWARD_TYPE_FLAG = "flag";
    private static final String REWARD_TYPE_TOKEN = "token";   // arcade tokens
    private static final String REWARD_TYPE_HARPOON = "harpoon";
    private static final String REWARD_TYPE_CANNON = "cannon";



    FirebaseFirestore db;
    /**
     * Reference to the most recently matched reward document; it is overwritten for each match in
     * a query result.
     */
    DocumentReference rewardDocRef;
    private MainActivity mainActivity;

    public AppDB(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        db = FirebaseFirestore.getInstance();
    }

    /**
     * The result arrives later in the completion callback; every matching document is handled in
     * turn, each leading to its own award and dialog.
     */
    public void getRewardDocument(String promoCode) {
        db.collection(DB_COLLECTION_REWARD)
                .whereEqualTo(DB_RWD_CODE, promoCode)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        boolean foundPromoCode = false;
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                foundPromoCode = true;
                                rewardDocRef = document.getReference();
                                String type = document.getString(DB_RWD_TYPE);
                                Long quantity = document.getLong(DB_RWD_QUANTITY);
                                // A missing quantity field counts as 0, so the award adds nothing
                                // and the dialog reports "0 <type> added!".
                                int qty = 0;
                                if (quantity != null) qty = quantity.intValue();
                                Boolean alreadyGotReward  = document.getBoolean(DB_RWD_REDEEMED);
                                boolean isRedeemed;
                                // A document without a redeemed field is treated as not yet
                                // redeemed.
                                if (alreadyGotReward != null)isRedeemed = alreadyGotReward;
                                else isRedeemed = false;

                                if (isRedeemed) {
                                    onRewardClaimError("Already redeemed");
                                } else {
                                    // setRedeemed starts the write and returns without waiting for
                                    // it, so the award and success dialog follow whether or not
                                    // the write later succeeds.
                                    setRedeemed(rewardDocRef);

                                    // good - award it to the user
                                    awardUserStuff(type, qty);

                                    // everything worked...
                                    onRewardSuccess(type, qty);
                                }
                            }
                            // Reached only when the query succeeded but returned no documents.
                            if (!foundPromoCode) {
                                // Promo code not found
                                onRewardClaimError("Invalid code");
                            }

                        } else {
                            AppUtils.log(TAG, "Error getting documents: ");
                            task.getException().printStackTrace();
                            onRewardClaimError("Connection error");
                        }
                    }
                });
    }

    private void onRewardSuccess(String type, int qty) {
        try {
            DialogOKCancel dc = new DialogOKCancel(mainActivity);
            dc.hideCancelButton();
            dc.setTitle("Success");
            // Shows the type exactly as stored, for example "5 gem added!", not the trimmed
            // lower-case form used when awarding.
            dc.setMessage(qty + " " + type + " added!");
            dc.showScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void awardUserStuff(String type, int qty) {
        // A null type gives no award, but the caller still shows its success dialog afterwards.
        if (type == null) return;

        try {
            // Any type other than flag, token, harpoon or cannon, including an unknown one, falls
            // through to the gem branch and is added to the bank.
            String rType = type.trim().toLowerCase();
            // Each value is read before its increment, so the lobby animation runs from the old
            // count to old plus qty.
            int prevValue;
            Global.REWARD_TYPE rewardType;

            if (REWARD_TYPE_FLAG.equalsIgnoreCase(rType)) {
                // got a sail flag
                prevValue = AppRMS.getNumSailFlags();
                rewardType = Global.REWARD_TYPE.FLAG;
                AppRMS.incrSailFlags(qty);
            } else if (REWARD_TYPE_TOKEN.equalsIgnoreCase(rType)) {
                prevValue = AppRMS.getNumArcadeTokens();
                rewardType = Global.REWARD_TYPE.TOKEN;
                AppRMS.incrNumArcadeTokens(qty);
            } else if (REWARD_TYPE_HARPOON.equalsIgnoreCase(rType)) {
                prevValue = AppRMS.getNumHarpoons();
                rewardType = Global.REWARD_TYPE.HARPOON;
                AppRMS.incrNumHarpoons(qty);
            } else if (REWARD_TYPE_CANNON.equalsIgnoreCase(rType)) {
                prevValue = AppRMS.getNumCannon();
                rewardType = Global.REWARD_TYPE.CANNON;
                AppRMS.incrNumCannon(qty);
            } else {
                prevValue = AppRMS.getNumGemsInBank();
                rewardType = Global.REWARD_TYPE.GEM;
                AppRMS.incrBankTotal(qty);
            }
            // Any exception here, including from the lobby animation, is caught and printed, and
            // the caller still reports success.
            mainActivity.screenManager.screenLobby.animateNewValueDisplay(rewardType, prevValue, qty);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRedeemed(DocumentReference rewardDocRef) {
        try {
            // set this promo code to redeemed
            Map<String, Object> data = new HashMap<>();
            data.put(DB_RWD_REDEEMED, true);
            data.put(DB_RWD_REDEEMED_TS, FieldValue.serverTimestamp());
            // A merge write changes only the two redeemed fields and keeps code, type, quantity
            // and createdTS on the document.
            rewardDocRef.set(data, SetOptions.merge());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same one-button dialog is used for three cases: already redeemed, invalid code and
     * connection error.
     */
    private void onRewardClaimError(String error) {
        try {
            AppUtils.log(TAG, "Error claiming reward");
            DialogOKCancel dc = new DialogOKCancel(mainActivity);
            dc.hideCancelButton();
            dc.setTitle("Fail");
            dc.setMessage(error);
            dc.showScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
