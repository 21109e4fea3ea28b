/*
 * Holds one shop offer: what is sold and how many, whether it costs gems or a cash price string,
 * when it expires, how often it has been bought, its storage slot and, for cash offers, the in-app
 * product. The int conversions give the numeric codes used when a deal is saved to storage and
 * read back, and each pair maps the same values both ways.
 */
package com.obmevia.farkle;

public class Deal {

    Global.REWARD_TYPE itemType ;
    int quantity ;
    long expiresTimestamp;
    boolean priceTypeGems ;
    String costInDollarsStr ;
    int costInGems ;
    /**
     * Times this offer has been bought; starts at 0.
     */
    int numConsumed = 0 ;
    /**
     * Storage slot the deal is saved under.
     */
    int RMS_IDX ;
    /**
     * Defaults to FLAGS10 until set; gem-priced deals keep this default.
     */
    private AppGoo.PRODUCT inAppProductType = AppGoo.PRODUCT.FLAGS10 ;

    public Deal(){}

    public Deal( Global.REWARD_TYPE itemType, int quantity, int costInGems, String costInDollarsStr, boolean priceTypeGems, long expiresTimestamp ) {
        this.itemType = itemType ;
        this.quantity = quantity ;
        this.expiresTimestamp = expiresTimestamp ;
        this.costInGems = costInGems ;
        this.priceTypeGems = priceTypeGems ;
        this.costInDollarsStr = costInDollarsStr ;
    }

    /**
     * Codes are GEM 0, FLAG 1, TOKEN 2, HARPOON 3 and CANNON 4; any other type falls through the
     * default label to TOKEN's 2.
     */
    public int getItemTypeAsInt(){
        int result = 0 ;
        switch( itemType ){
            case GEM: result = 0 ; break;
            case FLAG: result = 1 ; break;
            case HARPOON: result = 3 ; break;
            case CANNON: result = 4 ; break;
            default:
            case TOKEN: result = 2 ; break;
        }
        return result ;
    }

    /**
     * Inverse of getItemTypeAsInt; 2 and every unknown code come back as TOKEN.
     */
    public Global.REWARD_TYPE getItemTypeFromInt( int val ){
        Global.REWARD_TYPE result = Global.REWARD_TYPE.TOKEN ; // default
        switch( val ) {
            case 0: result = Global.REWARD_TYPE.GEM ; break;
            case 1: result = Global.REWARD_TYPE.FLAG ; break;
            case 3: result = Global.REWARD_TYPE.HARPOON ; break;
            case 4 : result = Global.REWARD_TYPE.CANNON ; break;
        }
        return result ;
    }

    /**
     * A deal whose expiry equals the current time still counts as live.
     */
    public boolean getIsDealExpired() {
        return this.expiresTimestamp < System.currentTimeMillis() ;
    }

    public void setInAppProductType( AppGoo.PRODUCT product ) {
        this.inAppProductType = product ;
    }

    public AppGoo.PRODUCT getProductType(){
        return this.inAppProductType ;
    }

    /**
     * FLAGS10 and any product without a case map to 0, so reading back 0 restores FLAGS10.
     */
    public int getInAppProductTypeAsIntForSavingToRMS(){
        int result = 0 ;
        switch( inAppProductType ) {
            case FLAGS25:
                result = 1 ;
                break;
            case FLAGS100:
                result = 2 ;
                break;
            case FLAGS250:
                result = 3 ;
                break;
            case FLAGS1000:
                result = 4 ;
                break;
            default:
                result = 0 ;
                break;
        }
        return result;
    }

    /**
     * Codes outside 0..4 leave the current product unchanged.
     */
    public void setInAppProductTypeFromInt( int val ){
        switch( val ) {
            case 0:
                this.inAppProductType = AppGoo.PRODUCT.FLAGS10 ;
                break;
            case 1:
                this.inAppProductType = AppGoo.PRODUCT.FLAGS25 ;
                break;
            case 2:
                this.inAppProductType = AppGoo.PRODUCT.FLAGS100 ;
                break;
            case 3:
                this.inAppProductType = AppGoo.PRODUCT.FLAGS250 ;
                break;
            case 4:
                this.inAppProductType = AppGoo.PRODUCT.FLAGS1000 ;
                break;
        }
    }

}
