/*
 * Holds one trade item as a type index, an owned share count and a current price. The type indexes
 * itemNames for getName. Base prices come from a separate static table read by index.
 */
package com.obmevia.farkle;

//=========================================================================================

public class TradeGood {
    // Static defs
    public static final int ITEM_LUMBER = 0;
    public static final int ITEM_SPICES = 1;
    public static final int ITEM_FOOD = 2;
    public static final int ITEM_RUM = 3;
    public static final int ITEM_TEXTILES = 4;
    public static final int ITEM_LUXURIES = 5;
    public static final int ITEM_DICE = 6;
    public static final int ITEM_NUM_ITEMS = 7;
    /**
     * Ordered so each ITEM_ constant is the index of its name.
     */
    public static final String itemNames[] = {"lumber", "spices", "food", "rum", "textiles", "luxuries", "dice"};
    private static final int basePrice[] = {40, 50, 20, 40, 30, 70};

    /**
     * The price is whatever the caller passes in; the constructor does not read basePrice.
     */
    int itemType, price;
    int numSharesOwned;

    public TradeGood(int itemType, int numSharesOwned, int price) {
        this.itemType = itemType;
        this.numSharesOwned = numSharesOwned;
        this.price = price;
    }

    public String getName() { return itemNames[itemType]; }
    public static int getBasePrice(int idx) { return basePrice[idx]; }
}
