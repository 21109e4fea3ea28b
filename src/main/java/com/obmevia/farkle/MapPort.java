/*
 * Models one map port: its index, name, screen position and primary trade good, plus the sprites
 * that draw it. addPortToMap places the port sprite and makes a tap report portIdx to the map
 * screen. On the port that has news, it also adds a bang marker, plus a dice bubble for dice news
 * events. On first arrival, createListOfTradeGoodItems rolls and stores a price for each good
 * through AppRMS. loadListOfTradeGoodItems later rebuilds TradeGood objects from those stored
 * prices and the cargo share counts. getDescription and getPrimaryTradeGoodName read mainActivity,
 * which is set only in addPortToMap, so that call must come first.
 */
package com.obmevia.farkle;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MapPort {

    private static final String TAG = "MapPort";

    private String name = "";
    public int portIdx;
    private int primaryTradeGoodIdx;
    private Point xyLocation;

    private Sprite portSprite;
    private Sprite diceBubbleSprite;
    private Sprite bangSprite;
    private int portW;
    private int portH;
    private MainActivity mainActivity;

    public static final int[] mostAbundantItemForEachPort = new int[] {
            TradeGood.ITEM_LUXURIES,
            TradeGood.ITEM_FOOD,
            TradeGood.ITEM_LUMBER,
            TradeGood.ITEM_TEXTILES,
            TradeGood.ITEM_RUM,
            TradeGood.ITEM_SPICES
    };

    public MapPort( int am_portIdx, String am_name, int am_primaryTradeGoodIdx, int am_x, int am_y ) {
        portIdx = am_portIdx; // save my index
        primaryTradeGoodIdx = am_primaryTradeGoodIdx;
        xyLocation = new Point(am_x, am_y);
        name = am_name;
        // Width and height come from the Freeport bitmap for whichever port is built, so all port
        // sprites share one size.
        portW = AppG.getBMW(AppG.BM_NAME.PORT_FREEPORT);
        portH = AppG.getBMH(AppG.BM_NAME.PORT_FREEPORT);
    }

    public String getName() { return name; }
    public Point getXYLocation() { return xyLocation; }

    public void addPortToMap( MainActivity mainActivity, RelativeLayout parentLayout ) {
        this.mainActivity = mainActivity;
        // The bitmap is picked from screenMap.portBM by portIdx, so that array must have an entry
        // for this index.
        portSprite = new Sprite( this.mainActivity, parentLayout, portW, portH, mainActivity.screenManager.screenMap.portBM[portIdx] );
        portSprite.addToLayer( xyLocation.x, xyLocation.y, 0 );

        portSprite.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.log(TAG, "MapPort : " + getName() );
                mainActivity.screenManager.screenMap.onPortClicked( portIdx );
            }
        });

        // The bang is drawn half its own height above the port location.
        if( mainActivity.screenManager.screenMap.getPortIdxThatHasNews() == portIdx ) {
            bangSprite = new Sprite( this.mainActivity, parentLayout, AppG.bangW, AppG.bangH, AppG.BM_NAME.BANG );
            bangSprite.addToLayer( xyLocation.x, xyLocation.y - (AppG.bangH >> 1), 0  );
            try {
                // newsEvent may be null even when a port has news; then only the bang is shown.
                // The bubble sits 15% of its width to the right and 1.5 bang heights above the
                // port. Errors here are printed and the port stays on the map.
                if (null != mainActivity.screenManager.screenMap.newsEvent) {
                    // only show a "demand" dice bubble to indicate what's needed, if it's a demand...
                    if ( NewsEvent.TYPE_DICE == mainActivity.screenManager.screenMap.newsEvent.eventType ) {
                        diceBubbleSprite = new Sprite(this.mainActivity, parentLayout, AppG.diceBubbleW, AppG.diceBubbleH, AppG.BM_NAME.DICE_BUBBLE);
                        diceBubbleSprite.addToLayer(xyLocation.x + (int) (AppG.diceBubbleW * 0.15f), xyLocation.y - (int) (AppG.bangH * 1.5f), 0);
                    }
                }
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    // this determines an items price at the current port by considering
    // the idea that items from their origin port are cheaper at origin port
    private int decideItemPrice(int itemIdx) {
        // Dice get a fixed price of 999 instead of the distance-based formula.
        if( TradeGood.ITEM_DICE == itemIdx ) return 999; // captured cargo
        // base price is the tradable value of one share in this item (price in gold)
        int basePrice = TradeGood.getBasePrice( itemIdx );
        int dist = getDistanceOfItemFromPrimaryProductionPort( itemIdx );
        // The price grows with the port distance from where the good is produced. With base 100
        // and distance 2: lift is 40, maxSurge is 5, and the random bound is 5 + 2 + 2 = 9. The
        // result is 140 plus AppUtils.rndInt(9), cut to an int. The bound is at least 2 whenever
        // the base price is not negative.
        float lift = 0.2f * basePrice * dist;
        float maxSurge = 0.05f * basePrice;
        int rnd = (int)maxSurge + dist + 2;
        float rawValue = lift + basePrice + AppUtils.rndInt( rnd );
        return (int) rawValue;
    }

    // this gets an inventory item for the current port from saved values (for UI etc)
    private TradeGood getInventoryItemFromCurrentPort( int itemIdx ) {
        // Both values are read back from what AppRMS saved for the current port; nothing is rolled
        // here.
        int ppShare = AppRMS.getCargoPriceAtCurrentPort(itemIdx);
        int rmsShares = AppRMS.getNumSharesInCargo(itemIdx);
        return new TradeGood( itemIdx, rmsShares, ppShare );
    }

    // this creates a list of trade-good items upon first arrival to a particular port
    public void createListOfTradeGoodItems() {
        for( int itemIdx = 0; itemIdx < TradeGood.ITEM_NUM_ITEMS; ++itemIdx ) {
            // items produced closer to the current port are relatively cheaper
            int price = TradeGood.ITEM_DICE == itemIdx ? 0 : decideItemPrice( itemIdx );
            AppRMS.setCargoPriceAtCurrentPort( itemIdx, price );
        }
    }

    // this returns an existing list of trade-good items for a particular port upon second-level arrival
    public ArrayList<TradeGood> loadListOfTradeGoodItems() {
        // The list is ordered by item index, from 0 to ITEM_NUM_ITEMS - 1.
        ArrayList<TradeGood> tgList = new ArrayList<>();
        for( int itemIdx = 0; itemIdx < TradeGood.ITEM_NUM_ITEMS; ++itemIdx ) {
            TradeGood item = getInventoryItemFromCurrentPort( itemIdx );
            tgList.add(item);
        }
        return tgList;
    }

    private int decideNumItemsInPortInventory() {
        final int MIN_PORT_SHARE_OF_GOOD = 5;
        final int MAX_PORT_SHARE_OF_GOOD = 12;
        // The range runs from 5 to 12; whether 12 is included depends on AppUtils.rndInt.
        return AppUtils.rndInt( MIN_PORT_SHARE_OF_GOOD, MAX_PORT_SHARE_OF_GOOD );
    }

    public void blinkForAttention() {
        // portSprite is null until addPortToMap has run.
        portSprite.animateBlink();
    }

    private int getDistanceOfItemFromPrimaryProductionPort(int itemIdx) {
        int primaryProductionPortIdx = ScreenMap.getPrimaryProductionPort(itemIdx);
        // Absolute difference of port indices: a good produced at port 4, priced at port 1, gives
        // 3.
        int dist = primaryProductionPortIdx - this.portIdx;
        if( dist < 0) return -dist;
        return dist;
    }

    public int getPrimaryTradeGoodIdx() { return primaryTradeGoodIdx; }

    public String getDescription() {
        String portDesc = "";
        // Any portIdx outside 0 to 4 falls into the Cayenne case through default.
        switch( portIdx ) { // 6 ports
            case 0: portDesc = mainActivity.getString(R.string.PORT_DESC_FREEPORT); break;
            case 1: portDesc = mainActivity.getString(R.string.PORT_DESC_FARM_HAVEN); break;
            case 2: portDesc = mainActivity.getString(R.string.PORT_DESC_WILDWOOD); break;
            case 3: portDesc = mainActivity.getString(R.string.PORT_DESC_CALICO); break;
            case 4: portDesc = mainActivity.getString(R.string.PORT_DESC_SPIRIT_BAY); break;
            case 5: default: portDesc = mainActivity.getString(R.string.PORT_DESC_CAYENNE); break;
        }
        return portDesc;
    }

    public String getPrimaryTradeGoodName() {
        String tgName = "";
        switch( portIdx ) { // 6 ports
            case 0: tgName = mainActivity.getString(R.string.PORT_TG_FREEPORT); break;
            case 1: tgName = mainActivity.getString(R.string.PORT_TG_FARM_HAVEN); break;
            case 2: tgName = mainActivity.getString(R.string.PORT_TG_WILDWOOD); break;
            case 3: tgName = mainActivity.getString(R.string.PORT_TG_CALICO); break;
            case 4: tgName = mainActivity.getString(R.string.PORT_TG_SPIRIT_BAY); break;
            case 5: default: tgName = mainActivity.getString(R.string.PORT_TG_CAYENNE); break;
        }
        return tgName;
    }

}
