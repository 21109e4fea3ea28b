/*
 * Exercises the trade screen with campaign state stored through AppRMS before startAppWith
 * restarts the app on it, then reached through openTrade. row returns a list row whether or not it
 * is laid out, so buttons in rows below the visible part can still be tapped. Each step checks the
 * gem bank, cargo counts or dialog texts after a tap, relying on tap waiting 100 ms for the screen
 * to update. inPortWithPrices fixes the prices, so every buy, sell, upgrade and repair can be
 * traced in gems.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Jobs 17 (trade), 18 (cargo upgrade and repair) and 20 (dice sets at ports), plus the trade help
 * icon: the trade screen is reached from the lobby by Sail and the map's Trade button in port.
 */
public class TradeTest extends SeaAppTest {

    /**
     * The same port serves as the ship's port and as the place of the dice news, so the news
     * applies where the ship is docked.
     */
    private static final int PORT = 3;

    /** Lobby Sail (when in the lobby), then the map's Trade button. */
    private void openTrade() {
        // From the map, the map step is skipped and Trade is touched directly.
        if (ScreenManager.SCREEN.LOBBY == activity.appFragment.currentScreen) openMap();
        touch(activity.findViewById(R.id.mapTradeBtnRL));
        assertEquals(ScreenManager.SCREEN.TRADE, activity.appFragment.currentScreen);
    }

    /** A row of the trade list: the laid-out one, else the adapter's own view of it. */
    private View row(int pos) {
        ListView lv = activity.findViewById(R.id.tradeTable);
        // getChildAt counts from the first visible row, so the position is shifted; a row outside
        // the laid-out children is built by the adapter without a recycled view.
        int i = pos - lv.getFirstVisiblePosition();
        if (i >= 0 && i < lv.getChildCount()) return lv.getChildAt(i);
        return lv.getAdapter().getView(pos, null, lv);
    }

    private void tapInRow(int pos, int id) {
        tap(row(pos).findViewById(id));
    }

    private String bankShown() {
        return ((TextView) activity.findViewById(R.id.tradeGemsBankTV)).getText().toString();
    }

    private static int imageRes(View v) {
        // The drawable an image shows is identified by the resource id it was created from.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** In port, with a price of 10 * (good + 1) gems for each good. */
    private void inPortWithPrices() {
        inPort(PORT);
        // Goods 0 to 5 cost 10, 20, 30, 40, 50 and 60 gems.
        for (int good = 0; good < 6; good++) AppRMS.setCargoPriceAtCurrentPort(good, 10 * (good + 1));
    }

    @Test
    public void tradeBuysAndSellsAtThePortsPricesWithinBankAndCargoSpace() {
        startAppWith(this::inPortWithPrices);
        openTrade();
        assertEquals("100", bankShown());

        // From a bank of 100, good 0 at 10 gems leaves 90, and good 5 at 60 leaves 30.
        tapInRow(0, R.id.tradeBuyButton);
        assertEquals("90", bankShown());
        assertEquals(1, AppRMS.getNumSharesInCargo(0));
        tapInRow(5, R.id.tradeBuyButton);
        assertEquals("30", bankShown());
        tapInRow(5, R.id.tradeBuyButton); // 60 is more than the bank holds
        assertEquals("30", bankShown());
        assertEquals(1, AppRMS.getNumSharesInCargo(5));
        // Good 1 at 20 gems leaves 10 and fills the starting hold of 3 with goods 0, 5 and 1.
        tapInRow(1, R.id.tradeBuyButton);
        assertEquals(3, activity.screenManager.screenTrade.getCargoSpaceUsed());
        tapInRow(0, R.id.tradeBuyButton); // affordable, but the hold of 3 is full
        assertEquals("10", bankShown());
        assertEquals(1, AppRMS.getNumSharesInCargo(0));

        // Selling good 0 returns its 10 gems, bringing the bank to 20, and frees one space.
        tapInRow(0, R.id.tradeSellButton);
        assertEquals("20", bankShown());
        assertEquals(0, AppRMS.getNumSharesInCargo(0));
        tapInRow(0, R.id.tradeSellButton); // none left to sell
        assertEquals(20, AppRMS.getNumGemsInBank());
        assertEquals(2, activity.screenManager.screenTrade.getCargoSpaceUsed());

        tap(R.id.tradeHelpIV);
        assertEquals(activity.getString(R.string.TRADING_HELP_TITLE), dialogText(R.id.titleText));
        latestDialog().dismiss();

        tap(R.id.tradeBackIV);
        assertEquals(ScreenManager.SCREEN.MAP, activity.appFragment.currentScreen);

        // damage leaves 1 undamaged space for 2 goods: the map offers Trade, and leaving the
        // trade screen warns before the map
        AppRMS.incrShipCargoDamage(2);
        // A hold of 3 with 2 spaces damaged leaves 1 usable space for the 2 goods still aboard.
        openTrade();
        tap(R.id.tradeBackIV);
        assertEquals(activity.getString(R.string.SHIP_TOO_FULL_TITLE), dialogText(R.id.titleText));
        assertEquals(ScreenManager.SCREEN.MAP, activity.appFragment.currentScreen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapTradeBtnRL).getVisibility());
    }

    @Test
    public void arrivalPricesGrowWithDistanceFromTheProducingPort() {
        startApp();
        // Over 20 reloads at each port, each good's price must lie from low up to low + spread:
        // low adds 20% of the base price for each port of distance from the producing port, and
        // spread is 5% of base plus the distance plus 2. For example, base 40 at distance 2 gives
        // low 56 and spread 6, so the price falls between 56 and 61.
        for (int port = 0; port < 6; port++) {
            inPort(port);
            for (int round = 0; round < 20; round++) {
                activity.screenManager.screenTrade.loadTradeGoodsForPort(true);
                for (int good = 0; good < 6; good++) {
                    int base = TradeGood.getBasePrice(good);
                    int dist = Math.abs(ScreenMap.getPrimaryProductionPort(good) - port);
                    int low = (int) (base + 0.2f * base * dist);
                    int spread = (int) (0.05f * base) + dist + 2;
                    int price = AppRMS.getCargoPriceAtCurrentPort(good);
                    assertTrue("good " + good + " at port " + port + ": " + price,
                            price >= low && price < low + spread);
                }
                // The dice item gets no price at any port.
                assertEquals(0, AppRMS.getCargoPriceAtCurrentPort(TradeGood.ITEM_DICE));
            }
        }
        // each port makes its own good: at Wildwood lumber costs its base price plus at most 3
        inPort(ScreenMap.PORT_C_IDX);
        activity.screenManager.screenTrade.loadTradeGoodsForPort(true);
        // At its own port the distance is 0, so the price stays below base plus 5% of base plus 2.
        assertTrue(AppRMS.getCargoPriceAtCurrentPort(TradeGood.ITEM_LUMBER) <= 43);
    }

    @Test
    public void cargoIconUpgradesCapacityForGemsUntilTheBankRunsShort() {
        startAppWith(() -> {
            inPortWithPrices();
            // The bank is set to 250 before the restart, enough for two upgrades but not a third.
            AppRMS.setBankTotal(250);
        });
        openTrade();
        tap(R.id.addCargoIV);
        // The first upgrade costs 100: the hold grows from 3 to 4, the bank drops from 250 to 150,
        // and experience rises by the 100 spent.
        assertEquals(activity.getString(R.string.CARGO_UPGRADE_MSG, 100), dialogText(R.id.msgText));
        tapInDialog(R.id.dialogOKButton);
        assertEquals(4, AppRMS.getMaxCargoSpace());
        assertEquals(150, AppRMS.getNumGemsInBank());
        idle(1100); // the bank counts down to its new total
        assertEquals("150", bankShown());
        assertEquals(100, AppRMS.getUserExperience());

        tap(R.id.addCargoIV);
        tapInDialog(R.id.dialogOKButton);
        // The second upgrade also costs 100, giving 5 spaces and leaving 50 gems.
        assertEquals(5, AppRMS.getMaxCargoSpace());
        assertEquals(50, AppRMS.getNumGemsInBank());

        // the next space costs 200
        tap(R.id.addCargoIV);
        assertEquals(activity.getString(R.string.CARGO_UPGRADE_MSG, 200), dialogText(R.id.msgText));
        tapInDialog(R.id.dialogOKButton);
        // At 200 gems against a bank of 50, OK brings up the not-enough dialog, and the hold and
        // bank stay unchanged.
        assertEquals(activity.getString(R.string.NOT_ENOUGH_TITLE), dialogText(R.id.titleText));
        assertEquals(5, AppRMS.getMaxCargoSpace());
        assertEquals(50, AppRMS.getNumGemsInBank());

        // a full-size hold offers no upgrade
        AppRMS.setMaxCargoSpace(10);
        // Leaving and entering again rebuilds the screen, which reads the new maximum of 10 and
        // hides the upgrade icon.
        tap(R.id.tradeBackIV);
        openTrade();
        assertEquals(View.GONE, activity.findViewById(R.id.addCargoIV).getVisibility());
    }

    @Test
    public void damageWarningLeadsToRepairAtTwentyFiveGemsASpace() {
        startAppWith(() -> {
            inPortWithPrices();
            AppRMS.setMaxCargoSpace(5);
            // The hold holds 5 spaces with 3 damaged, so 2 remain usable.
            AppRMS.incrShipCargoDamage(3);
        });
        openTrade();
        // entering from the map warns of the damage first
        assertEquals(activity.getString(R.string.SHIP_REPAIR_TITLE), dialogText(R.id.titleText));
        // The message carries 3 damaged spaces and a cost of 75 gems, at 3 × 25.
        assertEquals(activity.getString(R.string.SHIP_REPAIR_MULTI_ALL_MSG, 3, 75), dialogText(R.id.msgText));
        tapInDialog(R.id.dialogOKButton);
        assertEquals("3", dialogText(R.id.cargoDamageValue));
        assertEquals("2", dialogText(R.id.availableSpaceValue));
        // Dropping the repair count to 2 sets the price at 2 × 25 = 50 gems.
        tapInDialog(R.id.repairSellButton); // repair 2 of the 3
        tapInDialog(R.id.dialogOK);
        assertEquals("50", dialogText(R.id.buyWithGemsTV));
        tapInDialog(R.id.buyWithGemsButtonRL);
        // Paying 50 of the 100 gems leaves 50, with 1 space still damaged.
        assertEquals(1, AppRMS.getShipCargoDamage());
        assertEquals(50, AppRMS.getNumGemsInBank());

        // the cargo icon opens the repair for the damage left; it cannot repair more than that
        tap(R.id.addCargoIV);
        // The count cannot rise past the 1 remaining damaged space, so 25 gems are paid and 25 are
        // left.
        tapInDialog(R.id.repairBuyButton);
        tapInDialog(R.id.dialogOK);
        tapInDialog(R.id.buyWithGemsButtonRL);
        assertEquals(0, AppRMS.getShipCargoDamage());
        assertEquals(25, AppRMS.getNumGemsInBank());

        // 2 spaces cost 50, more than the 25 left
        AppRMS.incrShipCargoDamage(2);
        tap(R.id.tradeBackIV);
        // Entering again shows the damage warning; its OK opens the repair dialog, whose OK finds
        // 50 gems too many for the 25 in the bank, and nothing changes.
        openTrade();
        tapInDialog(R.id.dialogOKButton);
        tapInDialog(R.id.dialogOK);
        assertEquals(activity.getString(R.string.NOT_ENOUGH_TITLE), dialogText(R.id.titleText));
        assertEquals(2, AppRMS.getShipCargoDamage());
        assertEquals(25, AppRMS.getNumGemsInBank());
    }

    /** A dice news event at the ship's port, for the given set. */
    private static void diceNewsHere(int diceSetIdx) {
        // The news expires an hour from now, at 3600 × 1000 ms.
        AppRMS.saveNewsEvent(System.currentTimeMillis() + 3600 * 1000L, NewsEvent.TYPE_DICE, PORT, diceSetIdx, 0, 0);
        AppRMS.setPrefDiceSetInStockIdx(diceSetIdx);
    }

    @Test
    public void diceNewsAtThePortSellsTheSetForGems() {
        startAppWith(() -> {
            inPortWithPrices();
            AppRMS.setBankTotal(600);
            diceNewsHere(3);
        });
        openTrade();
        assertEquals(View.VISIBLE, row(6).findViewById(R.id.tradeViewDiceRL).getVisibility());
        tapInRow(6, R.id.tradeViewDiceRL);
        assertEquals("Red Standard " + activity.getString(R.string.DICE_SET), dialogText(R.id.diceSetNameTV));
        assertEquals("500", dialogText(R.id.buyWithGemsTV));
        tapInDialog(R.id.buyWithGemsButtonRL);
        // The first tap opens a confirmation dialog, whose own buy button has the same id.
        tapInDialog(R.id.buyWithGemsButtonRL); // confirm the purchase
        assertTrue(AppRMS.getIsDiceSetOwned(3));
        // Set 3 costs 500 gems: 600 becomes 100, experience rises by 500, and the news is cleared.
        assertEquals(100, AppRMS.getNumGemsInBank());
        assertNull("news expired", AppRMS.getPrefNewsEvent());
        assertEquals(500, AppRMS.getUserExperience());
        // Row 6, which follows goods 0 to 5, then shows that no dice are in stock.
        assertEquals(View.VISIBLE, row(6).findViewById(R.id.noDiceTV).getVisibility());
    }

    @Test
    public void diceSetTooDearGetsNotEnough() {
        startAppWith(() -> {
            inPortWithPrices();
            diceNewsHere(20);
        });
        openTrade();
        tapInRow(6, R.id.tradeViewDiceRL);
        tapInDialog(R.id.buyWithGemsButtonRL);
        // The bank stays at its starting 100, which is less than set 20's price, so the not-enough
        // dialog appears and the set is not bought.
        assertEquals(activity.getString(R.string.NOT_ENOUGH_TITLE), dialogText(R.id.titleText));
        assertFalse(AppRMS.getIsDiceSetOwned(20));
        assertEquals(100, AppRMS.getNumGemsInBank());
    }

    @Test
    public void ownedSetClaimsThePortBonusOnceShownInThreeDigits() {
        startAppWith(() -> {
            inPortWithPrices();
            AppRMS.addNewDiceSetToListOfOwnedSets(20);
            diceNewsHere(20);
        });
        openTrade();
        tapInRow(6, R.id.tradeViewDiceRL);
        // An owned set offers no buy button, only a claim.
        assertEquals(View.GONE, latestDialog().findViewById(R.id.buyWithGemsButtonRL).getVisibility());
        tapInDialog(R.id.dialogClaimButtonIV);
        // The claim pays a 100-gem bonus, raising the bank from 100 to 200, adds 100 experience
        // and clears the news.
        assertEquals(200, AppRMS.getNumGemsInBank());
        assertEquals(100, AppRMS.getUserExperience());
        assertNull("news expired", AppRMS.getPrefNewsEvent());

        // the reward popup shows 100 as 1, 0, 0
        Dialog reward = latestDialog();
        idle(1000);
        ImageView hundreds = reward.findViewById(R.id.numEarnedDigitHundreds);
        ImageView tens = reward.findViewById(R.id.numEarnedDigitTens);
        ImageView ones = reward.findViewById(R.id.numEarnedDigitOnes);
        assertEquals(View.VISIBLE, hundreds.getVisibility());
        assertEquals(View.VISIBLE, tens.getVisibility());
        // The amount is drawn with digit bitmaps, so 100 shows as 1, 0 and 0 in the hundreds, tens
        // and ones images.
        assertEquals(AppG.getResourceIdForBM(1), imageRes(hundreds));
        assertEquals(AppG.getResourceIdForBM(0), imageRes(tens));
        assertEquals(AppG.getResourceIdForBM(0), imageRes(ones));

        // closed with Back: the dice row is spent, so the bonus cannot be claimed again
        reward.onBackPressed();
        idle(100);
        assertFalse(reward.isShowing());
        // After the dialog closes, the dice row shows no dice and the bank stays at 200.
        assertEquals(View.GONE, row(6).findViewById(R.id.tradeViewDiceRL).getVisibility());
        assertEquals(View.VISIBLE, row(6).findViewById(R.id.noDiceTV).getVisibility());
        assertEquals(200, AppRMS.getNumGemsInBank());
    }
}
