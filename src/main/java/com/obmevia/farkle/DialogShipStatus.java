package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

// This dialog shows the player's ship status.
// It also shows their current cargo inventory and what defense inventory they have.
public class DialogShipStatus implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private MainActivity mainActivity;
    /**
     * Set once the ship has been turned around. Closing the dialog then reopens the map so it
     * reflects the new route.
     */
    private boolean     didASwitch;
    private View        dialogShipStatusView;
    private AlertDialog dialogShipStatus;

    public DialogShipStatus(MainActivity ma) {
        didASwitch = false;
        mainActivity = ma;
    }

    public void showScreen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        LayoutInflater      inflater = mainActivity.getLayoutInflater();
        builder.setCancelable(true);
        dialogShipStatusView = inflater.inflate(R.layout.dialog_ship_status2, null);

        Button okButton = (Button) dialogShipStatusView.findViewById(R.id.dialogOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // onDismiss refreshes the map, as it does after back or an outside tap.
                    dialogShipStatus.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // destTitle = Destination or In Port
        TextView destTitle = (TextView) dialogShipStatusView.findViewById(R.id.shipStatusDestTitle);
        destTitle.setTypeface(AppG.tfUITiny);
        if (AppRMS.getIsShipInPort()) {
            destTitle.setText(mainActivity.getResources().getString(R.string.IN_PORT));
        } else {
            destTitle.setText(mainActivity.getResources().getString(R.string.DESTINATION_CAMEL));
        }

        // Ports of the current route
        int currRouteIdx = AppRMS.getCurrentRouteIdx();
        final int dstPortIdx = ScreenMap.routes[currRouteIdx].destPortIdx;

        // Image of the current port or the destination port depending on where the ship is
        ImageView portDestImage = (ImageView) dialogShipStatusView.findViewById(R.id.shipStatusPortDest);
        // In port, the image shows the port the ship is in. At sea, it shows the destination of
        // the current route.
        if (AppRMS.getIsShipInPort()) {
            int currPortIdx = AppRMS.getCurrentPortIdx();
            portDestImage.setImageResource(ScreenMap.PORT_IMAGE_ID[currPortIdx]);
        } else {
            portDestImage.setImageResource(ScreenMap.PORT_IMAGE_ID[dstPortIdx]);
        }

        // Fill out the fields in the cargo display
        final int iCapacity = AppRMS.getMaxCargoSpace();
        final int iAvailableSpace = AppRMS.getAvailableUndamagedCargoSpace();

        // Health
        TextView cargoSpaceTitle = (TextView) dialogShipStatusView.findViewById(R.id.cargoSpaceTitleTV);
        cargoSpaceTitle.setTypeface(AppG.tfUITiny);

        // Float division avoids integer truncation to 0, and the cast then truncates the result.
        // For example, 7 of 10 gives 70, and 2 of 3 gives 66. A capacity of 0 does not throw; 0/0
        // gives NaN, which casts to 0.
        final int HEALTH_PERCENT = (int) ((float) iAvailableSpace / (float) iCapacity * 100.0f);
        String sTitle = mainActivity.getString( R.string.CARGO_HOLD_HEALTH, HEALTH_PERCENT );
        cargoSpaceTitle.setText(sTitle);

        // Nominal Capacity
        TextView cargoInfoLine2 = (TextView) dialogShipStatusView.findViewById(R.id.cargoSpaceInfoLine2TV);
        cargoInfoLine2.setTypeface(AppG.tfUITiny);
        cargoInfoLine2.setText( mainActivity.getString( R.string.NOMINAL_CAPACITY, AppRMS.getMaxCargoSpace()));

        // Current Capacity
        TextView cargoInfoLine3 = (TextView) dialogShipStatusView.findViewById(R.id.cargoSpaceInfoLine3TV);
        cargoInfoLine3.setTypeface(AppG.tfUITiny);
        cargoInfoLine3.setText( mainActivity.getString( R.string.CURRENT_CAPACITY, iAvailableSpace ));

        // Cargo items
        setCargoImageAndAmount((LinearLayout) dialogShipStatusView.findViewById(R.id.cargo1),
                R.drawable.tgi_lumber, R.drawable.tg_lumber, AppRMS.getNumSharesInCargo(TradeGood.ITEM_LUMBER));
        setCargoImageAndAmount((LinearLayout) dialogShipStatusView.findViewById(R.id.cargo2),
                R.drawable.tgi_spices, R.drawable.tg_spices, AppRMS.getNumSharesInCargo(TradeGood.ITEM_SPICES));
        setCargoImageAndAmount((LinearLayout) dialogShipStatusView.findViewById(R.id.cargo3),
                R.drawable.tgi_food, R.drawable.tg_food, AppRMS.getNumSharesInCargo(TradeGood.ITEM_FOOD));
        setCargoImageAndAmount((LinearLayout) dialogShipStatusView.findViewById(R.id.cargo4),
                R.drawable.tgi_rum, R.drawable.tg_rum, AppRMS.getNumSharesInCargo(TradeGood.ITEM_RUM));
        setCargoImageAndAmount((LinearLayout) dialogShipStatusView.findViewById(R.id.cargo5),
                R.drawable.tgi_textiles, R.drawable.tg_textiles, AppRMS.getNumSharesInCargo(TradeGood.ITEM_TEXTILES));
        setCargoImageAndAmount((LinearLayout) dialogShipStatusView.findViewById(R.id.cargo6),
                R.drawable.tgi_luxuries, R.drawable.tg_luxuries, AppRMS.getNumSharesInCargo(TradeGood.ITEM_LUXURIES));

        // Init the "Defenses" Title bar on the main status
        TextView defenses = (TextView) dialogShipStatusView.findViewById(R.id.defensesTitleTV);
        defenses.setTypeface(AppG.tfUITiny);

        // "Defenses" user inventory
        setCargoImageAndAmount((LinearLayout) dialogShipStatusView.findViewById(R.id.harpoon_item),
                R.drawable.harpoon, R.drawable.harpoon_t, AppRMS.getNumHarpoons());
        setCargoImageAndAmount((LinearLayout) dialogShipStatusView.findViewById(R.id.cannon_item),
                R.drawable.cannon, R.drawable.cannon_t, AppRMS.getNumCannon());

        // The ship can only turn around while at sea
        final TextView shipSwitchText = (TextView) dialogShipStatusView.findViewById(R.id.shipSwitchTV);
        final RelativeLayout shipSwitch = (RelativeLayout) dialogShipStatusView.findViewById(R.id.shipSwitchRL);
        // INVISIBLE keeps the switch's layout space in port. The click listener is attached only
        // at sea, so it never fires in port.
        if (AppRMS.getIsShipInPort()) {
            shipSwitch.setVisibility(View.INVISIBLE);
            shipSwitchText.setVisibility(View.INVISIBLE);
        } else {
            shipSwitch.setVisibility(View.VISIBLE);
            shipSwitchText.setVisibility(View.VISIBLE);

            shipSwitchText.setTypeface(AppG.tfUITiny);

            shipSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSound.play(AppSound.sClick);

                    switchShipDirections();
                } // onClick
            }); //shipSwitch.setOnClickListener
        }

        // Cargo Title
        TextView hold = (TextView) dialogShipStatusView.findViewById(R.id.cargoTitleTV);
        hold.setTypeface(AppG.tfUITiny);

        // Done initializing, build and show
        builder.setView(dialogShipStatusView);
        dialogShipStatus = builder.create();
        dialogShipStatus.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogShipStatus.setOnDismissListener(this);
        dialogShipStatus.show();
    }

    /**
     * Turns the ship around mid-voyage by moving to the route that runs between the same two ports
     * in the opposite direction. It also mirrors the days already sailed.
     */
    private void switchShipDirections() {
        // Establish Starting Info
        int currRouteIdx = AppRMS.getCurrentRouteIdx();
        int srcPortIdx = ScreenMap.routes[currRouteIdx].sourcePortIdx;
        int dstPortIdx = ScreenMap.routes[currRouteIdx].destPortIdx;

        // Switch the source/destinations and store it.
        int newRouteIdx = mainActivity.screenManager.screenMap.getRouteIdxBetweenPorts(dstPortIdx, srcPortIdx);
        AppRMS.setCurrentRouteIdx(newRouteIdx);

        // Mirror the progress made so far onto the reverse route, so the ship
        // keeps its position between the two ports.
        int daysOnRoute = ScreenMap.routes[newRouteIdx].getNumDaysOnRoute();
        // For example, on a 10-day route with 3 days sailed, this gives 10 - 3 - 1 = 6. Switching
        // back gives 10 - 6 - 1 = 3, so two switches restore the original count when both
        // directions have the same length.
        int destDays = daysOnRoute - AppRMS.getNumDaysOnCurrentTrip() - 1;
        AppRMS.setNumDaysOnCurrentTrip(destDays);

        // Show the new destination port
        ImageView portDestImage = (ImageView) dialogShipStatusView.findViewById(R.id.shipStatusPortDest);
        // The new destination is the old source port. srcPortIdx was read before the route index
        // changed, so it still refers to the old route.
        portDestImage.setImageResource(ScreenMap.PORT_IMAGE_ID[srcPortIdx]);

        // Tell the screen manager to use the currently saved Route info to properly
        // set up the map.
        mainActivity.screenManager.screenMap.setMapModeBasedOnShipLocation();

        // The dialog stays open, so the player can switch again. A second switch leaves the flag
        // true, and the map is still refreshed when the dialog closes.
        didASwitch = true;
    }

    /**
     * Exceptions are caught per row, so one missing view only blanks that item and the rest of the
     * dialog still builds.
     */
    private void setCargoImageAndAmount(LinearLayout ll, int imageId, int imageNameId, int amount) {
        try {
            ImageView itemIcon = (ImageView) ll.findViewById(R.id.tgIcon);
            ImageView itemName = (ImageView) ll.findViewById(R.id.tgName);

            itemIcon.setImageResource(imageId);
            itemName.setImageResource(imageNameId);

            // Show the amount with digit images
            DialogInventory.setDigitsToAmountOfInventoryItem( ll, amount );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every close, by OK, back or an outside tap, ends here. After a switch the map is shown again
     * so it sails the new route.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            if (didASwitch) {
                mainActivity.screenManager.showScreen(ScreenManager.SCREEN.MAP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
