/*
 * Holds one timed news event (a dice set in stock, a goods surplus or a goods scarcity at a port)
 * and keeps it across restarts through AppRMS. The constructor either rebuilds the stored event or
 * rolls a new one and writes it back, so every caller sees the same event until its expiry time
 * passes. Stored data is a comma-separated record of expiry time, type, port, dice, goods and
 * description indices. The description text is not stored but rebuilt from those indices, and
 * descIdx is what keeps the wording the same after a reload.
 */
package com.obmevia.farkle;

public class NewsEvent {
    public static final int TYPE_DICE = 0;
    public static final int TYPE_SURPLUS_GOODS = 1;
    public static final int TYPE_SCARCITY_GOODS = 2;
    public int eventType;
    // the sub type is varies based on the 3 events types, the message depends on the port idx, the item type and so on...
    public int portIdx;
    public int diceIdx;
    public int goodsIdx;
    /**
     * Which of the three text variants was chosen; it is saved so a reloaded event shows the same
     * sentence.
     */
    public int descIdx;
    public String description;
    public MainActivity mainActivity;
    /**
     * Absolute wall-clock time in milliseconds, compared against System.currentTimeMillis().
     */
    public long timeExpires;

    public NewsEvent(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // An event whose stored expiry has passed is replaced rather than reloaded. saveEvent must
        // follow createNewEvent because it writes the fields that createNewEvent fills in.
        if (isThereAnExistingEvent() && !hasExistingEventExpired()) {
            loadExistingEvent();
        } else {
            createNewEvent();
            saveEvent();
        }
    }

    private boolean isThereAnExistingEvent() {
        return  AppRMS.getPrefNewsEvent() != null;
    }

    /**
     * Reads only the first field of the stored record. Reaching the expiry time exactly counts as
     * expired, and a missing record counts as expired too.
     */
    public boolean hasExistingEventExpired() {
        String data = AppRMS.getPrefNewsEvent();
        if (data == null) {
            return true;
        } else {
            long timeExpires = Long.parseLong(data.split(",")[0]);
            return timeExpires <= System.currentTimeMillis();
        }
    }

    private void loadExistingEvent() {
        String data = AppRMS.getPrefNewsEvent();
        if (data == null) return;
        // Field order here must match the argument order in saveEvent. Indices that do not apply
        // to the event type are still stored and parsed, as 0 when never set.
        String[] arr = data.split(",");
        timeExpires = Long.parseLong(arr[0]);
        eventType = Integer.parseInt(arr[1]);
        portIdx = Integer.parseInt(arr[2]);
        diceIdx = Integer.parseInt(arr[3]);
        goodsIdx = Integer.parseInt(arr[4]);
        descIdx = Integer.parseInt(arr[5]);
        // Passing false keeps the loaded descIdx instead of rolling a new one.
        setTextDescriptionOfNewsEvent(false);
    }

    private void saveEvent() {
        AppRMS.saveNewsEvent(timeExpires, eventType, portIdx, diceIdx, goodsIdx, descIdx );
    }

    public void expireEvent(){
        AppRMS.expireNewsEvent();
    }

    private void createNewEvent() {
        // For example, if rndInt(8) returns 3, the event lasts 5 hours, which is 5 * 3,600,000 =
        // 18,000,000 ms.
        long duration = (AppUtils.rndInt(8) + 2) * 60L * 60L * 1000L; // random number of hours > rndNum * 60 mins * 60 secs * 1000 ms
        timeExpires = System.currentTimeMillis() + duration;
        eventType = AppUtils.rndInt(3);
        portIdx = getRandomPortIdx();
        if (TYPE_DICE == eventType) {
            diceIdx = getRandomDiceIdx();
            // Now we write this information to persistent storage so other parts of the game can access the news event
            AppRMS.setPrefDiceSetInStockIdx(diceIdx);
        } else if (TYPE_SURPLUS_GOODS == eventType) {
            // A surplus always concerns the item the chosen port already has most of.
            goodsIdx = MapPort.mostAbundantItemForEachPort[portIdx];
        } else if (TYPE_SCARCITY_GOODS == eventType) {
            // The upper bound comes from the length of the per-port array, not from a list of
            // goods.
            goodsIdx = AppUtils.rndInt(MapPort.mostAbundantItemForEachPort.length);
        }
        setTextDescriptionOfNewsEvent(true);
    }

    private int getRandomDiceIdx() {
        return AppUtils.rndInt(DiceSet.diceSetNames.length);
    }

    private int getRandomPortIdx() {
        // The port is chosen from the map screen's port count, so the screen manager and its map
        // must exist before a new event is created.
        int idx = AppUtils.rndInt(mainActivity.screenManager.screenMap.getNumPorts());
        if (AppRMS.getIsShipInPort()) {
            // For example, with the ship docked at port 0 a roll of 0 becomes 1, and with the ship
            // at port 4 a roll of 4 becomes 3.
            if (idx == AppRMS.getCurrentPortIdx()) {
                // move to a neighbouring port so the event is not at the port the ship is in
                idx = idx > 0 ? idx - 1 : idx + 1;
            }
        }
        return idx;
    }


    private void setTextDescriptionOfNewsEvent(boolean firstLoad) {
        if (TYPE_DICE == eventType) {
            // Rarity looks up diceSetRarity with the same diceIdx that indexes diceSetNames, so
            // the two arrays must line up. Only the rarity word goes into the message.
            DiceSet.DICE_RARITY rarity = DiceSet.diceSetRarity[diceIdx];
            String sRarity;
            switch (rarity) {
                case UNCOMMON:
                    sRarity = mainActivity.getString(R.string.UNCOMMON);
                    break;
                case RARE:
                    sRarity = mainActivity.getString(R.string.RARE);
                    break;
                default: //  COMMON
                    sRarity = mainActivity.getString(R.string.COMMON);
                    break;
            }
            description = mainActivity.getString(R.string.DICE_NEWS_MSG, sRarity);
        } else if (TYPE_SURPLUS_GOODS == eventType) {
            setSurplusDescription(firstLoad);
        } else if (TYPE_SCARCITY_GOODS == eventType) {
            setDeficitDescription(firstLoad);
        }
    }

    /**
     * When firstLoad is true, descIdx is rolled for one of the three variants. When it is false,
     * the saved descIdx picks the entry. A goodsIdx outside 0–5 matches no case and leaves
     * description as it was.
     */
    private void setSurplusDescription(boolean firstLoad) {
        switch (goodsIdx) {
            case 0: // lumber
                int[] idsLumber = new int[] {R.string.ITEM_SURPLUS_LUMBER_1, R.string.ITEM_SURPLUS_LUMBER_2, R.string.ITEM_SURPLUS_LUMBER_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsLumber[descIdx]);
                break;
            case 1: // spice
                int[] idsSpice = new int[] {R.string.ITEM_SURPLUS_SPICE_1, R.string.ITEM_SURPLUS_SPICE_2, R.string.ITEM_SURPLUS_SPICE_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsSpice[descIdx]);
                break;
            case 2: // food
                int[] idsFood = new int[] {R.string.ITEM_SURPLUS_FOOD_1, R.string.ITEM_SURPLUS_FOOD_2, R.string.ITEM_SURPLUS_FOOD_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsFood[descIdx]);
                break;
            case 3: // rum
                int[] idsRum = new int[] {R.string.ITEM_SURPLUS_RUM_1, R.string.ITEM_SURPLUS_RUM_2, R.string.ITEM_SURPLUS_RUM_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsRum[descIdx]);
                break;
            case 4: // textiles
                int[] idsTextiles = new int[] {R.string.ITEM_SURPLUS_TEXTILES_1, R.string.ITEM_SURPLUS_TEXTILES_2, R.string.ITEM_SURPLUS_TEXTILES_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsTextiles[descIdx]);
                break;
            case 5: // luxury
                int[] idsLuxury = new int[] {R.string.ITEM_SURPLUS_LUXURY_1, R.string.ITEM_SURPLUS_LUXURY_2, R.string.ITEM_SURPLUS_LUXURY_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsLuxury[descIdx]);
                break;
        }
    }

    /**
     * Same scheme as setSurplusDescription, but using the deficit string set for each item.
     */
    private void setDeficitDescription(boolean firstLoad) {
        switch (goodsIdx) {
            case 0: // lumber
                int[] idsLumber = new int[] {R.string.ITEM_DEFICIT_LUMBER_1, R.string.ITEM_DEFICIT_LUMBER_2, R.string.ITEM_DEFICIT_LUMBER_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsLumber[descIdx]);
                break;
            case 1: // spice
                int[] idsSpice = new int[] {R.string.ITEM_DEFICIT_SPICE_1, R.string.ITEM_DEFICIT_SPICE_2, R.string.ITEM_DEFICIT_SPICE_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsSpice[descIdx]);
                break;
            case 2: // food
                int[] idsFood = new int[] {R.string.ITEM_DEFICIT_FOOD_1, R.string.ITEM_DEFICIT_FOOD_2, R.string.ITEM_DEFICIT_FOOD_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsFood[descIdx]);
                break;
            case 3: // rum
                int[] idsRum = new int[] {R.string.ITEM_DEFICIT_RUM_1, R.string.ITEM_DEFICIT_RUM_2, R.string.ITEM_DEFICIT_RUM_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsRum[descIdx]);
                break;
            case 4: // textiles
                int[] idsTextiles = new int[] {R.string.ITEM_DEFICIT_TEXTILES_1, R.string.ITEM_DEFICIT_TEXTILES_2, R.string.ITEM_DEFICIT_TEXTILES_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsTextiles[descIdx]);
                break;
            case 5: // luxury
                int[] idsLuxury = new int[] {R.string.ITEM_DEFICIT_LUXURY_1, R.string.ITEM_DEFICIT_LUXURY_2, R.string.ITEM_DEFICIT_LUXURY_3 };
                if (firstLoad)descIdx = AppUtils.rndInt(3);
                description = mainActivity.getString(idsLuxury[descIdx]);
                break;
        }
    }



}
