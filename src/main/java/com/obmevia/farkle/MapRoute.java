/*
 * Holds one route between two ports as an ordered list of map points, with one point per trip day
 * and one marker sprite per point. The first constructor converts sector coordinates through
 * ScreenMap.convertX and convertY. The second keeps the given point list as it is. addRouteIcons
 * builds the markers once; later calls move the same sprites into the given layout. The show and
 * clear methods toggle the markers' visibility, and showRouteWithAnimation reveals them one by
 * one.
 */
package com.obmevia.farkle;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MapRoute {

    private static final String TAG = "MapRoute";

    public ArrayList<Point> routeGridPoints;
    private ArrayList<Sprite> routeMarkers;

    public int sourcePortIdx;
    public int destPortIdx;

    private MainActivity mainActivity;
    private RelativeLayout layoutIBelongTo;

    public MapRoute( int am_sourcePortIdx, int am_destPortIdx, int[] xSectors, int[] ySectors ) {
        sourcePortIdx = am_sourcePortIdx;
        destPortIdx = am_destPortIdx;

        routeGridPoints = new ArrayList<>();
        routeMarkers = new ArrayList<>();
        // xSectors and ySectors are paired by index and the loop runs over xSectors.length, so
        // ySectors must be at least that long.
        for( int s = 0; s < xSectors.length; s++ ) {
            routeGridPoints.add( new Point( ScreenMap.convertX( xSectors[ s ] ), ScreenMap.convertY( ySectors[ s ] )) );
        }
    }

    public MapRoute( int am_sourcePortIdx, int am_destPortIdx, ArrayList<Point> newPoints ) {
        sourcePortIdx = am_sourcePortIdx;
        destPortIdx = am_destPortIdx;

        // The list is stored by reference, so later changes to it by the caller also change this
        // route.
        routeGridPoints = newPoints;
        routeMarkers = new ArrayList<>();
    }

    public ArrayList<Point> getRouteXYPoints() { return routeGridPoints; }

    public void addRouteIcons( MainActivity mainActivity, RelativeLayout layoutIBelongTo )
    {
        this.mainActivity = mainActivity;
        this.layoutIBelongTo = layoutIBelongTo;
        // A non-empty marker list means the sprites already exist. They are reused by index, which
        // needs one marker per grid point.
        if( routeMarkers.size() > 0 ) {
            // already created, just set in place
            for( int s = 0; s < routeGridPoints.size(); ++s ) {
                Sprite marker = routeMarkers.get( s );
                marker.setParentLayout( layoutIBelongTo );
                Point xyLoc = routeGridPoints.get( s );
                marker.addToLayer(xyLoc.x, xyLoc.y, 8);
            }
        } else {
            for (int s = 0; s < routeGridPoints.size(); ++s) {
                Sprite marker = new Sprite(this.mainActivity, layoutIBelongTo, AppG.pathMarkerW, AppG.pathMarkerH, AppG.BM_NAME.MAP_PATH_MARKER);
                routeMarkers.add( marker );
                Point xyLoc = routeGridPoints.get(s);
                marker.addToLayer(xyLoc.x, xyLoc.y, 8);
            }
        }
    }

    // simple utility function, get a day's location
    // it takes the number of days on the trip to grab the point on the route
    public Point getXYMapLocation( int numDays ) {
        int numDestDays = routeGridPoints.size();
        // Day counts past the end are clamped to the last point: with 5 points, day 7 gives index
        // 4 and day 2 gives index 2. Negative counts are not clamped.
        int idx = numDays >= numDestDays ? numDestDays - 1 : numDays;
        return routeGridPoints.get(idx);
    }

    public int getNumDaysOnRoute() { return routeGridPoints.size(); }

    public void showRouteOnScreen() {
        try {
            for( int m = 0; m < routeMarkers.size(); m++ ) {
                routeMarkers.get(m).setVisibility( View.VISIBLE );
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public void showRouteWithAnimation() {
        // show the path with a delay between each icon
        long delayVal = 0;
        Handler handler = new Handler();
        for( int v = 0; v < routeMarkers.size(); ++v ) {
            final int idx = v; // local scope it
            // Marker v is posted v × 50 ms later, so markers appear at 0, 50, 100 ms and on. Each
            // runnable checks at run time that the map is still the current screen, so nothing is
            // shown after leaving it. The log line reports the delay for the next marker.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ScreenManager.SCREEN.MAP == mainActivity.appFragment.currentScreen) {
                            routeMarkers.get(idx).setVisibility(View.VISIBLE);
                        }
                    } catch( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }, delayVal );
            delayVal += 50;
            AppUtils.log( TAG, "delay is " + delayVal );
        }

    }

    public void clearRouteOnScreen() {
        try {
            for( int m = 0; m < routeMarkers.size(); m++ ) {
                // GONE also takes the markers out of layout, unlike INVISIBLE.
                routeMarkers.get(m).setVisibility( View.GONE );
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public String getStartPortName() {
        // Both port indices must be valid positions in ScreenMap.ports.
        return ScreenMap.ports[sourcePortIdx].getName();
    }

    public String getDestPortName() {
        return ScreenMap.ports[destPortIdx].getName();
    }
}
