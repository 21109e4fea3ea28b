/*
 * Drives the lobby shop through taps and checks both what DealManager stores and what the shop and
 * confirmation dialogs show. storeDeal writes deals straight into AppRMS, with expiry times
 * relative to System.currentTimeMillis(), and storedDeals reads them back through a new
 * DealManager, so a test can set up expired, running or consumed deals before the shop opens.
 * Whether a money purchase succeeds is chosen by setting BillingClient's static fields through
 * reflection. resetBillingStore restores those fields after each test because they outlive the
 * test instance.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Job 22: the lobby shop with its two timed deals (DealManager), bought with gems through
 * DialogConfirmPurchase or with money through the billing stand-in.
 */
public class ShopTest extends AppTest {

    /**
     * One hour in milliseconds, used to place deal expiries a few hours either side of the current
     * time.
     */
    private static final long HOUR = 3600000L;

    /** The billing stand-in's store: paid set from here alone, and its owned purchases. */
    private static void setStorePaid(boolean paid) throws Exception {
        // Reflection reaches the field whatever its access, and set takes null as its target
        // because the field is static.
        Field f = BillingClient.class.getDeclaredField("paid");
        f.setAccessible(true);
        f.set(null, paid);
    }

    /** The store lasts for the process: put it back as it starts, unpaid with nothing owned. */
    @After
    public void resetBillingStore() throws Exception {
        setStorePaid(false);
        // The owned purchases are cleared in place, so the same collection object stays on the
        // class for the next test.
        Field f = BillingClient.class.getDeclaredField("ownedPurchases");
        f.setAccessible(true);
        ((Collection<?>) f.get(null)).clear();
    }

    /** A deal in the stored form DealManager reads: type,qty,gems?,price,gemCost,expiry,consumed,slot,product. */
    private static void storeDeal(int slot, int type, int qty, boolean gems, String price, int gemCost,
                                  long expires, int consumed, int product) {
        // The fields are joined by commas in the order DealManager reads them, with gems written
        // as 1 or 0; storeDeal(0, 1, 5, true, "", 30, t, 0, 0) stores "1,5,1,,30," + t + ",0,0,0",
        // the empty price leaving two commas side by side.
        AppRMS.setDeal(slot, type + "," + qty + "," + (gems ? 1 : 0) + "," + price + "," + gemCost + ","
                + expires + "," + consumed + "," + slot + "," + product);
    }

    private ArrayList<Deal> storedDeals() {
        // A fresh DealManager on each call reads the stored deals again, so the list reflects
        // whatever the last tap or storeDeal wrote; the tests index it by slot, 0 then 1.
        return new DealManager(activity).getListOfCurrentDealsIncludingConsumed();
    }

    /**
     * The slot views are looked up in the dialog's own window rather than the activity's.
     */
    private static View slot(Dialog shop, int slotId) {
        return shop.findViewById(slotId);
    }

    private static String slotText(Dialog shop, int slotId, int textId) {
        return ((TextView) slot(shop, slotId).findViewById(textId)).getText().toString();
    }

    @Test
    public void gemDealIsBoughtCreditedAndConsumed() {
        startApp();
        tap(R.id.lobbyShoppingIV);
        Dialog shop = latestDialog();
        assertTrue(shop.isShowing());
        // On a fresh start, slot 0 holds a token deal and slot 1 a flag deal, and the first shop
        // view shows slot 0's gem cost.
        Deal tokenDeal = storedDeals().get(0);
        assertEquals(Global.REWARD_TYPE.TOKEN, tokenDeal.itemType);
        assertEquals(Global.REWARD_TYPE.FLAG, storedDeals().get(1).itemType);
        assertEquals(View.VISIBLE, slot(shop, R.id.deal2).getVisibility());
        assertEquals("" + tokenDeal.costInGems, slotText(shop, R.id.deal1, R.id.buyWithGemsTV));
        idle(1000);
        // After a second of ticking, the timer reads hours and minutes; the pattern accepts 2 to 4
        // hours, such as "3h 59m".
        String countdown = slotText(shop, R.id.deal1, R.id.shoppingTimerTV);
        assertTrue(countdown, countdown.matches("[2-4]h \\d+m"));

        int gems = AppRMS.getNumGemsInBank();
        int tokens = AppRMS.getNumArcadeTokens();
        // The shop's buy button closes the shop and opens a confirmation dialog that repeats the
        // cost; gems are spent only by that dialog's own button.
        tap(slot(shop, R.id.deal1).findViewById(R.id.buyItemWithGemsButtonRL));
        assertFalse(shop.isShowing());
        Dialog confirm = latestDialog();
        assertEquals("" + tokenDeal.costInGems, ((TextView) confirm.findViewById(R.id.buyWithGemsTV)).getText().toString());
        tapInDialog(R.id.buyWithGemsButtonRL);

        // The purchase takes costInGems from the bank, adds quantity tokens and marks slot 0 as
        // consumed once, while the smart shopper state still reads 0 after this single purchase.
        assertEquals(gems - tokenDeal.costInGems, AppRMS.getNumGemsInBank());
        assertEquals(tokens + tokenDeal.quantity, AppRMS.getNumArcadeTokens());
        assertEquals(1, storedDeals().get(0).numConsumed);
        assertEquals(0, AppRMS.getAchievementState(Achieve.ID_SMART_SHOPPER));
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
        assertEquals("" + AppRMS.getNumGemsInBank(),
                ((TextView) activity.findViewById(R.id.lobbyGemsBankTV)).getText().toString());

        // The bought deal is not offered again.
        tap(R.id.lobbyShoppingIV);
        shop = latestDialog();
        // Reopened, the shop hides its second view, and its first now shows slot 1's flag deal,
        // identified by the drawable's resource id.
        assertEquals(View.GONE, slot(shop, R.id.deal2).getVisibility());
        assertEquals(R.drawable.flag_cloud, org.robolectric.Shadows.shadowOf(((android.widget.ImageView)
                slot(shop, R.id.deal1).findViewById(R.id.dealItemIV)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void expiredDealsAreReplacedInTheirSlotsAndConsumedOnesHidden() {
        startApp();
        long now = System.currentTimeMillis();
        // Expired token deal in slot 1, expired flag deal in slot 0.
        storeDeal(0, 1, 5, true, "", 30, now - 1000, 0, 0);
        // Both deals expired a second ago, and slot 1 is also marked consumed, so each must be
        // replaced with a fresh deal whose consumption is reset.
        storeDeal(1, 2, 3, true, "", 25, now - 1000, 1, 0);
        ArrayList<Deal> deals = storedDeals();
        assertEquals(Global.REWARD_TYPE.FLAG, deals.get(0).itemType);
        assertEquals(0, deals.get(0).RMS_IDX);
        assertEquals(Global.REWARD_TYPE.TOKEN, deals.get(1).itemType);
        assertEquals(1, deals.get(1).RMS_IDX);
        for (Deal d : deals) {
            // A replacement keeps its slot's type and expires between 2 and 8 hours ahead; the
            // one-minute margin on each bound allows for time passing during the test.
            assertTrue(d.expiresTimestamp > now + 2 * HOUR - 60000);
            assertTrue(d.expiresTimestamp < now + 8 * HOUR + 60000);
            assertEquals(0, d.numConsumed);
        }

        // A deal still running keeps its place; a consumed one is not shown.
        storeDeal(0, 1, 7, true, "", 35, now + 3 * HOUR, 1, 0);
        // Slot 0 is consumed and hidden, so slot 1's running deal fills the first view with its
        // 35-gem price, and its expiry stays exactly three hours ahead.
        storeDeal(1, 2, 5, true, "", 35, now + 3 * HOUR, 0, 0);
        tap(R.id.lobbyShoppingIV);
        Dialog shop = latestDialog();
        assertEquals(View.GONE, slot(shop, R.id.deal2).getVisibility());
        assertEquals("35", slotText(shop, R.id.deal1, R.id.buyWithGemsTV));
        assertEquals(3 * HOUR + 0, storedDeals().get(1).expiresTimestamp - now);
    }

    @Test
    public void withAllDealsBoughtTheShopCountsDownToTheNextAndCloses() {
        startApp();
        long now = System.currentTimeMillis();
        storeDeal(0, 2, 3, true, "", 25, now + 5 * HOUR, 1, 0);
        // Both deals are consumed, and the slot 1 deal runs out 20 seconds from now, sooner than
        // slot 0, so the shop shows no deals and counts down to that expiry.
        storeDeal(1, 1, 5, true, "", 30, now + 20000, 1, 0);
        tap(R.id.lobbyShoppingIV);
        Dialog shop = latestDialog();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.noCurrentDealsTV).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.dealScrolllView).getVisibility());
        idle(1000);
        String countdown = ((TextView) shop.findViewById(R.id.nextDealTimerTV)).getText().toString();
        // A second later, about 19 seconds remain, which "1\d" followed by "s" matches for 10 to
        // 19 seconds.
        assertTrue(countdown, countdown.matches("1\\ds"));

        // Twenty more seconds pass the expiry, and by then the shop has closed.
        idle(20000);
        assertFalse(shop.isShowing());
    }

    @Test
    public void cashDealsTakeTheStorePricesAndEndUnpaid() {
        startApp();
        Deal cash = null;
        // Clearing both slots makes the next read draw fresh deals; up to 60 draws are tried until
        // slot 1's flag deal is priced in money rather than gems, since the kind can vary between
        // draws.
        for (int i = 0; i < 60 && cash == null; i++) {
            AppRMS.setDeal(0, null);
            AppRMS.setDeal(1, null);
            Deal flagDeal = storedDeals().get(1);
            if (!flagDeal.priceTypeGems) {
                cash = flagDeal;
            }
        }
        assertTrue("a cash deal is offered", cash != null);
        // The product ordinal selects both the expected price and the flag count; ordinal 1, for
        // example, expects "$1.99" and appGoo.numFlagsForProduct[1] flags.
        int product = cash.getProductType().ordinal();
        assertEquals(new String[] {"$0.99", "$1.99", "$4.99", "$9.99", "$29.99"}[product], cash.costInDollarsStr);
        assertEquals(activity.appGoo.numFlagsForProduct[product], cash.quantity);

        // Buying it: the stand-in answers cancelled, nothing is credited.
        int flags = AppRMS.getNumSailFlags();
        int gems = AppRMS.getNumGemsInBank();
        tap(R.id.lobbyShoppingIV);
        Dialog shop = latestDialog();
        // A money deal shows its dollar price in the same text view that gem deals use for their
        // gem cost.
        assertEquals(cash.costInDollarsStr, slotText(shop, R.id.deal2, R.id.buyWithGemsTV));
        tap(slot(shop, R.id.deal2).findViewById(R.id.buyItemWithGemsButtonRL));
        // With paid left false, the purchase flow ends without buying, so neither flags nor gems
        // change and the deal stays unconsumed.
        idle(1000);
        assertEquals(flags, AppRMS.getNumSailFlags());
        assertEquals(gems, AppRMS.getNumGemsInBank());
        assertFalse(storedDeals().get(1).numConsumed > 0);
    }

    @Test
    public void paidPurchaseIsConsumedAndCreditsItsFlags() throws Exception {
        startApp();
        storeDeal(0, 2, 3, true, "", 25, System.currentTimeMillis() + 3 * HOUR, 0, 0);
        // Slot 1 holds a money deal for product 1 at "$1.99" worth 25 flags, and the store is then
        // set to report purchases as paid.
        storeDeal(1, 1, 25, false, "$1.99", 0, System.currentTimeMillis() + 3 * HOUR, 0, 1);
        setStorePaid(true);
        int flags = AppRMS.getNumSailFlags();
        tap(R.id.lobbyShoppingIV);
        tap(slot(latestDialog(), R.id.deal2).findViewById(R.id.buyItemWithGemsButtonRL));
        idle(1000);
        // Within a second the 25 flags are credited, and a toast built from FLAGS_BOUGHT_ALERT
        // names the count.
        assertEquals(flags + 25, AppRMS.getNumSailFlags());
        assertEquals(String.format(activity.getString(R.string.FLAGS_BOUGHT_ALERT), 25),
                ShadowToast.getTextOfLatestToast());
        // The lobby's flag counter catches up to its new total over about a second, so it is read
        // only after this wait.
        idle(1100);
        assertEquals("" + (flags + 25),
                ((TextView) activity.findViewById(R.id.lobbySailsBankTV)).getText().toString());

        // Consumed: a restarted app finds no owned purchase left to credit again.
        controller.pause().stop().destroy();
        startApp();
        // The restarted app gets a second to run its startup before the flag count is read; a
        // count still at flags + 25 shows nothing was credited twice.
        idle(1000);
        assertEquals(flags + 25, AppRMS.getNumSailFlags());
    }
}
