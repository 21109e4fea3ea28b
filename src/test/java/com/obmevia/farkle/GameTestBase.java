package com.obmevia.farkle;

import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Helpers for the dice-game tests: scripted rolls, touches on the roll/bank buttons and the dice,
 * and a bounded wait for the AI's turn to end.
 */
abstract class GameTestBase extends AppTest {

    /** AppUtils' random, answering queued values first (each below the asked bound). */
    static class ScriptedRandom extends Random {
        final ArrayDeque<Integer> queue = new ArrayDeque<>();

        @Override
        public int nextInt(int bound) {
            Integer v = queue.poll();
            return (v != null) ? v : super.nextInt(bound);
        }
    }

    private ScriptedRandom random;

    /** The next rolled dice show these pips, in dice order (only dice still in play roll). */
    protected void rolls(int... pips) {
        for (int p : pips) script(p - 1);
    }

    /** Raw values for the next AppUtils.rndInt calls. */
    protected void script(int... values) {
        if (random == null) {
            try {
                random = new ScriptedRandom();
                Field f = AppUtils.class.getDeclaredField("random");
                f.setAccessible(true);
                f.set(null, random);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        for (int v : values) random.queue.add(v);
    }

    /** Lobby button → DialogNewGame → OK, then lets the game screen lay out. */
    protected void newGameFromLobby(int lobbyButtonId, int... dialogOptionIds) {
        tap(lobbyButtonId);
        for (int id : dialogOptionIds) tapInDialog(id);
        tapInDialog(R.id.dialogNewGameOK);
        idle(500);
    }

    /** A full press (down, up) on a touch-driven button of the game screen. */
    protected void press(int viewId) {
        touch(activity.findViewById(viewId), MotionEvent.ACTION_DOWN);
        touch(activity.findViewById(viewId), MotionEvent.ACTION_UP);
        idle(1000);
    }

    protected static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The six dice views of the bowl, in dice-index order. */
    protected List<Dice> dice() {
        ViewGroup bowl = activity.findViewById(R.id.diceBowlRL);
        List<Dice> l = new ArrayList<>();
        for (int i = 0; i < bowl.getChildCount(); i++) {
            if (bowl.getChildAt(i) instanceof Dice) l.add((Dice) bowl.getChildAt(i));
        }
        return l;
    }

    /** Taps the first die in play (not on the bottom row) showing these pips. */
    protected void tapDie(int pips) {
        for (Dice d : dice()) {
            if (!d.getIsOnBottomRow() && d.getNumPips() == pips) {
                touch(d, MotionEvent.ACTION_DOWN);
                idle(500);
                return;
            }
        }
        throw new AssertionError("no die in play shows " + pips);
    }

    /** Taps every die in play showing these pips, one by one. */
    protected void tapAll(int pips) {
        for (Dice d : dice()) {
            if (!d.getIsOnBottomRow() && d.getNumPips() == pips) tapDie(pips);
        }
    }

    /** A roll with nothing to score, then Roll again to end the turn. */
    protected void farkleTurn() {
        rolls(2, 3, 4, 6, 2, 3);
        press(R.id.gameRollButton);
        press(R.id.gameRollButton);
    }

    /** Lets the AI play until the turn is the user's again or the game is over (bounded). */
    protected static void waitForUserTurn() {
        for (int i = 0; i < 400 && AppRMS.getIsDoingAITurn() && AppRMS.getIsThereAnActiveGame(); i++) {
            idle(500);
        }
        assertFalse("the AI turn did not end",
                AppRMS.getIsDoingAITurn() && AppRMS.getIsThereAnActiveGame());
    }
}
