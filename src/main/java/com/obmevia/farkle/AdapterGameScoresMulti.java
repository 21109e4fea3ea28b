package com.obmevia.farkle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One player's turn list in a two-player game: a row per turn with the banked score, the farkle
 * image for 0, or a weapon hit (negative) in red digits with the minus sign. Rows are transparent,
 * since the list's background is tinted on a hit.
 */
public class AdapterGameScoresMulti extends BaseAdapter {
    private MainActivity mainActivity;
    private int playerIdx;
    private ArrayList<Integer> scores = new ArrayList<Integer>();

    public AdapterGameScoresMulti(MainActivity mainActivity, int playerIdx) {
        this.mainActivity = mainActivity;
        this.playerIdx = playerIdx;
    }

    /** Reloads this player's turn scores from AppRMS. */
    public void updateScores() {
        scores = AppRMS.getScoresForPlayer(playerIdx);
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int i) {
        return scores.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = (view != null) ? view : LayoutInflater.from(mainActivity).inflate(R.layout.item_game_score_multi, viewGroup, false);
        AdapterGameScores.showScore(v, scores.get(position));
        return v;
    }
}
