/*
 * Shows a read-only inventory dialog filled from counts stored in AppRMS. It shows gems, sail
 * flags and arcade tokens as text. Six trade goods and two defense items are shown as rows, each
 * with an icon image, a name image and a number drawn in digit images. setCargoImageAndAmount
 * fills each row and passes the number to the static setDigitsToAmountOfInventoryItem. That method
 * splits the amount into decimal digits and fills up to four image slots from the ones place
 * leftward. Pressing OK dismisses the dialog and, when didASwitch is true, shows the MAP screen.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogInventory implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {


    private View thisDialogView;
    private AlertDialog thisAlertDialog;
    private MainActivity mainActivity;
    /**
     * Starts false; when it is true, the OK button also shows the MAP screen after dismissing the
     * dialog.
     */
    private boolean didASwitch = false;


    public DialogInventory(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * All counts are read from AppRMS once, when the dialog is built; they do not refresh while it
     * stays open.
     */
    public void showScreen() {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(mainActivity);
        LayoutInflater linf =
                mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        thisDialogView = linf.inflate(R.layout.dialog_inventory, null);


        // OK button
        Button buttonOK = (Button) thisDialogView.findViewById(R.id.dialogOK);
        // Only this button can lead to the MAP switch; closing the dialog by back press or outside
        // touch just dismisses it.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the screen switch. An exception is printed and
                // swallowed, so a failed switch leaves the dialog closed and the current screen in
                // place.
                try {
                    thisAlertDialog.dismiss();
                    if( didASwitch ) {
                        mainActivity.screenManager.showScreen( ScreenManager.SCREEN.MAP );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Title
        TextView textViewTitle =
                (TextView) thisDialogView.findViewById(R.id.inventoryTitle);
        textViewTitle.setTypeface(AppG.tfUITiny);

        // Gems bank
        TextView textViewGemsBank =
                (TextView) thisDialogView.findViewById(R.id.inventoryGemsBankTV);
        textViewGemsBank.setTypeface(AppG.tfUITiny);
        // Concatenating with "" turns the int count into its decimal text, for example 12 becomes
        // "12".
        textViewGemsBank.setText("" + AppRMS.getNumGemsInBank());

        // Sails bank
        TextView textViewSailsBank =
                (TextView) thisDialogView.findViewById(R.id.inventorySailsBankTV);
        textViewSailsBank.setTypeface(AppG.tfUITiny);
        textViewSailsBank.setText("" + AppRMS.getNumSailFlags());

        // Tokens bank
        TextView textViewTokensBank =
                (TextView) thisDialogView.findViewById(R.id.inventoryTokensBankTV);
        textViewTokensBank.setTypeface(AppG.tfUITiny);
        textViewTokensBank.setText("" + AppRMS.getNumArcadeTokens());

        // Cargo onHand
        setCargoImageAndAmount( (LinearLayout)thisDialogView.findViewById(R.id.cargo1 ),
                                R.drawable.tgi_lumber,
                                R.drawable.tg_lumber,
                                AppRMS.getNumSharesInCargo(TradeGood.ITEM_LUMBER));
        setCargoImageAndAmount( (LinearLayout)thisDialogView.findViewById(R.id.cargo2 ),
                                R.drawable.tgi_spices,
                                R.drawable.tg_spices,
                                AppRMS.getNumSharesInCargo(TradeGood.ITEM_SPICES));
        setCargoImageAndAmount( (LinearLayout)thisDialogView.findViewById(R.id.cargo3 ),
                                R.drawable.tgi_food,
                                R.drawable.tg_food,
                                AppRMS.getNumSharesInCargo(TradeGood.ITEM_FOOD));
        setCargoImageAndAmount( (LinearLayout)thisDialogView.findViewById(R.id.cargo4 ),
                                R.drawable.tgi_rum,
                                R.drawable.tg_rum,
                                AppRMS.getNumSharesInCargo(TradeGood.ITEM_RUM));
        setCargoImageAndAmount( (LinearLayout)thisDialogView.findViewById(R.id.cargo5 ),
                                R.drawable.tgi_textiles,
                                R.drawable.tg_textiles,
                                AppRMS.getNumSharesInCargo(TradeGood.ITEM_TEXTILES));
        setCargoImageAndAmount( (LinearLayout)thisDialogView.findViewById(R.id.cargo6 ),
                                R.drawable.tgi_luxuries,
                                R.drawable.tg_luxuries,
                                AppRMS.getNumSharesInCargo(TradeGood.ITEM_LUXURIES));


        // Defenses section
        TextView textViewDefensesTitle = (TextView)thisDialogView.findViewById( R.id.defensesTitleTV );
        textViewDefensesTitle.setTypeface(AppG.tfUITiny);

        // The defense items reuse the same row layout and digit display as the cargo goods.
        setCargoImageAndAmount( (LinearLayout)thisDialogView.findViewById(R.id.harpoon_item ),
                                R.drawable.harpoon,
                                R.drawable.harpoon_t,
                                AppRMS.getNumHarpoons() );

        setCargoImageAndAmount( (LinearLayout)thisDialogView.findViewById(R.id.cannon_item ),
                                R.drawable.cannon,
                                R.drawable.cannon_t,
                                AppRMS.getNumCannon() );


        // Cargo Title
        TextView textViewCargoTitle =
                (TextView) thisDialogView.findViewById(R.id.cargoTitleTV);
        textViewCargoTitle.setTypeface(AppG.tfUITiny);


        dialogBuilder.setView(thisDialogView);
        thisAlertDialog = dialogBuilder.create();
        // The transparent window background leaves only the layout's own background drawn around
        // the content.
        thisAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        thisAlertDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Draws amount as digit images in four slots, ordered thousands, hundreds, tens and ones, and
     * sets unused leading slots to GONE. Example: amount 47 gives "47" and arr {4,7}, so len is 2;
     * slots 0 and 1 are hidden, slot 2 shows 4 and slot 3 shows 7. Zero gives a single visible
     * digit. An array longer than four entries matches no branch, so the slots keep their earlier
     * images and visibility.
     */
    public static void setDigitsToAmountOfInventoryItem(View viewContainerOfCargoItem, int amount) {
        try {
            // Set image resources for visible digits
            ImageView[] imageViews =
                    {
                            (ImageView) viewContainerOfCargoItem.findViewById(R.id.tgCargoDigitThousands),
                            (ImageView) viewContainerOfCargoItem.findViewById(R.id.tgCargoDigitHundreds),
                            (ImageView) viewContainerOfCargoItem.findViewById(R.id.tgCargoDigitTens),
                            (ImageView) viewContainerOfCargoItem.findViewById(R.id.tgCargoDigitOnes)
                    };

            // First lets convert amount into array of digits
            int[] arr = AppUtils.convertIntoArrayOfInts("" + amount);
            int len = arr.length;

            // Based on number of digits, hide unused leftmost digits and show the rest
            if (4 == len) {
                imageViews[0].setVisibility(View.VISIBLE);
                imageViews[1].setVisibility(View.VISIBLE);
                imageViews[2].setVisibility(View.VISIBLE);
                imageViews[3].setVisibility(View.VISIBLE);

                // AppG.getResourceIdForBM supplies the drawable for each digit value.
                imageViews[0].setImageResource(AppG.getResourceIdForBM(arr[0]));
                imageViews[1].setImageResource(AppG.getResourceIdForBM(arr[1]));
                imageViews[2].setImageResource(AppG.getResourceIdForBM(arr[2]));
                imageViews[3].setImageResource(AppG.getResourceIdForBM(arr[3]));
            } else if (3 == len) {
                // GONE rather than INVISIBLE, so the hidden slots take up no layout space.
                imageViews[0].setVisibility(View.GONE);
                imageViews[1].setVisibility(View.VISIBLE);
                imageViews[2].setVisibility(View.VISIBLE);
                imageViews[3].setVisibility(View.VISIBLE);

                imageViews[1].setImageResource(AppG.getResourceIdForBM(arr[0]));
                imageViews[2].setImageResource(AppG.getResourceIdForBM(arr[1]));
                imageViews[3].setImageResource(AppG.getResourceIdForBM(arr[2]));
            } else if (2 == len) {
                imageViews[0].setVisibility(View.GONE);
                imageViews[1].setVisibility(View.GONE);
                imageViews[2].setVisibility(View.VISIBLE);
                imageViews[3].setVisibility(View.VISIBLE);

                imageViews[2].setImageResource(AppG.getResourceIdForBM(arr[0]));
                imageViews[3].setImageResource(AppG.getResourceIdForBM(arr[1]));
            } else if (1 == len) {
                imageViews[0].setVisibility(View.GONE);
                imageViews[1].setVisibility(View.GONE);
                imageViews[2].setVisibility(View.GONE);
                imageViews[3].setVisibility(View.VISIBLE);

                imageViews[3].setImageResource(AppG.getResourceIdForBM(arr[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the row's icon and name images first, then its number. Exceptions are printed and
     * swallowed here, so a row with missing views does not stop showScreen from building the other
     * rows.
     */
    private void setCargoImageAndAmount(LinearLayout cargoLayout,
                                        int cargoImageIconID,
                                        int cargoImageNameID,
                                        int amount) {
        try {
            ((ImageView) cargoLayout.findViewById(R.id.tgIcon)).setImageResource(cargoImageIconID);
            ((ImageView) cargoLayout.findViewById(R.id.tgName)).setImageResource(cargoImageNameID);
            DialogInventory.setDigitsToAmountOfInventoryItem( cargoLayout, amount );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
