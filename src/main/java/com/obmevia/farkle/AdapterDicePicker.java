package com.obmevia.farkle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per owned dice set (DialogDiceChooser): its name, its six faces and a radio marker on
 * the selected set. Rows have no focusable children, so taps reach the ListView.
 */
public class AdapterDicePicker extends BaseAdapter {
    private MainActivity mainActivity;

    /** Owned dice set indices, in the order shown. */
    public ArrayList<Integer> diceSetsOwned;

    /** The dice set index marked as selected. */
    public int diceSetIdx;

    private static final int[] FACE_VIEW_IDS = { R.id.dicePickerFace1, R.id.dicePickerFace2,
            R.id.dicePickerFace3, R.id.dicePickerFace4, R.id.dicePickerFace5, R.id.dicePickerFace6 };

    public AdapterDicePicker(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        diceSetsOwned = new ArrayList<Integer>();
        ArrayList owned = AppRMS.getDiceSetsOwned();
        for (int i = 0; i < owned.size(); i++) {
            // the stored list may repeat a set
            if (!diceSetsOwned.contains(owned.get(i))) {
                diceSetsOwned.add((Integer) owned.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return diceSetsOwned.size();
    }

    @Override
    public Object getItem(int i) {
        return diceSetsOwned.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = (view != null) ? view : LayoutInflater.from(mainActivity).inflate(R.layout.item_dice_picker, viewGroup, false);
        int setIdx = diceSetsOwned.get(position);

        TextView nameTV = v.findViewById(R.id.dicePickerNameTV);
        nameTV.setTypeface(AppG.tfUI);
        nameTV.setText(DiceSet.diceSetNames[setIdx]);

        for (int i = 0; i < FACE_VIEW_IDS.length; i++) {
            ImageView faceIV = v.findViewById(FACE_VIEW_IDS[i]);
            faceIV.setImageResource(AppG.BM_DICE_SET_RESOURCEID_LOOKUPS[setIdx][i]);
        }

        ImageView radioIV = v.findViewById(R.id.dicePickerRadioIV);
        radioIV.setImageResource((setIdx == diceSetIdx) ? R.drawable.radio_on : R.drawable.radio_off);

        return v;
    }
}
