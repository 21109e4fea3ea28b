/*
 * Shows a dialog where the player picks how many damaged cargo spaces to repair and pays for them
 * in gems. The count and its gem price are drawn as digit images. The count starts at the
 * constructor argument, and the minus and plus buttons step it between zero and the current cargo
 * damage, redrawing both digit groups each time. OK compares the price with the gem bank, opens
 * either a not-enough-funds notice or a purchase confirmation, and then dismisses this dialog.
 * Gems are deducted and the ship healed only when that confirmation's OK listener fires.
 * showScreen must run before any handler, because the handlers use the view and dialog fields it
 * sets.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogShipRepair implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private MainActivity mainActivity;
    private View        dialogShipRepairView;
    private AlertDialog dialogShipRepair;
    /**
     * Shared by the step buttons, the OK handler and the purchase path. purchaseRepairs reads this
     * field when the confirmation fires, while the cost it charges was fixed when OK was pressed.
     */
    private int         numToRepair;

    /**
     * numToBuy becomes the starting repair count without being clamped to the current damage; the
     * damage bound applies only when the plus button steps the count. Nothing is shown until
     * showScreen.
     */
    public DialogShipRepair(MainActivity ma, int numToBuy) {
        mainActivity = ma;
        numToRepair = numToBuy;
    }

    public void showScreen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        LayoutInflater      inflater = mainActivity.getLayoutInflater();
        builder.setCancelable(true);
        dialogShipRepairView = inflater.inflate(R.layout.dialog_ship_repair, null);

        Button okButton = (Button) dialogShipRepairView.findViewById(R.id.dialogOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the price check or the follow-up dialog throws, the trace is printed and the
                // dismiss below is skipped, so this dialog stays open.
                try {
                    // Each repaired cargo space costs 25 gems
                    int cost = numToRepair * Global.NUM_GEMS_TO_REPAIR_A_CARGO_SPACE;
                    // An exactly equal balance passes. For example, with 4 spaces the cost is 4
                    // times the per-space price, and a bank holding exactly that amount goes on to
                    // confirmation. A count of zero costs zero, always passes here, and is then
                    // dropped silently by confirmPurchase.
                    if (cost > AppRMS.getNumGemsInBank()) {
                        // Tell user they don't have enough
                        tellUserNotEnoughFunds();

                    } else {
                        // The user has enough money. Let's confirm.
                        confirmPurchase( cost );
                    }

                    // Runs after either follow-up dialog has been shown, so the follow-up outlives
                    // this one. Its OK callback still calls back into this object's fields.
                    dialogShipRepair.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        Button cancelButton = (Button) dialogShipRepairView.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialogShipRepair.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Ship Repair Title
        TextView repairTitle = (TextView)dialogShipRepairView.findViewById(R.id.shipRepairTitle);
        repairTitle.setTypeface(AppG.tfUITiny);

        // Max Cargo Capacity Info
        TextView capacityPre = (TextView)dialogShipRepairView.findViewById(R.id.cargoCapacityTitle);
        capacityPre.setTypeface(AppG.tfUITiny);
        TextView capacityValue = (TextView)dialogShipRepairView.findViewById(R.id.cargoCapacityValue);
        capacityValue.setTypeface(AppG.tfUITiny);
        capacityValue.setText("" + AppRMS.getMaxCargoSpace());

        // Readonly Value of the amount of unusable Cargo
        TextView damagePre = (TextView)dialogShipRepairView.findViewById(R.id.cargoDamageTitle);
        damagePre.setTypeface(AppG.tfUITiny);
        TextView damageValue = (TextView)dialogShipRepairView.findViewById(R.id.cargoDamageValue);
        damageValue.setTypeface(AppG.tfUITiny);
        damageValue.setText("" + AppRMS.getShipCargoDamage());

        // Available undamaged cargo space
        TextView availableSpacePre = (TextView)dialogShipRepairView.findViewById(R.id.availableSpaceTitle);
        availableSpacePre.setTypeface(AppG.tfUITiny);
        TextView availableSpaceValue = (TextView)dialogShipRepairView.findViewById(R.id.availableSpaceValue);
        availableSpaceValue.setTypeface(AppG.tfUITiny);
        availableSpaceValue.setText("" + AppRMS.getAvailableUndamagedCargoSpace());

        TextView repairDamage = (TextView)dialogShipRepairView.findViewById(R.id.repairDamageTitle);
        repairDamage.setTypeface(AppG.tfUITiny);

        View repairCargo = dialogShipRepairView.findViewById(R.id.repairCargoLL);
        // Draws the starting count from the constructor before any button is pressed; the price
        // below is drawn the same way.
        setNumCargoSpacesToRepair( repairCargo, numToRepair );

        TextView repairCost = (TextView)dialogShipRepairView.findViewById(R.id.repairCostTitle);
        repairCost.setTypeface(AppG.tfUITiny);

        View repairPrice = dialogShipRepairView.findViewById(R.id.repairPriceGems);
        setCostOfCargoSpaceRepairs( repairPrice, numToRepair );

        // Add listeners to the sell and buy buttons that change the number of spaces to repair
        Button repairSellButton = (Button)dialogShipRepairView.findViewById(R.id.repairSellButton);
        repairSellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Zero is the lower bound. A press at zero only plays the negative sound and
                // leaves both displays unchanged.
                if (numToRepair > 0) {
                    AppSound.play(AppSound.sClick);

                    --numToRepair;
                    View repairCargo = dialogShipRepairView.findViewById(R.id.repairCargoLL);
                    setNumCargoSpacesToRepair( repairCargo, numToRepair );

                    View repairPrice = dialogShipRepairView.findViewById(R.id.repairPriceGems);
                    setCostOfCargoSpaceRepairs( repairPrice, numToRepair );
                } else {
                    AppSound.play(AppSound.sNegative);
                }

            }
        });

        Button repairBuyButton = (Button)dialogShipRepairView.findViewById(R.id.repairBuyButton);
        repairBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The upper bound is read again from the stored damage on every press, so the
                // count can never be stepped past the damage currently recorded.
                int maxRepairable = AppRMS.getShipCargoDamage();
                if (numToRepair < maxRepairable) {
                    AppSound.play(AppSound.sClick);

                    ++numToRepair;
                    View repairCargo = dialogShipRepairView.findViewById(R.id.repairCargoLL);
                    setNumCargoSpacesToRepair( repairCargo, numToRepair );

                    View repairPrice = dialogShipRepairView.findViewById(R.id.repairPriceGems);
                    setCostOfCargoSpaceRepairs( repairPrice, numToRepair );
                } else {
                    AppSound.play(AppSound.sNegative);
                }
            }
        });

        // Done initializing, build and show
        builder.setView(dialogShipRepairView);
        dialogShipRepair = builder.create();
        // Makes the window behind the inflated layout transparent, so only the layout's own
        // drawing is visible around the dialog.
        dialogShipRepair.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogShipRepair.show();
    }

    /**
     * Only the last two digits are drawn. For example, 12 gives tens 1 and ones 2, and 7 gives
     * tens 0, so only the ones image is shown. Exceptions are printed and leave the images as they
     * were.
     */
    private void setNumCargoSpacesToRepair( View repairCargo, int numToRepair ) {
        try {
            ImageView tensDigit = (ImageView) repairCargo.findViewById(R.id.repairCargoDigitTens);
            ImageView onesDigit = (ImageView) repairCargo.findViewById(R.id.repairCargoDigitOnes);

            int tensIdx = (numToRepair / 10) % 10;
            int onesIdx = numToRepair % 10;

            if (tensIdx > 0) {
                tensDigit.setVisibility(View.VISIBLE);
                tensDigit.setImageResource(AppG.getResourceIdForBM(tensIdx));
            } else {
                // GONE removes the tens slot from the layout so the single digit takes its place.
                // The price display uses INVISIBLE instead, which keeps its slots' width.
                tensDigit.setVisibility(View.GONE);
            }
            onesDigit.setImageResource(AppG.getResourceIdForBM(onesIdx));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits the price into three digit images. For example, a price of 75 hides the hundreds
     * image and shows 7 and 5. A price of 200 shows 2, 0 and 0, because the tens image is forced
     * visible whenever hundreds is nonzero. A price of 0 shows a single 0.
     */
    private void setCostOfCargoSpaceRepairs( View repairPriceGems, int numToRepair ) {
        int repairPrice = numToRepair * Global.NUM_GEMS_TO_REPAIR_A_CARGO_SPACE;

        ImageView priceDigit100s = (ImageView) repairPriceGems.findViewById(R.id.repairPriceDigitHundreds);
        ImageView priceDigit10s = (ImageView) repairPriceGems.findViewById(R.id.repairPriceDigitTens);
        ImageView priceDigit1s = (ImageView) repairPriceGems.findViewById(R.id.repairPriceDigitOnes);

        int digit100Idx = (repairPrice / 100) % 10;
        int digit10Idx = (repairPrice / 10) % 10;
        int digit1Idx = repairPrice % 10;

        // A zero tens digit inside a three-digit price must still be drawn, so this branch sets
        // the tens image without testing it.
        if (digit100Idx > 0) {
            priceDigit100s.setVisibility(View.VISIBLE);
            priceDigit10s.setVisibility(View.VISIBLE);
            priceDigit100s.setImageResource(AppG.getResourceIdForBM(digit100Idx));
            priceDigit10s.setImageResource(AppG.getResourceIdForBM(digit10Idx));
        } else if (digit10Idx > 0) {
            // INVISIBLE rather than GONE keeps the hundreds slot's width, so the remaining digits
            // stay where they are.
            priceDigit100s.setVisibility(View.INVISIBLE);
            priceDigit10s.setVisibility(View.VISIBLE);
            priceDigit10s.setImageResource(AppG.getResourceIdForBM(digit10Idx));
        } else {
            priceDigit100s.setVisibility(View.INVISIBLE);
            priceDigit10s.setVisibility(View.INVISIBLE);
        }

        priceDigit1s.setImageResource(AppG.getResourceIdForBM(digit1Idx));
    }

    /**
     * Checks the count and the balance again before confirming. Either failure returns without
     * showing anything, and the caller still dismisses this dialog.
     */
    private void confirmPurchase(int cost) {
        // Nothing to buy so don't bother
        if (numToRepair == 0) {
            return;
        }
        // Not enough money so no reason to do anything
        if (cost > AppRMS.getNumGemsInBank() ) {
            return;
        }

        // The cost is captured in a final local so the anonymous listener can use it later.
        final int costToUseAfterConfirmation = cost;
        // Opens the confirmation with the trade screen and the cost; it is shown at the end of
        // this method.
        final DialogConfirmPurchase dialogConfirmPurchase = new DialogConfirmPurchase( mainActivity, ScreenManager.SCREEN.TRADE, costToUseAfterConfirmation );
        // The repair happens only through this callback. If the confirmation is closed without OK,
        // no gems are taken and no damage is healed.
        dialogConfirmPurchase.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                // The user has confirmed that they're willing to pay. Commence buying operation.
                purchaseRepairs( costToUseAfterConfirmation );
            }
        });
        dialogConfirmPurchase.showScreen();
    }


    /**
     * Takes gems before healing, and relies on the balance check made before the confirmation
     * opened. Damage is reduced by the numToRepair value held when the callback fires.
     */
    private void purchaseRepairs( int cost ) {
        // Remove the repair cost from the user's gems
        AppRMS.decrBankTotal(cost);

        AppRMS.decrShipCargoDamageToHealShip( numToRepair );
    }

    private void tellUserNotEnoughFunds() {
        // Shows a single-button notice with string resources and changes no stored state.
        DialogOKCancel notEnoughFunds = new DialogOKCancel( mainActivity );

        // Only an OK button is needed
        notEnoughFunds.hideCancelButton();

        // Set title and message and show screen
        notEnoughFunds.setTitle( mainActivity.getString(R.string.NOT_ENOUGH_TITLE) );
        notEnoughFunds.setMessage( mainActivity.getString(R.string.NOT_ENOUGH_MSG) );
        notEnoughFunds.showScreen();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
