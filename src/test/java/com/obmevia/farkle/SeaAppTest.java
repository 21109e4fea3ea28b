package com.obmevia.farkle;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Helpers shared by the sailing campaign tests: a start with stored campaign state, touches for
 * the touch-driven buttons, and lookups of map sprites, map popups and dialog texts.
 */
public abstract class SeaAppTest extends AppTest {

    /**
     * The map's waves and clouds animate without end. With Robolectric's free-running
     * choreographer every frame asks for the next one at the same looper time, so idle() never
     * returns. Paused, a frame falls due only as the looper's time passes it, so idle() below runs
     * the looper in 16 ms steps, a frame each, as on a device.
     */
    @Before
    public void pauseChoreographer() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void resumeChoreographer() {
        ShadowChoreographer.setPaused(false);
    }

    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) AppTest.idle(Math.min(16, millis - t));
    }

    @Override
    protected void tap(int viewId) {
        tap(activity.findViewById(viewId));
    }

    protected static void tap(View view) {
        view.performClick();
        idle(100);
    }

    protected static void tapInDialog(int viewId) {
        tap(latestDialog().findViewById(viewId));
    }

    /** Starts the app, stores the state, and starts it again so every screen is built on it. */
    protected void startAppWith(Runnable state) {
        startApp();
        state.run();
        controller.pause().stop().destroy();
        startApp();
    }

    protected static void inPort(int portIdx) {
        AppRMS.setIsShipInPort(true);
        AppRMS.setPrefCurrentPortIdx(portIdx);
        AppRMS.setNextRouteIdx(-1);
    }

    protected static void atSea(int routeIdx, int day) {
        AppRMS.setIsShipInPort(false);
        AppRMS.setCurrentRouteIdx(routeIdx);
        AppRMS.setNumDaysOnCurrentTrip(day);
    }

    /** Lobby Sail: the map, as a user opens it. */
    protected void openMap() {
        tap(R.id.lobbyButtonSail);
    }

    /** The sail, trade, roll and bank buttons take touches, not clicks. */
    protected static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    /** One tap of Sail, and the ship's step animation run out. */
    protected void sail() {
        touch(activity.findViewById(R.id.mapSailBtnRL));
        idle(500);
    }

    /** The clickable sprite centred on a map point: a port, or the ship. */
    protected View spriteAt(Point p) {
        for (int layerId : new int[] {R.id.shipLayerRL, R.id.mapLayerRL}) {
            ViewGroup layer = activity.findViewById(layerId);
            for (int i = 0; i < layer.getChildCount(); i++) {
                View v = layer.getChildAt(i);
                int halfW = v.getLayoutParams().width >> 1;
                int halfH = v.getLayoutParams().height >> 1;
                if (v instanceof Sprite && v.hasOnClickListeners()
                        && (int) v.getX() + halfW == p.x && (int) v.getY() + halfH == p.y) return v;
            }
        }
        return null;
    }

    protected View port(int idx) {
        return spriteAt(ScreenMap.ports[idx].getXYLocation());
    }

    /** The ship sprite, found where the stored route and day put it. */
    protected View ship() {
        return spriteAt(ScreenMap.routes[AppRMS.getCurrentRouteIdx()]
                .getXYMapLocation(AppRMS.getNumDaysOnCurrentTrip()));
    }

    /** A text of the map popup on top, or null with no popup. */
    protected TextView popupText(int id) {
        RelativeLayout popups = activity.findViewById(R.id.mapPopupLayerRL);
        for (int i = popups.getChildCount() - 1; i >= 0; i--) {
            View v = popups.getChildAt(i).findViewById(id);
            if (v != null) return (TextView) v;
        }
        return null;
    }

    protected static String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }
}
