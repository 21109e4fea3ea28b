/*
 * Keeps the shop's current offers, at most MAX_DEALS. Each offer is saved in its own AppRMS slot
 * as one comma-separated string that createStringForSavingDealToRMS writes and
 * createDealFromSaveString parses. When no deals load, the constructor seeds a token deal in slot
 * 0 and a flag deal in slot 1. Otherwise it replaces expired flag and token deals in their own
 * slots, reloads, then drops bought deals from the in-memory list. consumeDeal records a purchase
 * and writes that deal back to its slot; cash-priced flag deals read product data from the
 * activity's appGoo.
 */
package com.obmevia.farkle;

import java.util.ArrayList;
import java.util.Iterator;

public class DealManager {

    private static final String TAG = "DealManager" ;
    private MainActivity mainActivity ;
    /**
     * In-memory offers. After construction this holds only unexpired deals that have not been
     * bought, and getListOfCurrentDeals returns this same list object.
     */
    ArrayList<Deal> dealList ;

    private static final String delim = "," ;
    /**
     * Number of storage slots read, indexed 0 to MAX_DEALS - 1.
     */
    public static final int MAX_DEALS = 2 ;

    public DealManager( MainActivity activity ) {
        this.mainActivity = activity ;
        dealList = new ArrayList<Deal>() ;
        populateDealListFromRMS();
        if( dealList.size() == 0 ){ // player is at the beginning of the game. So intro new deals
            // we introduce one token deal and one flag deal
            Deal tokenDeal = createNewRandomTokenDealToBuyWithGems( 0 );
            Deal flagDeal = createNewRandomFlagDeal( 1 );
            // Written to storage first and then read back, so dealList holds the parsed copies and
            // each RMS_IDX matches its slot.
            AppRMS.setDeal( 0, createStringForSavingDealToRMS( tokenDeal ));
            AppRMS.setDeal( 1, createStringForSavingDealToRMS( flagDeal ) );
            populateDealListFromRMS();
        }
        else { // player has played a bit and has some some deals ongoing
            // lets make sure none are expired.
            long currTS = System.currentTimeMillis() ;
            // Expired deals of other item types are removed from the list, but no replacement is
            // written for their slots.
            boolean toReplaceFlagDeal = false;
            boolean toReplaceTokenDeal = false;
            int flagIdx = 0 ;
            int tokenIdx = 0 ;
            Iterator<Deal> i = dealList.iterator();
            while( i.hasNext() ){
                Deal d = i.next() ;
                // if deal is expired, remove from current deals
                if( d.expiresTimestamp < currTS ) {
                    AppUtils.log( TAG, "deal is expired. Time diff is " + (currTS - d.expiresTimestamp ) );
                    if( d.itemType == Global.REWARD_TYPE.FLAG ) {
                        flagIdx = d.RMS_IDX ;
                        toReplaceFlagDeal = true ;
                    }
                    else if( d.itemType == Global.REWARD_TYPE.TOKEN ) {
                        tokenIdx = d.RMS_IDX;
                        toReplaceTokenDeal = true ;
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    i.remove();
                }
            }
            if( toReplaceFlagDeal ) { // generate a new deal to replace an expired flag deal
                // The new deal takes the expired deal's slot, overwriting it in storage.
                Deal flagDeal = createNewRandomFlagDeal( flagIdx ) ;
                AppRMS.setDeal( flagIdx, createStringForSavingDealToRMS( flagDeal));
            }
            if( toReplaceTokenDeal ) {
                Deal tokenDeal = createNewRandomTokenDealToBuyWithGems( tokenIdx );
                AppRMS.setDeal( tokenIdx, createStringForSavingDealToRMS( tokenDeal ));
            }
            if( toReplaceFlagDeal || toReplaceTokenDeal ) {
                // reload from RMS without keeping the remaining deals twice
                dealList.clear();
                populateDealListFromRMS();
            }

            // at this point, dealList has all avaialble, none have expired
            // lets remove all that are already used up.
            i = dealList.iterator();
            while( i.hasNext() ){
                Deal d = i.next() ;
                // A bought deal stays in storage and is filtered out again on every load, until it
                // expires and its slot is refilled.
                if( d.numConsumed > 0 ) {
                    i.remove();
                }
            }
        }
    }

    // get the list of deals in RMS, whether they are used up already or not. Basically the raw data of deals
    public ArrayList<Deal> getListOfCurrentDealsIncludingConsumed(){
        // Reads storage afresh on each call and returns a new list, so deals bought since
        // construction appear with their updated counts; empty or unparsable slots are skipped.
        ArrayList<Deal> result = new ArrayList<Deal>() ;
        for( int i = 0 ; i < MAX_DEALS ; i++ ) {
            String str = AppRMS.getDeal( i );
            if( str != null ) {
                Deal d = createDealFromSaveString(str);
                if( d != null ) result.add(d);
            }
        }
        return result ;
    }

    /**
     * Appends to dealList without clearing it, so a reload must clear the list first.
     */
    private void populateDealListFromRMS(){
        for( int i = 0 ; i < MAX_DEALS ; i++ ) {
            String str = AppRMS.getDeal( i );
            if( str != null ) {
                Deal d = createDealFromSaveString(str);
                if( d != null ) dealList.add(d);
            }
        }
    }

    /**
     * Expects nine fields in the order createStringForSavingDealToRMS writes them. A missing or
     * non-numeric field throws, and the catch turns that into null, so callers skip a damaged
     * slot.
     */
    private Deal createDealFromSaveString( String str ){
        try {
            AppUtils.log( TAG, "createDealFromSaveString: '" + str + "'" ) ;
            if( str == null || str.length() == 0 ) return null ;
            // String.split keeps empty fields between commas, so a gem deal's empty price string
            // still occupies index 3; only trailing empty fields are dropped.
            String [] split = str.split( delim );
            Deal d = new Deal() ;
            d.itemType = d.getItemTypeFromInt( Integer.parseInt( split[ 0 ] ) ) ;
            d.quantity = Integer.parseInt( split[ 1 ] );
            d.priceTypeGems = Integer.parseInt( split[ 2 ] ) == 1 ;
            d.costInDollarsStr = split[ 3 ] ;
            d.costInGems = Integer.parseInt( split[ 4 ] ) ;
            d.expiresTimestamp = Long.parseLong( split[ 5 ] ) ;
            AppUtils.log( TAG, "createDealFromSaveString: loading deal with expires TS as " + d.expiresTimestamp ) ;
            AppUtils.log( TAG, "createDealFromSaveString: loading deal that expires in " + AppUtils.generateTimeStringFromTimeStamp( d.expiresTimestamp - System.currentTimeMillis() ));
            d.numConsumed = Integer.parseInt( split[ 6 ] ) ;
            d.RMS_IDX = Integer.parseInt( split[ 7 ] ) ;
            d.setInAppProductTypeFromInt( Integer.parseInt( split[ 8 ] )) ;
            return d ;
        }
        catch( Exception e ){
            e.printStackTrace();
            return null ;
        }

    }

    /**
     * Field order is type code, quantity, 1 or 0 for gem pricing, price string, gem cost, expiry
     * millis, times bought, slot and product code. A 3-token deal for 25 gems in slot 0 expiring
     * at 5000 saves as "2,3,1,,25,5000,0,0,0".
     */
    private String createStringForSavingDealToRMS( Deal deal ){
        String str = "" ;
        str += deal.getItemTypeAsInt() + delim ;
        str += deal.quantity + delim ;
        str += (deal.priceTypeGems) ? "1" + delim : "0" + delim ;
        str += deal.costInDollarsStr + delim ;
        str += deal.costInGems + delim ;
        str += deal.expiresTimestamp + delim ;
        str += deal.numConsumed + delim ;
        str += deal.RMS_IDX + delim ;
        str += deal.getInAppProductTypeAsIntForSavingToRMS() ;
        AppUtils.log( TAG, "createStringForSavingDealToRMS: str is '" + str + "'" );
        return str ;
    }

    private Deal createNewRandomTokenDealToBuyWithGems( int RMS_IDX ){
        int [] gemPriceSet =    new int[] { 20, 25, 35 } ;
        int [] totalQuantity = new int[] { 2, 3, 5 } ;
        // One index picks from both arrays, so price and quantity stay paired: index 1 gives 3
        // tokens for 25 gems.
        int idx = AppUtils.rndInt(3) ;

        // Expires from 2 hours to just under 5 hours from now.
        long expiresTS = System.currentTimeMillis() + getRandomDuration( 2, 5 ) ;
        Deal deal = new Deal() ;
        deal.itemType = Global.REWARD_TYPE.TOKEN ;
        deal.quantity = totalQuantity[ idx ] ;
        deal.priceTypeGems = true ; // to buy with gems not cash
        deal.costInDollarsStr = "" ;
        deal.costInGems = gemPriceSet[ idx ] ;
        deal.expiresTimestamp = expiresTS ;
        AppUtils.log( TAG, "createNewRandomTokenDealToBuyWithGems: deal expire TS is " + deal.expiresTimestamp );
        AppUtils.log( TAG, "createNewRandomTokenDealToBuyWithGems: deal expires in " + AppUtils.generateTimeStringFromTimeStamp( deal.expiresTimestamp - System.currentTimeMillis() ));
        deal.numConsumed = 0 ;
        deal.RMS_IDX = RMS_IDX;
        return deal;
    }

    private long getRandomDuration( int minHours, int maxHours ){
        // Whole minutes from minHours up to, but not including, maxHours: for 2 and 5 this is 120
        // + rndInt(180), giving 120 to 299 minutes. That count is then converted to milliseconds.
        int mins = (60 * minHours) + AppUtils.rndInt( ( 60 * maxHours ) - (60 * minHours) );
        return (long) (mins * 60) * 1000 ;
    }

    private Deal createNewRandomFlagDeal( int RMS_IDX ) {
        // Values 0 to 49 give a gem-priced deal and 50 to 99 a cash one, an even split.
        int rnd = AppUtils.rndInt( 100 );
        if( rnd < 50 ) return createNewRandomFlagDealToBuyWithGems( RMS_IDX );
        else {
            Deal possibleResult = createNewRandomFlagDealToBuyWithMoney( RMS_IDX );
            if( possibleResult == null ) return createNewRandomFlagDealToBuyWithGems( RMS_IDX ) ; // failed to get in app flag deal deal due to missing skuDetails. So generate in-game flag deal instead
            else return possibleResult ;
        }
    }

    private Deal createNewRandomFlagDealToBuyWithGems( int RMS_IDX ){
        int [] gemPriceSet =    new int[] { 28, 30, 35, 40  } ;
        int [] totalQuantity = new int[] { 4, 5, 7, 10 } ;
        // Index 2, for example, gives 7 flags for 35 gems; the deal lasts from 2 hours to just
        // under 8 hours.
        int idx = AppUtils.rndInt(4) ;

        long expiresTS = System.currentTimeMillis() + getRandomDuration( 2, 8 ) ;
        Deal deal = new Deal() ;
        deal.itemType = Global.REWARD_TYPE.FLAG ;
        deal.quantity = totalQuantity[ idx ] ;
        deal.priceTypeGems = true ; // to buy with gems not cash
        deal.costInDollarsStr = "" ;
        deal.costInGems = gemPriceSet[ idx ] ;
        deal.expiresTimestamp = expiresTS ;
        AppUtils.log( TAG, "createNewRandomFlagDealToBuyWithGems: deal expire TS is " + deal.expiresTimestamp );
        AppUtils.log( TAG, "createNewRandomFlagDealToBuyWithGems: deal expires in " + AppUtils.generateTimeStringFromTimeStamp( deal.expiresTimestamp - System.currentTimeMillis() ));
        deal.numConsumed = 0 ;
        deal.RMS_IDX = RMS_IDX;
        return deal;
    }

    private Deal createNewRandomFlagDealToBuyWithMoney( int RMS_IDX ) {
        // choose one of the flag bundles
        int productIdx = AppUtils.rndInt( mainActivity.appGoo.getNumProducts() ) ;
        // get the price string from skuDetails. If missing, return null
        String priceString = mainActivity.appGoo.priceStrings[ productIdx ] ;
        // Returning null makes createNewRandomFlagDeal fall back to a gem-priced deal.
        if( priceString == null || priceString.trim().length() == 0 ) return null;

        long expiresTS = System.currentTimeMillis() + getRandomDuration( 2, 8 ) ;
        Deal deal = new Deal() ;
        deal.itemType = Global.REWARD_TYPE.FLAG ;
        // Quantity and price come from the same product index.
        deal.quantity = mainActivity.appGoo.numFlagsForProduct[ productIdx ];
        deal.priceTypeGems = false ; // to buy with cash not gems
        deal.costInDollarsStr = mainActivity.appGoo.priceStrings[ productIdx ] ;
        deal.costInGems = 0 ;
        deal.expiresTimestamp = expiresTS ;
        deal.numConsumed = 0 ;
        deal.RMS_IDX = RMS_IDX;
        // The product index doubles as the product code: 0 to 4 select FLAGS10 through FLAGS1000,
        // and any other index keeps the default.
        deal.setInAppProductTypeFromInt( productIdx );
        return deal ;
    }

    // get the list of deals available for purchase. So we exclude used up ones
    public ArrayList<Deal> getListOfCurrentDeals(){
        // Returns the live list, not a copy. consumeDeal raises counts on these objects but does
        // not remove them, so a bought deal stays here until the next DealManager is built.
        return this.dealList ;
    }

    // to increment num consumed of a specific deal and persist the changes to RMS
    public void consumeDeal( int RMS_IDX ) {
        // Matches by storage slot and updates only the first deal with that slot. A slot not in
        // the list, including one whose deal was filtered out as bought at construction, changes
        // nothing.
        int listSize = dealList.size() ;
        for( int i = 0 ; i < listSize ; i++ ) {
            Deal d = dealList.get(i) ;
            if( d.RMS_IDX == RMS_IDX ) {
                d.numConsumed++ ;
                saveChangesToDeal( d );
                break ;
            }
        }
    }

    private void saveChangesToDeal( Deal deal ) {
        // Rewrites the whole slot string, so every field is saved as it now stands, not just the
        // count.
        String strToSave = createStringForSavingDealToRMS( deal );
        AppRMS.setDeal( deal.RMS_IDX, strToSave );
    }

}
