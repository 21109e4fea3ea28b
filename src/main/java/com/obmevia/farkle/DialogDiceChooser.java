/*
 * Lets the player pick which owned dice set the game draws with. A list adapter holds the owned
 * sets. Tapping a row saves that set's index at once and redraws the list. The OK button closes
 * the popup, rebuilds the dice graphics and invalidates the game's dice so they redraw. A message
 * replaces the footer when at most one set is owned.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogDiceChooser implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private MainActivity mainActivity;
    private AlertDialog dialogPickDice;
    private View dialogPickDiceView;

    public DialogDiceChooser(MainActivity act) {
        mainActivity = act;
    }

    public void showScreen() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();
        dialogBuilder.setCancelable(true);
        dialogPickDiceView = inflater.inflate(R.layout.dialog_pick_dice, null);
        Button dialogPickDiceOK = (Button) dialogPickDiceView.findViewById(R.id.dialogPickDiceOK);

        dialogPickDiceOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The dismiss comes first, so the popup closes even if the graphics refresh
                    // below throws; any exception is printed.
                    dialogPickDice.dismiss();
                    AppG.changeDiceSetGraphics();

                    mainActivity.screenManager.screenGame.diceManager.invalidateAllDice();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });

        ListView diceSelectionLV = (ListView) dialogPickDiceView.findViewById(R.id.diceSelectionLV);
        AdapterDicePicker adapterDicePicker = new AdapterDicePicker(mainActivity);
        // Seeding the adapter with the stored index lets it mark the current set before any row is
        // tapped.
        adapterDicePicker.diceSetIdx = AppRMS.getDiceSetIdx();
        diceSelectionLV.setAdapter(adapterDicePicker);

        diceSelectionLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int diceSetIdx;
                // List positions index the adapter's owned-set list, not every set, so position 0
                // maps to whichever set index comes first in diceSetsOwned.
                diceSetIdx = adapterDicePicker.diceSetsOwned.get(position);
                AppRMS.setDiceSetIdx(diceSetIdx);
                // Reading the index back from AppRMS keeps the adapter's marked row in step with
                // the stored value.
                adapterDicePicker.diceSetIdx = AppRMS.getDiceSetIdx();
                adapterDicePicker.notifyDataSetChanged();
            }
        });

        TextView dialogPickDiceMoreMsg = (TextView) dialogPickDiceView.findViewById(R.id.dialogPickDiceMoreMsg);
        TextView dialogPickDiceFooter = (TextView) dialogPickDiceView.findViewById(R.id.dialogPickDiceFooter);
        // With two or more owned sets the footer is shown; with one or none, the more-sets message
        // is shown instead.
        if (adapterDicePicker.diceSetsOwned.size() > 1) {
            dialogPickDiceMoreMsg.setVisibility(View.GONE);
            dialogPickDiceFooter.setVisibility(View.VISIBLE);
            dialogPickDiceFooter.setTypeface(AppG.tfUI);
        } else {
            dialogPickDiceMoreMsg.setVisibility(View.VISIBLE);
            dialogPickDiceMoreMsg.setTypeface(AppG.tfUITiny);
            dialogPickDiceFooter.setVisibility(View.GONE);
        }

        dialogBuilder.setView(dialogPickDiceView);
        dialogPickDice = dialogBuilder.create();

        dialogPickDice.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing with the back key skips the OK handler. The tapped choice is already saved, but
        // changeDiceSetGraphics is not called at that point.
        dialogPickDice.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
