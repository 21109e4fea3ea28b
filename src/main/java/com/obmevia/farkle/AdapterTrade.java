/*
 * Builds the rows of the trade table: each TradeGood in the shared list becomes one row showing
 * name and icon images chosen by its itemType, a price drawn as digit images, and buy and sell
 * buttons. Buy and sell clicks change that TradeGood's numSharesOwned in place, call the trade
 * screen to move the goods, then refresh the cargo and bank displays. The row at the last index of
 * the image tables is the dice row: it has no buttons or cargo count, and shows either a view-dice
 * area or a no-dice label. Which one it shows depends on the flag from setDiceAvailableFlag, read
 * when the row is built. Tapping the view-dice area chains three dialogs: dice view, fund check,
 * then purchase confirmation.
 */
package com.obmevia.farkle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterTrade extends BaseAdapter {
    private static final String TAG = "AdapterTrade";
    private MainActivity mainActivity;
    private ArrayList<TradeGood> tradeGoods;
    /**
     * Parallel image tables indexed by TradeGood.itemType, so every itemType must lie within 0 to
     * 6.
     */
    private int[] nameImages;
    private int[] iconImages;
    /**
     * Row position whose price block is hidden. It is compared with the row position, not with the
     * item type.
     */
    private static final int DICE_POSITION = TradeGood.ITEM_DICE;
    private int diceItemIdx;
    private boolean diceAvailable;
    /**
     * Dice set offered in the trade row, used by all three purchase dialogs; it changes only when
     * the flag is set to true.
     */
    private int diceSetIdx;

    public AdapterTrade(MainActivity mainActivity, ArrayList<TradeGood> tradeGoods) {
        this.mainActivity = mainActivity;
        this.tradeGoods = tradeGoods;
        nameImages = new int [] {    R.drawable.tg_lumber, R.drawable.tg_spices, R.drawable.tg_food, R.drawable.tg_rum,
                R.drawable.tg_textiles, R.drawable.tg_luxuries, R.drawable.tg_dice };
        iconImages = new int []{     R.drawable.tgi_lumber, R.drawable.tgi_spices, R.drawable.tgi_food, R.drawable.tgi_rum,
                R.drawable.tgi_textiles, R.drawable.tgi_luxuries, R.drawable.tgi_dice };
        // With seven entries this is 6, so the row at position 6 gets the dice layout; adding an
        // entry to the tables moves it.
        diceItemIdx = nameImages.length-1; // the very last one in the list;
    }

    @Override
    public int getCount() {
        return tradeGoods.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = LayoutInflater.from(mainActivity).inflate(R.layout.item_trade_table_line, viewGroup, false);

        final TradeGood tg = tradeGoods.get(position);

        LinearLayout ll = v.findViewById(R.id.itemTradeLL);
        // Rows alternate colours by position: 0, 2, 4 get the darker purple and 1, 3, 5 the
        // lighter one.
        if (position % 2 == 0) ll.setBackgroundColor(mainActivity.getResources().getColor(R.color.PURPLE_DARK));
        else ll.setBackgroundColor(mainActivity.getResources().getColor(R.color.PURPLE));

        ImageView tgName = v.findViewById(R.id.tgName);
        tgName.setImageResource(nameImages[tg.itemType]);
        ImageView tgIcon = v.findViewById(R.id.tgIcon);
        tgIcon.setImageResource(iconImages[tg.itemType]);

        // The dice good's price is hidden only when it sits at this exact list position, because
        // the test uses position rather than tg.itemType.
        if (position == DICE_POSITION) {
            // dice -- need to hide all the prices
            hidePriceAndGem(v);
        } else {
            setPriceOfItem(v, tg.price);
        }

        final Button sellButton = v.findViewById(R.id.tradeSellButton);
        final Button buyButton = v.findViewById(R.id.tradeBuyButton);

        // This check is separate from the price check above and depends on the image table length,
        // not on DICE_POSITION.
        if (position == diceItemIdx) {
            buyButton.setVisibility(View.GONE);
            sellButton.setVisibility(View.GONE);
            hideNumCargoNumbers(v);
            // diceAvailable is read only here, so a changed flag shows only once this row is
            // rebuilt.
            if (diceAvailable) {
                RelativeLayout rl = v.findViewById(R.id.tradeViewDiceRL);
                rl.setVisibility(View.VISIBLE);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doViewDiceButtonClick();
                    }
                });

            } else {
                TextView tv = v.findViewById(R.id.noDiceTV);
                tv.setTypeface(AppG.tfUI);
                tv.setVisibility(View.VISIBLE);
            }
        } else {
            // not dice - regular trade goods
            sellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler captures this row's view and the same TradeGood object from the
                    // list, so it updates both that row's digits and the shared list entry.
                    doSellButtonClick(v, tg);
                }
            });

            // Shows the owned count before any click; both handlers redraw it after changing
            // numSharesOwned.
            DialogInventory.setDigitsToAmountOfInventoryItem(v, tg.numSharesOwned);

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doBuyButtonClick(v, tg);
                }
            });
        }
        
        return v;
    }

    private void showTimer(View v) {
        TextView timerTV = v.findViewById(R.id.timerTV);
        timerTV.setTypeface(AppG.tfUITiny);
        timerTV.setVisibility(View.VISIBLE);
    }

    private void doViewDiceButtonClick() {
        DialogBuyDice dc = new DialogBuyDice(mainActivity, ScreenManager.SCREEN.TRADE, diceSetIdx);
        dc.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                // Runs when the dice dialog is dismissed through its OK listener; a cost equal to
                // the bank balance passes, so the bank may reach zero.
                if (DiceSet.getCostOfDiceSetInGems(diceSetIdx) <= AppRMS.getNumGemsInBank()) {
                    askConfirmDicePurchase();
                } else {
                    tellUserNotEnoughFunds();
                }
            }
        });
        dc.showScreen();
    }

    private void tellUserNotEnoughFunds() {
        DialogOKCancel dc = new DialogOKCancel(mainActivity);
        dc.hideCancelButton();
        dc.setTitle(mainActivity.getString(R.string.NOT_ENOUGH_TITLE));
        dc.setMessage(mainActivity.getString(R.string.NOT_ENOUGH_MSG));
        dc.showScreen();
    }

    private void askConfirmDicePurchase() {
        // The cost is looked up again here and once more on confirmation, each time from the
        // current diceSetIdx.
        DialogConfirmPurchase dc = new DialogConfirmPurchase(mainActivity, ScreenManager.SCREEN.TRADE, DiceSet.getCostOfDiceSetInGems(diceSetIdx));
        dc.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                // add it to list of owned sets
                AppUtils.log(TAG, "DICE SET BOUGHT: " + diceSetIdx);
                // On confirmation the set is recorded as owned, then its gem cost is taken from
                // the bank. After that the news event is expired and the trade screen's dice
                // display is reset. Gems are only deducted at this point, never when the first
                // dialog closes.
                AppRMS.addNewDiceSetToListOfOwnedSets(diceSetIdx);

                // Pay for the dice with bank money
                AppRMS.decrBankTotal(DiceSet.getCostOfDiceSetInGems(diceSetIdx));

                // expire the news event
                mainActivity.screenManager.screenMap.expireNewsEvent();

                mainActivity.screenManager.screenTrade.resetDiceAvailableDisplay();

                // report sale to tracker
                mainActivity.appTracker.reportDiceSetPurchase(diceSetIdx);

                // xp
                AppRMS.addExperiencePoints(Global.EXP_BUY_DICE_SET);

                // check for achievement
                mainActivity.achieve.reportDiceSetPurchaseAchievement();
            }
        });
        dc.showScreen();
    }

    private void doSellButtonClick(View v, TradeGood tg) {
        // Selling with nothing owned only plays the negative sound, so numSharesOwned never goes
        // below zero here.
        if (tg.numSharesOwned < 1) {
            // The user does not have this in their inventory
            AppSound.play(AppSound.sNegative);
            return;
        }
        AppSound.play(AppSound.sClick);
        // The trade screen performs the sale first; the local count is then decremented to match
        // before both displays refresh.
        mainActivity.screenManager.screenTrade.sellGoods(tg, 1);
        tg.numSharesOwned--;
        DialogInventory.setDigitsToAmountOfInventoryItem(v, tg.numSharesOwned);
        mainActivity.screenManager.screenTrade.setCargoSpaceUsedDisplay();
        mainActivity.screenManager.screenTrade.setBankDisplay();
    }

    private void doBuyButtonClick(View v, TradeGood tg) {
        // Only a price strictly above the bank balance is refused; a price equal to it is allowed.
        if (tg.price > AppRMS.getNumGemsInBank()) {
            // Can't afford this
            AppSound.play(AppSound.sNegative);
            return;
        }

        // Strict less-than: with 10 spaces used and 10 undamaged spaces available the purchase is
        // refused, so each buy needs one free space.
        if (mainActivity.screenManager.screenTrade.getCargoSpaceUsed() < AppRMS.getAvailableUndamagedCargoSpace()) {
            AppSound.play(AppSound.sClick);
            mainActivity.screenManager.screenTrade.buyGoods(tg, 1);
            tg.numSharesOwned++;
            DialogInventory.setDigitsToAmountOfInventoryItem(v, tg.numSharesOwned);
            mainActivity.screenManager.screenTrade.setCargoSpaceUsedDisplay();
            mainActivity.screenManager.screenTrade.setBankDisplay();
        } else {
            // No cargo space on the ship
            AppSound.play(AppSound.sNegative);
        }

    }

    private void hideNumCargoNumbers(View v) {
        LinearLayout ll = v.findViewById(R.id.cargoLL);
        ll.setVisibility(View.GONE);
    }

    private void hidePriceAndGem(View v) {
        LinearLayout ll = v.findViewById(R.id.priceAndGems);
        ll.setVisibility(View.GONE);
    }

    private void setPriceOfItem(View v, int price) {
        ImageView tgHundreds = v.findViewById(R.id.tgPriceDigitHundreds);
        ImageView tgTens = v.findViewById(R.id.tgPriceDigitTens);
        ImageView tgOnes = v.findViewById(R.id.tgPriceDigitOnes);

        // Only the last three digits are drawn: 205 gives h=2, t=0, o=5; 1234 gives h=2, t=3, o=4
        // and the thousands are dropped.
        int h = (price/100) % 10;
        int t = (price/10) % 10;
        int o = price % 10;

        // The tens digit shows whenever hundreds do, so 205 displays its middle 0; for 47 only
        // tens and ones show, and for 5 only the ones.
        if (h > 0) {
            tgHundreds.setVisibility(View.VISIBLE);
            tgTens.setVisibility(View.VISIBLE);
            tgHundreds.setImageResource(AppG.getResourceIdForBM(h));
            tgTens.setImageResource(AppG.getResourceIdForBM(t));
        } else if (t > 0) {
            // INVISIBLE keeps the hidden digits' space, so the ones digit stays in the same place
            // for one-, two- and three-digit prices.
            tgHundreds.setVisibility(View.INVISIBLE);
            tgTens.setVisibility(View.VISIBLE);
            tgTens.setImageResource(AppG.getResourceIdForBM(t));
        } else {
            tgHundreds.setVisibility(View.INVISIBLE);
            tgTens.setVisibility(View.INVISIBLE);
        }
        tgOnes.setImageResource(AppG.getResourceIdForBM(o));
    }

    public void setDiceAvailableFlag(boolean diceAvailable) {
        this.diceAvailable = diceAvailable;
        if (diceAvailable) {
            // The stocked dice set is read only when the flag is true; when false the old index
            // stays, and no dialog can open because the view-dice area stays hidden.
            this.diceSetIdx = AppRMS.getDiceSetInStock();
        }
    }
}
