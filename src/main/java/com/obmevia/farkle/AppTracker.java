/*
 * Reports player events to Firebase Analytics. The constructor gets the FirebaseAnalytics instance
 * for the activity. Each report method then builds a Bundle and logs one event:
 * "unlock_achievement" for achievements, and "view_item" with a composed item_name string for
 * everything else. Every method catches and prints any exception, so a reporting failure does not
 * reach the caller.
 */
package com.obmevia.farkle;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppTracker {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The activity is stored, but within this class only the constructor uses it.
     */
    private MainActivity mainActivity;

    public AppTracker(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mainActivity);
    }

    /**
     * The achievement ID is passed through unchanged as the achievement_id parameter.
     */
    public void reportAchievement(String achievementID) {
        try {
            Bundle params = new Bundle();
            params.putString("achievement_id", achievementID);
            mFirebaseAnalytics.logEvent("unlock_achievement", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds names such as start_game_arcade and start_game_multipnp. Single-player games give
     * start_game_kraken, start_game_pirate or start_game_singlepvc, depending on the opponent
     * index. A game type with no case logs the bare start_game_ prefix.
     */
    public void reportStartGame(ScreenGame.GAME_TYPE gameType, int aiOpponentIdx) {
        try {
            String itemName = "start_game_";
            switch (gameType) {
                case ARCADE:
                    itemName += "arcade";
                    break;
                case MULTI_PASS_N_PLAY:
                    itemName += "multipnp";
                    break;
                case SINGLE_AI:
                	// Add AI ID
                	if(AppRMS.AI_KRAKEN == aiOpponentIdx) {
                		itemName += "kraken";
                	}else if(AppRMS.AI_PIRATE == aiOpponentIdx) {
                		itemName += "pirate";
                	}else {
                        itemName += "singlepvc";
                    }
                	break;
            }
            Bundle params = new Bundle();
            params.putString("item_name", itemName);
            mFirebaseAnalytics.logEvent("view_item", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both outcomes are logged under the same view_item event and differ only in item_name.
     */
    public void reportShowRewardedVideo(boolean didShowAdVideo) {
        try {
            Bundle params = new Bundle();
            if (didShowAdVideo) {
                params.putString("item_name", "rewarded_video_shown");
            } else {
                params.putString("item_name", "rewarded_video_notavail");
            }
            mFirebaseAnalytics.logEvent("view_item", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportLaunchStore() {
        try {
            Bundle params = new Bundle();
            params.putString("item_name", "launch_store");
            mFirebaseAnalytics.logEvent("view_item", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names follow buyW_<price>_<currency>_<quantity>_<ITEM>. A gem-priced deal costing 50 for 10
     * flags logs buyW_50_Gems_10_FLAGS, while a cash deal uses costInDollarsStr with the currency
     * Cash. Item types other than gems, flags and tokens leave the name ending in the currency and
     * an underscore.
     */
    public void reportStorePurchase(Deal deal) {
        try {
            Bundle params = new Bundle();
            String currency = "Cash";
            String itemName;
            if (deal.priceTypeGems) {
                currency = "Gems";
                itemName = "buyW_" + deal.costInGems + "_" + currency + "_";
            } else {
                itemName = "buyW_" + deal.costInDollarsStr + "_" + currency + "_";
            }
            switch (deal.itemType) {
                case GEM:
                    itemName += deal.quantity + "_" + "GEMS";
                    break;
                case FLAG:
                    itemName += deal.quantity + "_" + "FLAGS";
                    break;
                case TOKEN:
                    itemName += deal.quantity + "_" + "TOKENS";
                    break;
                default:
                    break;
            }
            params.putString("item_name", itemName);
            mFirebaseAnalytics.logEvent("view_item", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPortArrival(int portIndex) {
    	try {
    		Bundle params = new Bundle();
	        // The order of names matters: portIndex 0 is Freeport and 5 is Cayenne. Any index
	        // outside 0 to 5 logs port_arrival_unknown.
	        String[] portNames = {"Freeport","FarmHaven","Wildwood","Calico","SpiritBay","Cayenne"};
	        String port = "unknown";
	        if(portIndex >= 0 && portIndex < portNames.length) {
	            port = portNames[portIndex];
	        }
	        params.putString("item_name", "port_arrival_" + port);
	        mFirebaseAnalytics.logEvent("view_item", params);
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    public void reportDiceSetPurchase(int assetId){
        try {
            Bundle params = new Bundle();

            // The raw asset ID is appended, so asset 3 logs dice_purchase_3.
            params.putString("item_name", "dice_purchase_" + assetId);
            mFirebaseAnalytics.logEvent("view_item", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs review_like_yes or review_like_no under the same view_item event.
     */
    public void reportLikeGameQuestion(boolean doLike){
        try {
            Bundle params = new Bundle();

            params.putString("item_name", "review_like_" + (doLike ? "yes" : "no"));
            mFirebaseAnalytics.logEvent("view_item", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs review_q_yes or review_q_no, kept apart from the like question by its prefix.
     */
    public void reportReviewQResponse(boolean doReview){
        try {
            Bundle params = new Bundle();

            params.putString("item_name", "review_q_" + (doReview ? "yes" : "no"));
            mFirebaseAnalytics.logEvent("view_item", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
