package com.obmevia.farkle;

import android.graphics.Point;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A kraken or pirate shown on the map at one grid point of a route. Its position and visibility
 * window persist in AppRMS.
 */
class MapEntity {

    private MainActivity mainActivity;
    private ImageView entityIV;

    public enum EntityType { KRAKEN, PIRATE }
    private EntityType entityType;

    /**
     * These index ScreenMap.routes and that route's routeGridPoints.
     */
    private int entityRouteIdx;
    private int entityRoutePointIdx;

    private int krakenW;
    private int krakenH;
    private int pirateW;
    private int pirateH;

    public MapEntity( MainActivity activity, EntityType eType ) {
        this.mainActivity = activity;
        this.entityType = eType;

        krakenW = (int) mainActivity.getResources().getDimension(R.dimen.krakenMapW);
        krakenH = (int) mainActivity.getResources().getDimension(R.dimen.krakenMapH);

        pirateW = (int) mainActivity.getResources().getDimension(R.dimen.pirateMapW);
        pirateH = (int) mainActivity.getResources().getDimension(R.dimen.pirateMapH);
    }

    /**
     * True when the entity is on the ship's route or its reverse, at any point. Always false while
     * the ship is in port.
     */
    public boolean isEntityOnSameSectionAsShip() {
        boolean isOnSameSectionOfRoute = false;
        if( AppRMS.getIsShipInPort() ) {
            // a ship in port is never on the same section
        } else {
            // check for the ship and the route
            int curRouteIdx = AppRMS.getCurrentRouteIdx();
            boolean isOnSameRouteAsShip = curRouteIdx == entityRouteIdx;
            boolean isOnReverseRouteAsShip = ScreenMap.getReverseRouteIdx(curRouteIdx) == entityRouteIdx;
            if( isOnSameRouteAsShip || isOnReverseRouteAsShip ) {
                isOnSameSectionOfRoute = true;
            }
        }
        return isOnSameSectionOfRoute;
    }

    /**
     * A collision needs the same point. On the reverse route, the ship's point is first mapped to
     * that route's numbering. On any other route there is never a collision.
     */
    public boolean isCollisionWithShip() {
        boolean isShipInPort = AppRMS.getIsShipInPort();
        if( isShipInPort ) {
            return false; // no collisions while in port
        }

        boolean isShipCollidingWithEntity = false;
        int curRouteIdx = AppRMS.getCurrentRouteIdx();
        int curRoutePointIdx = AppRMS.getNumDaysOnCurrentTrip();
        if( entityRouteIdx == curRouteIdx ) {
            // if we're on the same route, then we need to collide points
            if( entityRoutePointIdx == curRoutePointIdx ) {
                isShipCollidingWithEntity = true; // same point, on same route
            } else {
                // there is no collision
            }
        } else if( entityRouteIdx == ScreenMap.getReverseRouteIdx(curRouteIdx) ) {
            // if we're on reverse routes then we need to collide points
            int reverseEntityRoutePointIdx = ScreenMap.getReversePointOnRouteIdx(curRouteIdx, curRoutePointIdx);
            if( entityRoutePointIdx == reverseEntityRoutePointIdx ) {
                isShipCollidingWithEntity = true; // same point, on reverse route
            } else {
                // there is no collision
            }
        }// the last case is a missed enemy sighting
        return isShipCollidingWithEntity;
    }

    /**
     * Opens a 600000 ms (10 minute) visibility window, picks a position and saves it so later
     * calls within the window reuse it.
     */
    private void setEntityRouteForNewAppearance() {
        // we're starting from scratch, set a new timer for this appearance
        int routeIdx;
        int routePointIdx;
        if( EntityType.KRAKEN == entityType ) {
            AppRMS.setKrakenVisibleTimestamp(System.currentTimeMillis() + Global.DURATION_MILLIS_ENTITY_VISIT); // visible for the next 10 min
        } else if( EntityType.PIRATE == entityType ) {
            AppRMS.setPirateVisibleTimestamp(System.currentTimeMillis() + Global.DURATION_MILLIS_ENTITY_VISIT);
        }
        // pick a different section, and near the port on other end
        if( AppRMS.getIsShipInPort() ) {
            // we're in port
            int curPortIdx = AppRMS.getCurrentPortIdx();
            // Uses the neighbouring port with the lower index, except ports 0 and 1, which use
            // index + 1: port 3 gives 2, port 1 gives 2, port 0 gives 1. The fixed point 4
            // requires that route to have at least five points.
            int otherPortIdx = curPortIdx > 1 ? curPortIdx - 1 : curPortIdx + 1;
            routeIdx = mainActivity.screenManager.screenMap.getRouteIdxBetweenPorts(curPortIdx, otherPortIdx);
            routePointIdx = 4;
        } else {
            // we're at sea
            int shipRouteIdx = AppRMS.getCurrentRouteIdx();
            // Every route is sailed from point 0 up, since createReverseRoute reverses the
            // points, so the ship stands at the point of its day count on any route.
            routeIdx = shipRouteIdx; // put it on the same route
            routePointIdx = AppRMS.getNumDaysOnCurrentTrip() + 3; // a little ahead
            // too close to the end of the route, put it behind the ship instead
            if( routePointIdx > ScreenMap.routes[routeIdx].routeGridPoints.size() - 2 ) {
                routePointIdx = AppRMS.getNumDaysOnCurrentTrip() - 3;
                if( routePointIdx < 0 ) routePointIdx = 0;
            }
        }
        entityRouteIdx = routeIdx;
        entityRoutePointIdx = routePointIdx;
        // save entity position
        AppRMS.saveEntityPosition(entityRouteIdx, entityRoutePointIdx);
    }

    /**
     * While the window is still open, the saved position is reused. Otherwise a new window and
     * position are created.
     */
    public void makeEntityAppear() {
        if( getIsEntityCurrentlyShowing() ) {
            Point pt = AppRMS.getEntityPosition();
            entityRouteIdx = pt.x;
            entityRoutePointIdx = pt.y;
        } else {
            setEntityRouteForNewAppearance();
        }

        ArrayList<Point> routeList = ScreenMap.routes[entityRouteIdx].routeGridPoints;
        Point entityPoint = routeList.get(entityRoutePointIdx);

        if( EntityType.KRAKEN == entityType ) {
            entityIV = (ImageView) mainActivity.findViewById(R.id.mapKraken);
            // Centres the image on the grid point by subtracting half its width and height.
            entityIV.setX( entityPoint.x - (krakenW >> 1) );
            entityIV.setY(entityPoint.y - (krakenH >> 1));
        } else if( EntityType.PIRATE == entityType ) {
            entityIV = (ImageView) mainActivity.findViewById(R.id.mapPirate);
            entityIV.setX( entityPoint.x - (pirateW >> 1) );
            entityIV.setY(entityPoint.y - (pirateH >> 1));
        }
        entityIV.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.screenManager.screenMap.onEntityClicked( entityType );
            }
        });
        // Grows from 1% to full size over 1500 ms with a bounce, after a 1000 ms delay. The sound
        // plays when the scaling starts, not when this method is called.
        entityIV.setScaleX(0.01f);
        entityIV.setScaleY(0.01f);
        entityIV.setVisibility(View.VISIBLE);
        entityIV.animate()
                .scaleY(1.0f)
                .scaleX(1.0f)
                .setDuration(1500)
                .setInterpolator( new BounceInterpolator() )
                .withStartAction( new Runnable() {
                    @Override
                    public void run() {
                        if( EntityType.KRAKEN == entityType ) AppSound.play( AppSound.sKrakenAppear );
                        else if( EntityType.PIRATE == entityType ) AppSound.play( AppSound.sPirateShip );
                    }
                })
                .setStartDelay(1000)
                .start();
    }

    /**
     * Showing means the stored timestamp is still in the future. A timestamp of 0 therefore counts
     * as not showing.
     */
    public boolean getIsEntityCurrentlyShowing() {
        boolean areAppearing = false;
        if( EntityType.KRAKEN == entityType ) {
            areAppearing = AppRMS.getKrakenTimestamp() > System.currentTimeMillis();
        } else if( EntityType.PIRATE == entityType ) {
            areAppearing = AppRMS.getPirateTimestamp() > System.currentTimeMillis();
        }
        return areAppearing;
    }


    // LOGIC:
    // Below user level 2, no kraken appearances
    // A timestamp of 0 means no kraken has appeared yet: appear with a 50% chance
    // Once the timestamp has passed, appear again only after more than 2 hours
    // While the timestamp is still active, the kraken keeps appearing
    private boolean shouldKrakenMakeNewAppearance() {
        boolean canAppear = false;
        long appearTimestamp = AppRMS.getKrakenTimestamp();
        long curTimestamp = System.currentTimeMillis();
        if( 0 == appearTimestamp ) {
            // first appearance
            if( AppRMS.getUserLevel() < Global.MIN_USER_LEVEL_FOR_ENTITY_ENCOUNTERS ) return false;
            int krakenRoll = AppUtils.rndInt(100);
            canAppear = krakenRoll < 50;
        } else if( appearTimestamp < curTimestamp ) { // timestamp has expired
            if( (curTimestamp - appearTimestamp) > Global.MIN_MILLIS_BETWEEN_ENTITY_APPEARANCES ) { // tm > 2 hours ?
                canAppear = true; // kraken is back
            }
        } else canAppear = true;
        return canAppear;
    }

}
