/*
 * Runs the sailing map screen. A static block builds six ports and ten one-way routes: five drawn
 * paths, each followed by its reversed copy. Their coordinates are given in a 1080-by-1920 design
 * space and mapped to device pixels. showScreen inflates the layout and places the islands, ports,
 * route icons, ship, buttons and looping ambient sprites; it must run before any method that looks
 * views up. Persistent game state lives in AppRMS: the current and next route indices, the in-port
 * flag and the sail flags. Tapping a port in port stores the next route. The sail button launches
 * that route, then advances the ship one day, spending a flag and checking for kraken or pirate
 * collisions. killAllAnimations stops the looping sprites and both timers.
 */
package com.obmevia.farkle;

import android.graphics.Point;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The route and port tables are static and shared by every instance, while view references,
 * sprites and timers belong to the instance and are rebuilt by showScreen.
 */
public class ScreenMap {

    private static final String TAG = "ScreenMap";

    /**
     * Port indices used as route endpoints below; each equals the position of that port in ports
     * and in the per-port name and bitmap arrays.
     */
    public static final int PORT_A_IDX = 0;
    public static final int PORT_B_IDX = 1;
    public static final int PORT_C_IDX = 2;
    public static final int PORT_D_IDX = 3;
    public static final int PORT_E_IDX = 4;
    public static final int PORT_F_IDX = 5;

    /**
     * Indexed by port index, in the same order as ports.
     */
    public static int[] PORT_IMAGE_ID = { R.drawable.port_freeport, R.drawable.port_farm_haven, R.drawable.port_wildwood,
                                   R.drawable.port_calico, R.drawable.port_spirit_bay, R.drawable.port_cayenne };

    /**
     * Filled by the static block so that routes[2n] sails from port n to port n+1 and routes[2n+1]
     * is its reverse, giving indices 0 to 9.
     */
    public static MapRoute[] routes = new MapRoute[10];         // 5 routes, 2 directions each
    /**
     * Six entries built in the static block, each at the index given to its MapPort constructor.
     */
    public static MapPort[] ports;

    /**
     * Stored route indices use -1 for "none", so this value must stay -1.
     */
    private static final int NO_ROUTE_FOUND = -1;

    private MainActivity mainActivity;

    /**
     * Route end anchors in raw design-space coordinates, near each port's design position; they
     * are read only by the static block when the route point arrays are built.
     */
    private static int P_A_X;       //TODO: make not static
    private static int P_A_Y;
    private static int P_B_X;
    private static int P_B_Y;
    private static int P_C_X;
    private static int P_C_Y;
    private static int P_D_X;
    private static int P_D_Y;
    private static int P_E_X;
    private static int P_E_Y;
    private static int P_F_X;
    private static int P_F_Y;

    // Map anchor points set for a screen ratio of 16:9. If screen is wider than that, we'll use the
    // narrower version of the map.
    private static int pretendScreenWidth = AppG.screenWidth;
    /**
     * Centre of the 1080 by 1920 design space that convertX and convertY measure from.
     */
    private static final int MID_X = 540;       // this is the original X of the screen, not this device
    private static final int MID_Y = 960;

    private Ship ship;

    /**
     * currentRoute mirrors AppRMS's current route index; nextRoute is the destination picked while
     * in port and not yet sailed, and stays null until one is stored or picked.
     */
    private MapRoute currentRoute;
    private MapRoute nextRoute = null;

    private Sprite light;
    private SpriteLine spriteLine;

    /**
     * Top-left corner for the lighthouse light sprite, computed in showScreen from the Farm Haven
     * island position.
     */
    private int lighthouseLightX = 0;
    private int lighthouseLightY = 0;

    /**
     * Base Y per cloud; each crossing adds or subtracts a random jitter from it.
     */
    private int[] cloudOriginYs;
    private Sprite[] clouds;
    private static final int NUM_CLOUDS = 2;
    /**
     * Each cloud crossing takes a random duration between 45 and 90 seconds.
     */
    private static final long CLOUD_FLOOR_MILLIS_TO_CROSS_SCREEN = 45 * 1000;
    private static final long CLOUD_CEIL_MILLIS_TO_CROSS_SCREEN = 90 * 1000;

    /**
     * Upper-left position for each steam puff, computed in showScreen from the Cayenne island
     * position.
     */
    private int volcanoSteamX;
    private int volcanoSteamY;
    private Sprite steam;

    /**
     * Candidate centres for the small wave, as fractions of the screen size; a random one is
     * picked per fade cycle.
     */
    private Point[] waveLocs;
    private int waveOriginVariationX;
    private int waveOriginVariationY;
    private Sprite[] waves;
    private static final int NUM_WAVES = 1;

    /**
     * Digit placement inside the sail button, set once the button has been laid out.
     */
    private int sailButtonCenterOfNumX;
    private int sailButtonTextBaselineY;
    /**
     * One sprite per digit of the sail flag count, placed by updateSailButtonDisplay; the array is
     * allocated with six slots.
     */
    private Sprite[] sailButtonDigits;

    /**
     * Indexed by port index, in the same order as ports.
     */
    public int[] portNameLongBitmapIDs = { R.drawable.trade_freeport, R.drawable.trade_farm_haven, R.drawable.trade_wildwood,
                                        R.drawable.trade_port_calico, R.drawable.trade_spirit_bay, R.drawable.trade_cayenne };

    public String[] portNameShort = {"Freeport", "Farm Haven", "Wildwood", "Calico", "Spirit Bay", "Cayenne"};
    public String[] portNameLong =  {"Freeport", "Farm Haven", "Wildwood", "Port Calico", "Spirit Bay", "Fort Cayenne"};

    public AppG.BM_NAME[] portBM = { AppG.BM_NAME.PORT_FREEPORT, AppG.BM_NAME.PORT_FARM_HAVEN, AppG.BM_NAME.PORT_WILDWOOD,
                                     AppG.BM_NAME.PORT_CALICO, AppG.BM_NAME.PORT_SPIRIT_BAY, AppG.BM_NAME.PORT_CAYENNE };

    private enum MODE {
        SAILING,
        IN_PORT
    }

    /**
     * IN_PORT or SAILING, derived from AppRMS's in-port flag by setMapModeBasedOnShipLocation;
     * onPortClicked reads it to decide whether a tap may change the route.
     */
    private MODE mode;

    private boolean blinkNearbyPorts;                 // if true, blinks ports near ship
    /**
     * Each time blinking is switched on, this is cancelled and replaced, since a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer timer;                              // used to periodically make ports blink for attention

    /**
     * The popup most recently inflated into the popup layer; showingPopup tells onPortClicked that
     * the next tap should only close it.
     */
    private View popupView;
    private boolean showingPopup = false;

    /**
     * Rebuilt on every showScreen; onPortClicked compares its portIdx with the tapped port to
     * choose the news popup.
     */
    public NewsEvent newsEvent;
    private CountDownTimer newsCountDownTimer;

    /**
     * Sizes the ports array, so it must match the six MapPort entries created in the static block.
     */
    private static int numPorts = 6;                // number of ports on map

    private MapEntity krakenEntity;
    private MapEntity pirateEntity;

    /**
     * Relies on the static block having filled routes before any instance exists, which Java
     * guarantees; the stored current route index must lie between 0 and 9.
     */
    public ScreenMap(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.mode = MODE.IN_PORT;
        currentRoute = routes[AppRMS.getCurrentRouteIdx()];
        int nextRouteIdx = AppRMS.getNextRouteIdx();
        // A stored -1 leaves nextRoute null, meaning no destination has been picked.
        if (nextRouteIdx != NO_ROUTE_FOUND) nextRoute = routes[nextRouteIdx];
        ship = new Ship(mainActivity);
        blinkNearbyPorts = false;
        timer = new Timer();
        clouds = new Sprite[NUM_CLOUDS];
        waves = new Sprite[NUM_WAVES];
        sailButtonDigits = new Sprite[6];
        krakenEntity  = new MapEntity(mainActivity, MapEntity.EntityType.KRAKEN);
        pirateEntity = new MapEntity(mainActivity, MapEntity.EntityType.PIRATE);

        // Five fixed wave anchors as screen fractions; for example, on a 1080 by 1920 screen the
        // first is at (194, 192).
        waveLocs = new Point[5];
        waveLocs[0] = new Point( (int)(AppG.screenWidth * 0.18f),  (int)(AppG.screenHeight * 0.10));
        waveLocs[1] = new Point( (int)(AppG.screenWidth * 0.25f),  (int)(AppG.screenHeight * 0.08));
        waveLocs[2] = new Point( (int)(AppG.screenWidth * 0.15f),  (int)(AppG.screenHeight * 0.50));
        waveLocs[3] = new Point( (int)(AppG.screenWidth * 0.80f),  (int)(AppG.screenHeight * 0.70));
        waveLocs[4] = new Point( (int)(AppG.screenWidth * 0.25f),  (int)(AppG.screenHeight * 0.80));

        // Both jitter ranges scale with screen width; a 1080-wide screen gives up to 43 px
        // horizontally and 21 px vertically.
        waveOriginVariationX = (int)(AppG.screenWidth * 0.04f);
        waveOriginVariationY = (int)(AppG.screenWidth * 0.02f);

        cloudOriginYs = new int[NUM_CLOUDS];
        // The two clouds travel in bands near 19% and 80% of screen height.
        cloudOriginYs[0] = (int)(AppG.screenHeight * 0.19f);
        cloudOriginYs[1] = (int)(AppG.screenHeight * 0.80f);
    }


    static {
        // if screen is wider than intended, use intended width so map is not distorted
        pretendScreenWidth = AppG.screenWidth;
        // Height over width, so a wider screen gives a smaller ratio. On 1080 by 1920 the ratio is
        // about 1.78 and pretendScreenWidth stays 1080. Below MIN_ASPECT_RATIO the ratio is
        // clamped, so pretendScreenWidth becomes screenHeight / MIN_ASPECT_RATIO, narrower than
        // the real width. AppG's screen size must already be set when this class is first loaded,
        // because the block runs only once.
        float screenRatio = (float) AppG.screenHeight / (float) AppG.screenWidth;
        // treat screens wider than about 16:9 as 16:9
        if (screenRatio < Global.MIN_ASPECT_RATIO) screenRatio = Global.MIN_ASPECT_RATIO;
        pretendScreenWidth = (int) (AppG.screenHeight / screenRatio);

        // Port positions are converted to screen pixels here once, at class load, and are not
        // recomputed if the screen size changes later.
        ports = new MapPort[numPorts];

        ports[0] = new MapPort(0, "Freeport", TradeGood.ITEM_LUXURIES, convertX(759), convertY(356));
        ports[1] = new MapPort(1, "Farm Haven", TradeGood.ITEM_FOOD, convertX(568), convertY(646));
        ports[2] = new MapPort(2, "Wildwood", TradeGood.ITEM_LUMBER, convertX(272), convertY(846));
        ports[3] = new MapPort(3, "Port Calico", TradeGood.ITEM_TEXTILES, convertX(716), convertY(1152));
        ports[4] = new MapPort(4, "Spirit Bay", TradeGood.ITEM_RUM, convertX(342), convertY(1414));
        ports[5] = new MapPort(5, "Fort Cayenne", TradeGood.ITEM_SPICES, convertX(903), convertY(1698));

        // Route anchors stay in design-space units and are passed to MapRoute unconverted.
        P_A_X = 798;
        P_A_Y = 438;
        P_B_X = 690;
        P_B_Y = 688;
        P_C_X = 386;
        P_C_Y = 908;
        P_D_X = 612;
        P_D_Y = 1224;
        P_E_X = 370;
        P_E_Y = 1521;
        P_F_X = 804;
        P_F_Y = 1772;


        // Nine X and nine Y values per route, starting at the source anchor and ending at the
        // destination anchor; each forward route is stored first and its reverse next.
        int routeIdx = 0;

        routes[routeIdx++] = new MapRoute(PORT_A_IDX, PORT_B_IDX,
                new int[] {P_A_X,   856,  912,  951,    942,   885,   825,   756, P_B_X },
                new int[] {P_A_Y, 454,  486,  538,   606,  639,   657,   678,   P_B_Y });
        // The reverse copy goes into the slot after the forward route, and routeIdx then advances
        // past it.
        routes[routeIdx] = createReverseRoute(routes[routeIdx-1]);
        routeIdx++;

        routes[routeIdx++] = new MapRoute(PORT_B_IDX, PORT_C_IDX,
                new int[] {P_B_X,   736,  759,  728,   669,   598,   531,   459,   P_C_X},
                new int[] {P_B_Y, 740,  802,  855,   885,   904,   914,   920,   P_C_Y});
        routes[routeIdx] = createReverseRoute(routes[routeIdx-1]);
        routeIdx++;

        routes[routeIdx++] = new MapRoute(PORT_C_IDX, PORT_D_IDX,
                new int[] {P_C_X,   316,  273,  264,    310,    375,    456,    542,    P_D_X},
                new int[] {P_C_Y, 962,  1035, 1110,   1174,  1222,  1238,  1232,   P_D_Y});
        routes[routeIdx] = createReverseRoute(routes[routeIdx-1]);
        routeIdx++;

        routes[routeIdx++] = new MapRoute(PORT_D_IDX, PORT_E_IDX,
                new int[] {P_D_X,   660,  682,  696,    670,    610,    534,    448,   P_E_X},
                new int[] {P_D_Y, 1278,  1346,  1414,  1480,  1530,  1558,  1542,  P_E_Y});
        routes[routeIdx] = createReverseRoute(routes[routeIdx-1]);
        routeIdx++;

        routes[routeIdx++] = new MapRoute(PORT_E_IDX, PORT_F_IDX,
                new int[] {P_E_X,   357,  384,  440,    508,   588,    669,    741,  P_F_X},
                new int[] {P_E_Y, 1604,  1668,  1722,  1764,  1785,  1784,  1788, P_F_Y});
        // The last reverse route lands at index 9, filling the ten-slot array exactly.
        routes[routeIdx] = createReverseRoute(routes[routeIdx-1]);
    }


    /**
     * Scales the distance from design X 540 as a fraction of 1080 design units by
     * pretendScreenWidth and offsets it from the screen midpoint. For example, with
     * pretendScreenWidth 720 and midpoint 360, x 810 gives 0.25 * 720 = 180 and so 540, while x
     * 270 gives 180.
     */
    public static int convertX(int x) {
        int result;
        float fraction = Math.abs(x - MID_X) / 1080.0f;
        if (x > MID_X) {
            result = AppG.screenMidpointX + (int)(fraction * pretendScreenWidth);
        } else {
            result = AppG.screenMidpointX - (int)(fraction * pretendScreenWidth);
        }
        return result;
    }


    /**
     * Uses the same 1080 divisor and pretendScreenWidth as convertX, so vertical and horizontal
     * scale match and the map keeps its shape, centred on the screen's vertical midpoint. For
     * example, with pretendScreenWidth 720 and midpoint 640, y 1230 gives 0.25 * 720 = 180 and so
     * 820.
     */
    public static int convertY(int y) {
        int result;
        float fraction = Math.abs(y - MID_Y) / 1080.0f;
        if (y > MID_Y) {
            result = AppG.screenMidpointY + (int)(fraction * pretendScreenWidth);
        } else {
            result = AppG.screenMidpointY - (int)(fraction * pretendScreenWidth);
        }
        return result;
    }


    /**
     * The point list is copied before reversal, so the forward route's list keeps its order; the
     * Point objects themselves are shared, as ArrayList's copy constructor is shallow. Source and
     * destination are swapped.
     */
    private static MapRoute createReverseRoute(MapRoute routeToReverse) {
        ArrayList<Point> originalRoutePoints = routeToReverse.getRouteXYPoints();
        ArrayList<Point> reverseRoutePoints = new ArrayList<>(originalRoutePoints);
        Collections.reverse(reverseRoutePoints);

        return new MapRoute(routeToReverse.destPortIdx, routeToReverse.sourcePortIdx, reverseRoutePoints);
    }

    /**
     * Linear scan for the route with swapped endpoints; with the table built above, index 4 (C to
     * D) returns 5, and an unmatched pair returns -1.
     */
    public static int getReverseRouteIdx(int routeIdx) {
        int sourcePortIdx = routes[routeIdx].sourcePortIdx;
        int destPortIdx =   routes[routeIdx].destPortIdx;

        for (int i = 0; i < routes.length; i++) {
            if (routes[i].sourcePortIdx == destPortIdx  &&  routes[i].destPortIdx == sourcePortIdx) return i;
        }

        return NO_ROUTE_FOUND;
    }


    /**
     * Mirrors a point index between a route and its reverse; with nine points the last index is 8,
     * so point 1 maps to 7 and point 0 to 8.
     */
    public static int getReversePointOnRouteIdx(int routeIdx, int pointOnRouteIdx) {
        int maxRouteArrayIdx = routes[routeIdx].getRouteXYPoints().size() - 1;
        // if pointOnRouteIdx is idx 1 (second point in reverse route), return idx 2nd to last point in forward route
        return (maxRouteArrayIdx - pointOnRouteIdx);
    }


    /**
     * Inflating the layout discards the previous views, so every view, listener and sprite below
     * is recreated. The news event and timer are set up first; the mode labels and entity are
     * handled last, once the views they read exist.
     */
    public void showScreen() {
        mainActivity.setContentView(R.layout.screen_map2);

        RelativeLayout mapLayer =      (RelativeLayout) mainActivity.findViewById(R.id.mapLayerRL);
        RelativeLayout mapPopupLayer = (RelativeLayout) mainActivity.findViewById(R.id.mapPopupLayerRL);
        RelativeLayout shipLayer =     (RelativeLayout) mainActivity.findViewById(R.id.shipLayerRL);

        ImageView mapBackgroundIV = (ImageView) mainActivity.findViewById(R.id.mapBackgroundIV);
        // Tapping empty map only closes an open popup.
        mapBackgroundIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupWindow();
            }
        });


        ImageView mapBackIV = (ImageView) mainActivity.findViewById(R.id.mapBackIV);
        mapBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSound.play(AppSound.sClick);
                onBackPressed();
            }
        });

        // A NewsEvent is rebuilt on each visit and its countdown restarts from the time remaining;
        // an already expired event yields a duration of 0, which goes straight to the expired
        // handling.
        createOrLoadExistingNewsEvent();
        // The new layout no longer contains the old popup, so the flag is reset to match.
        showingPopup = false;

        long currentTimestamp = System.currentTimeMillis();
        long timerDuration = 0;
        if (newsEvent.timeExpires > currentTimestamp) {
            timerDuration = newsEvent.timeExpires - currentTimestamp;
        }
        createAndStartNewsCountdownTimer(timerDuration);

        // Freeport
        int island1W = (int) mainActivity.getResources().getDimension(R.dimen.island1W);
        int island1H = (int) mainActivity.getResources().getDimension(R.dimen.island1H);

        int freeportH = AppG.getBMH(AppG.BM_NAME.PORT_FREEPORT);
        // Places the Freeport island so the port sits 38% across and 80% down the image, then
        // raised by half the port bitmap height; for example, a 400 px wide island puts its left
        // edge 152 px left of the port.
        int freeportLeft = ports[0].getXYLocation().x - (int)(island1W * 0.38f);
        int freeportTop =  ports[0].getXYLocation().y - (int)(island1H * 0.80f) - (freeportH >> 1);

        ImageView island1IV = (ImageView)mainActivity.findViewById(R.id.island1);
        RelativeLayout.LayoutParams island1Params = (RelativeLayout.LayoutParams)island1IV.getLayoutParams();
        island1Params.leftMargin = freeportLeft;
        // The right margin is the space between the island's right edge and the screen's right
        // edge.
        island1Params.rightMargin = AppG.screenWidth - freeportLeft - island1W;
        island1Params.topMargin = freeportTop;
        island1IV.setLayoutParams(island1Params);


        // Farm Haven
        int island2W = (int) mainActivity.getResources().getDimension(R.dimen.island2W);
        int island2H = (int) mainActivity.getResources().getDimension(R.dimen.island2H);

        // Farm Haven's port sits 77% across and 60% down its island image.
        int farmHavenLeft = ports[1].getXYLocation().x - (int)(island2W * 0.77d);
        int farmHavenTop =  ports[1].getXYLocation().y - (int)(island2H * 0.60d);

        ImageView island2IV = (ImageView)mainActivity.findViewById(R.id.island2);
        RelativeLayout.LayoutParams island2Params = (RelativeLayout.LayoutParams)island2IV.getLayoutParams();
        island2Params.leftMargin = farmHavenLeft;
        island2Params.topMargin = farmHavenTop;
        island2IV.setLayoutParams(island2Params);

        // The lighthouse glow is placed 63% across and 2.4% down the Farm Haven island, as the
        // upper-left corner for addToLayerUL.
        lighthouseLightX = farmHavenLeft + (int)(island2W * 0.63f);
        lighthouseLightY = farmHavenTop + (int)(island2H * 0.024d);


        // Port Calico
        int island3W = (int) mainActivity.getResources().getDimension(R.dimen.island3W);
        int island3H = (int) mainActivity.getResources().getDimension(R.dimen.island3H);

        // Port Calico's port sits 37% across and 83% down its island image.
        int calicoLeft = ports[3].getXYLocation().x - (int)(island3W * 0.37d);
        int calicoTop =  ports[3].getXYLocation().y - (int)(island3H * 0.83d);

        ImageView island3IV = (ImageView)mainActivity.findViewById(R.id.island3);
        RelativeLayout.LayoutParams island3Params = (RelativeLayout.LayoutParams)island3IV.getLayoutParams();
        island3Params.leftMargin = calicoLeft;
        island3Params.rightMargin = AppG.screenWidth - calicoLeft - island3W;
        island3Params.topMargin = calicoTop;
        island3IV.setLayoutParams(island3Params);


        // Spirit Bay
        int island4W = (int) mainActivity.getResources().getDimension(R.dimen.island4W);
        int island4H = (int) mainActivity.getResources().getDimension(R.dimen.island4H);

        // Spirit Bay's port sits 63% across and 81% down its island image.
        int spiritBayLeft = ports[4].getXYLocation().x - (int)(island4W * 0.63d);
        int spiritBayTop =  ports[4].getXYLocation().y - (int)(island4H * 0.81d);

        ImageView island4IV = (ImageView)mainActivity.findViewById(R.id.island4);
        RelativeLayout.LayoutParams island4Params = (RelativeLayout.LayoutParams)island4IV.getLayoutParams();
        island4Params.leftMargin = spiritBayLeft;
        island4Params.topMargin = spiritBayTop;
        island4IV.setLayoutParams(island4Params);


        // Cayenne
        int island5W = (int) mainActivity.getResources().getDimension(R.dimen.island5W);
        int island5H = (int) mainActivity.getResources().getDimension(R.dimen.island5H);

        // Cayenne's island is a RelativeLayout rather than an ImageView, and it also holds the tap
        // zone wired below.
        int cayenneLeft = ports[5].getXYLocation().x - (int)(island5W * 0.55d);
        int cayenneTop =  ports[5].getXYLocation().y - (int)(island5H * 0.87d);

        RelativeLayout island5RL = (RelativeLayout)mainActivity.findViewById(R.id.island5RL);
        RelativeLayout.LayoutParams island5RLParams = (RelativeLayout.LayoutParams)island5RL.getLayoutParams();
        island5RLParams.leftMargin = cayenneLeft;
        island5RLParams.rightMargin = AppG.screenWidth - cayenneLeft - island5W;
        island5RLParams.topMargin = cayenneTop;
        island5RL.setLayoutParams(island5RLParams);



        // Centres a steam puff over 53% of the Cayenne island width by subtracting half the steam
        // width, and lifts it so 70% of the steam height sits above the island top.
        volcanoSteamX = cayenneLeft + (int)(island5W * 0.53f) - (AppG.steamW >> 1);
        volcanoSteamY = cayenneTop - (int)(AppG.steamH * 0.70f);

        // Every tap creates a separate steam sprite, so quick taps overlap.
        RelativeLayout island5TapZone = (RelativeLayout)mainActivity.findViewById(R.id.island5TapZone);
        island5TapZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doVolcanoSteam();
            }
        });


        // small waves -------------------------------------------------------------------------------
        for (int waveIdx = 0; waveIdx < NUM_WAVES; waveIdx++) {
            if (waves[waveIdx] != null) waves[waveIdx].cancelAnimations();
            waves[waveIdx] = new Sprite(mainActivity, shipLayer, AppG.waveSmallW, AppG.waveSmallH, AppG.BM_NAME.WAVE_SMALL);
            Point location = generateNewSmallWaveLocation();
            waves[waveIdx].addToLayer(location.x, location.y, 0);
            startWaveSmallAnimation(waveIdx);
        }

        // ports -------------------------------------------------------------------------------------
        ports[0].addPortToMap(mainActivity, shipLayer);
        ports[1].addPortToMap(mainActivity, shipLayer);
        ports[2].addPortToMap(mainActivity, shipLayer);
        ports[3].addPortToMap(mainActivity, shipLayer);
        ports[4].addPortToMap(mainActivity, mapLayer);
        ports[5].addPortToMap(mainActivity, mapLayer);

        // Icons are added for all ten routes, forward and reverse.
        for (int i = 0; i < routes.length; i++) {
            routes[i].addRouteIcons(mainActivity, shipLayer);
        }

        // ship --------------------------------------------------------------------------------------
        ship.addShipToMap(shipLayer);

        ship.orientShipDirectionBasedOnNextPoint();

        // Re-read from AppRMS because the stored index may have changed since construction. At sea
        // the current route is drawn; in port, the picked next route is drawn if one is stored.
        currentRoute = routes[AppRMS.getCurrentRouteIdx()];
        currentRoute.clearRouteOnScreen();

        if (!AppRMS.getIsShipInPort()) {
            currentRoute.showRouteWithAnimation();
        } else {
            int nextRouteIdx = AppRMS.getNextRouteIdx();
            if (nextRouteIdx != NO_ROUTE_FOUND) {
                nextRoute = routes[nextRouteIdx];
                nextRoute.clearRouteOnScreen();
                nextRoute.showRouteWithAnimation();
            }
        }

        // trade button ------------------------------------------------------------------------------
        RelativeLayout tradeBtnRL = (RelativeLayout) mainActivity.findViewById(R.id.mapTradeBtnRL);

        // Returning true consumes ACTION_DOWN, which Android requires before it delivers
        // ACTION_UP. Down shows the pressed image; up restores it and opens trading only while in
        // port, otherwise playing the negative sound.
        tradeBtnRL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                ImageView tradeIV =    (ImageView) mainActivity.findViewById(R.id.mapTradeBtnIV);

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tradeIV.setImageResource(R.drawable.button_trade_on);
                        break;

                    case MotionEvent.ACTION_UP:
                        tradeIV.setImageResource(R.drawable.button_trade);
                        hidePopupWindow();

                        if (AppRMS.getIsShipInPort()) {
                            AppSound.play(AppSound.sClick);
                            transitionToTradeScreen();
                        } else {
                            AppSound.play(AppSound.sNegative);
                        }
                        break;
                }
                return true;
            }
        });


        // sail button -------------------------------------------------------------------------------
        final RelativeLayout sailRL = (RelativeLayout)mainActivity.findViewById(R.id.mapSailBtnRL);
        sailRL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                ImageView sailIV =    (ImageView) mainActivity.findViewById(R.id.mapSailBtnIV);

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sailIV.setImageResource(R.drawable.button_sail_on);
                        break;

                    case MotionEvent.ACTION_UP:
                        sailIV.setImageResource(R.drawable.button_sail);
                        doSailButtonClick();
                        break;
                }
                return true;
            }
        });


        ViewTreeObserver viewTreeObserver = sailRL.getViewTreeObserver();
        // The listener removes itself first so it runs only once. It then derives the digit centre
        // (28% of button width) and baseline (73% of button height) and draws the digits.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sailRL.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int sailRLLocation[] = new int[2];
                sailRL.getLocationOnScreen(sailRLLocation);

                sailButtonCenterOfNumX = (int) (mainActivity.getResources().getDimension(R.dimen.mapBtnW) * 0.28f);
                sailButtonTextBaselineY = (int) (mainActivity.getResources().getDimension(R.dimen.mapBtnH) * 0.73f);
                updateSailButtonDisplay();
            }
        });



        // Chooses whether the trade button or the sail button is visible.
        setButtonStatus();

        // help --------------------------------------------------------------------------------------
        ImageView mapHelpIV = (ImageView) mainActivity.findViewById(R.id.mapHelpIV);
        mapHelpIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showHelpDialog(mainActivity.getString(R.string.SAILING_HELP),
                        mainActivity.getString(R.string.HELP_MAP_MSG));
            }
        });


        // create the sprite that will fade in and out to cause the lighthouse to pulse
        light = new Sprite(mainActivity, mapLayer, AppG.mapLightW, AppG.mapLightH, AppG.BM_NAME.MAP_LIGHT);
        light.addToLayerUL(lighthouseLightX, lighthouseLightY, 0);
        startLighthouseAnimation();


        // clouds ------------------------------------------------------------------------------------
        for (int cloudIdx = 0; cloudIdx < NUM_CLOUDS; cloudIdx++) {
            if (clouds[cloudIdx] != null) clouds[cloudIdx].cancelAnimations();
            clouds[cloudIdx] = new Sprite(mainActivity, mapPopupLayer, AppG.cloudW, AppG.cloudH, AppG.BM_NAME.MAP_CLOUD);
            int startX = 0 - AppG.cloudW;
            if (cloudIdx > 0) startX -= AppG.cloudW;          // start the second cloud further off-screen
            int startY = getRandomCloudY(cloudIdx);
            clouds[cloudIdx].addToLayer(startX, startY, 0);
            startCloudAnimation(cloudIdx, startY);
        }


        // destination / sprite line container -------------------------------------------------------
        RelativeLayout spriteLineContainerRL = (RelativeLayout) mainActivity.findViewById(R.id.mapSpriteLineContainer);

        // The title line spans 30% of screen width, centred horizontally and halfway down the
        // title area.
        int mapTitleLineAreaH = (int) mainActivity.getResources().getDimension(R.dimen.mapTitleLineAreaH);
        int spriteLineH =       (int) mainActivity.getResources().getDimension(R.dimen.mapTitleLineH);

        spriteLine = new SpriteLine(mainActivity, spriteLineContainerRL, (int)(AppG.screenWidth * 0.30f), spriteLineH);
        int spriteLineX = AppG.screenMidpointX;                         // line directly down the center
        int spriteLineY = mapTitleLineAreaH >> 1;
        spriteLine.addToLayer(spriteLineX, spriteLineY, 0);

        // Sets the mode, the destination labels and port blinking from the ship's stored state.
        setMapModeBasedOnShipLocation();

        showEntityIfItShouldAppear();
    }


    /**
     * Expiry timestamps come from AppRMS; a value of 0 for both means neither entity has appeared,
     * and an unexpired one is shown again instead of rolling.
     */
    private void showEntityIfItShouldAppear() {
        // nothing appears if the player's level is too low or there is too little free cargo space.
        // An unexpired kraken or pirate is shown again; otherwise one may be picked at random.

        if (AppRMS.getUserLevel() < Global.MIN_USER_LEVEL_FOR_ENTITY_ENCOUNTERS) {
            if (Global.DEBUG_VERSION) AppUtils.showToastMessage("Level too low");
            return;
        }

        if (AppRMS.getAvailableUndamagedCargoSpace() < Global.MIN_CARGO_SPACE_FOR_ENTITY_ENCOUNTERS) {
            if (Global.DEBUG_VERSION) AppUtils.showToastMessage("low cargo");
            return;
        }

        long timestampNow = System.currentTimeMillis();

        long krakenExpiryTimestamp = AppRMS.getKrakenTimestamp();
        if (krakenExpiryTimestamp > timestampNow) {           // kraken is around
            if (Global.DEBUG_VERSION) AppUtils.showToastMessage("show existing Kraken");
            krakenEntity.makeEntityAppear();
            return;
        }

        long pirateExpiryTimestamp = AppRMS.getPirateTimestamp();
        if (pirateExpiryTimestamp > timestampNow) {           // pirate is around
            if (Global.DEBUG_VERSION) AppUtils.showToastMessage("Show existing pirate");
            pirateEntity.makeEntityAppear();
            return;
        }

        if (0L == krakenExpiryTimestamp  &&  0L == pirateExpiryTimestamp) {
            if (Global.DEBUG_VERSION) AppUtils.showToastMessage("Randomizing...");
            makeRandomEntityAppear(30, 30);
            return;
        }

        // Uses the smaller time since either expiry, so the most recent appearance gates the next
        // roll. For example, a kraken expired 600000 ms ago and a pirate 120000 ms ago give
        // 120000. A zero timestamp yields a huge elapsed value, so the other entity's time
        // decides.
        MapEntity.EntityType entityType = MapEntity.EntityType.KRAKEN;
        long timeElapsed = timestampNow - krakenExpiryTimestamp;
        long pirateTimeElapsed = timestampNow - pirateExpiryTimestamp;
        if (timeElapsed > pirateTimeElapsed) {
            timeElapsed = pirateTimeElapsed;
            entityType = MapEntity.EntityType.PIRATE;
        }

        if (timeElapsed > Global.MIN_MILLIS_BETWEEN_ENTITY_APPEARANCES) {
            if (Global.DEBUG_VERSION) AppUtils.showToastMessage("Random 2");
            makeRandomEntityAppear(30, 30);
            return;
        }

        if (Global.DEBUG_VERSION) AppUtils.showToastMessage("Not showing");
    }


    /**
     * One roll decides both: below krakenChance shows the kraken, below the sum shows the pirate,
     * and anything higher shows nothing. With 30 and 30, a roll of 45 shows the pirate.
     */
    private void makeRandomEntityAppear(int krakenChance, int pirateChance) {
        int rnd = AppUtils.rndInt(100);

        if (rnd < krakenChance) {
            krakenEntity.makeEntityAppear();
        } else if (rnd < krakenChance + pirateChance) {
            pirateEntity.makeEntityAppear();
        }
    }


    /**
     * In port with no stored destination, the click only warns and refreshes the labels, returning
     * before setButtonStatus. Otherwise one day is sailed, and setButtonStatus refreshes the
     * buttons and the flag digits.
     */
    private void doSailButtonClick() {
        hidePopupWindow();

        if (AppRMS.getIsShipInPort()) {
            int nextRouteIdx = AppRMS.getNextRouteIdx();
            if (nextRouteIdx == NO_ROUTE_FOUND) {
                AppSound.play(AppSound.sNegative);
                setMapModeBasedOnShipLocation();
                AppUtils.showToastMessage("PICK A DESTINATION!");
                return;
            } else {        // sail for 1
                tryToSailOneSpace();
            }
        } else {         // already at sea, sail for 1
            tryToSailOneSpace();
        }

        setButtonStatus();
    }

    /**
     * Needs at least one sail flag. In port, the stored route is launched first so currentRoute is
     * correct before moving. If the ship is still animating the previous day, it is snapped to its
     * destination so moves do not overlap. Collisions are checked right after the move starts, and
     * any exception is printed rather than thrown.
     */
    private void tryToSailOneSpace() {
        try {
            if (AppRMS.getNumSailFlags() <= 0) {
                AppSound.play(AppSound.sNegative);
                warnPlayerNoMoreSailFlags();
                return;
            } else {

                if (AppRMS.getIsShipInPort()) {
                    launchShipOnNewRoute();
                }

                AppRMS.decrSailFlags(1);
                AppRMS.incrNumFlagsSpent();

                if (ship.getIsShipMoving()) ship.jumpToDestination();
                ship.moveShipForwardOneDay(currentRoute);
                if (getDidShipHitKraken()) {
                    AppUtils.log(TAG, "KRAKEN HIT!!!!");
                    new DialogNewEncounter(mainActivity, MapEntity.EntityType.KRAKEN).showScreen();
                } else if (getDidShipHitPirate()) {
                    AppUtils.log(TAG, "PIRATE HIT!!!!");
                    new DialogNewEncounter(mainActivity, MapEntity.EntityType.PIRATE).showScreen();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A hit counts only while the kraken is showing and collides with the ship.
     */
    private boolean getDidShipHitKraken() {
        if (krakenEntity == null) return false;
        return krakenEntity.getIsEntityCurrentlyShowing() && krakenEntity.isCollisionWithShip();
    }


    /**
     * A hit counts only while the pirate is showing and collides with the ship.
     */
    private boolean getDidShipHitPirate() {
        if (pirateEntity == null) return false;
        return pirateEntity.getIsEntityCurrentlyShowing() && pirateEntity.isCollisionWithShip();
    }


    /**
     * Offsets the cloud's base Y up or down by a random amount bounded by 3% of screen width,
     * which is 32 px on a 1080-wide screen.
     */
    private int getRandomCloudY(int cloudIdx) {
        int cloudYOffset = (int)(AppG.screenWidth * 0.03f);
        int cloudY;
        if (AppUtils.rndInt(100) > 50) {
            cloudY = cloudOriginYs[cloudIdx] + AppUtils.rndInt(cloudYOffset);
        } else {
            cloudY = cloudOriginYs[cloudIdx] - AppUtils.rndInt(cloudYOffset);
        }
        return cloudY;
    }


    /**
     * Animates the cloud linearly past the right edge over a random 45 to 90 seconds, 5 seconds
     * less for the second cloud. When it ends, the cloud jumps back off the left edge with a new Y
     * and the method calls itself, so the loop runs until cancelAnimations.
     */
    private void startCloudAnimation(final int cloudIdx, final int startY) {
        long animationDuration = AppUtils.rndInt((int) CLOUD_FLOOR_MILLIS_TO_CROSS_SCREEN, (int) CLOUD_CEIL_MILLIS_TO_CROSS_SCREEN);
        // stagger the clouds some
        if (cloudIdx > 0) animationDuration -= 5 * 1000;
        clouds[cloudIdx].cancelAnimations();
        clouds[cloudIdx].animateToDest(AppG.screenWidth + AppG.cloudW, startY, animationDuration, new LinearInterpolator(), new Runnable() {
            @Override
            public void run() {
                int startX = 0 - AppG.cloudW;
                clouds[cloudIdx].setX(startX);
                int newY = getRandomCloudY(cloudIdx);
                // The new Y is shifted up by half the sprite height before setY, while newY itself
                // becomes the next animation target.
                clouds[cloudIdx].setY(newY - (clouds[cloudIdx].getHeight() >> 1));
                startCloudAnimation(cloudIdx, newY);
            }
        });
    }


    /**
     * Durations are 2000 ms plus a random extra drawn with bound 300. The listener moves the wave
     * to a new random spot after each fade and fades it again with the same durations, looping
     * until the sprite's animations are cancelled.
     */
    private void startWaveSmallAnimation(int idx) {
        long fadeInDuration = AppUtils.rndInt(300) + 2000;
        long fadeOutDuration = AppUtils.rndInt(300) + 2000;

        waves[idx].setSpriteListener(new SpriteListener() {
            @Override
            public void onAnimationEnd(int mySprtIdx) {
                Point location = generateNewSmallWaveLocation();
                waves[mySprtIdx].setX(location.x);
                waves[mySprtIdx].setY(location.y);
                waves[mySprtIdx].animateFadeInOut(fadeInDuration, fadeOutDuration, idx);
            }
        });

        waves[idx].animateFadeInOut(fadeInDuration, fadeOutDuration, idx);
    }


    /**
     * Picks one of the wave anchors and independently adds or subtracts a random jitter on each
     * axis.
     */
    private Point generateNewSmallWaveLocation() {
        Point location = new Point();

        int locIdx = AppUtils.rndInt(waveLocs.length);
        int xVariation = AppUtils.rndInt(waveOriginVariationX);
        int yVariation = AppUtils.rndInt(waveOriginVariationY);

        int waveX;
        if (AppUtils.rndInt(100) > 50) {
            waveX = waveLocs[locIdx].x + xVariation;
        } else {
            waveX = waveLocs[locIdx].x - xVariation;
        }
        int waveY;
        if (AppUtils.rndInt(100) > 50) {
            waveY = waveLocs[locIdx].y + yVariation;
        } else {
            waveY = waveLocs[locIdx].y - yVariation;
        }

        location.set(waveX, waveY);

        return location;
    }


    private void startLighthouseAnimation() {
        light.animateSlowContinuousFadeInAndOut();
    }


    /**
     * Needs the views from showScreen. With a destination, it shows the destination label and
     * name, taken from the next route while in port or the current route at sea, and stops
     * blinking. Without one, it prompts for a pick and blinks the neighbouring ports.
     */
    public void setMapModeBasedOnShipLocation() {
        if (AppRMS.getIsShipInPort()) {
            mode = MODE.IN_PORT;
        } else {
            mode = MODE.SAILING;
        }

        TextView pickPortTV = (TextView) mainActivity.findViewById(R.id.pickPortTV);
        pickPortTV.setTypeface(AppG.tfUI);
        RelativeLayout spriteLineRL = (RelativeLayout) mainActivity.findViewById(R.id.mapSpriteLineContainer);
        TextView destNameTV = (TextView) mainActivity.findViewById(R.id.mapDestNameTV);
        destNameTV.setTypeface(AppG.tfUI);

        if (AppRMS.doWeHaveADestination()) {
            setNearbyPortBlinkingState(false);
            pickPortTV.setVisibility(View.VISIBLE);
            pickPortTV.setText(mainActivity.getString(R.string.DESTINATION));
            spriteLineRL.setVisibility(View.VISIBLE);
            destNameTV.setVisibility(View.VISIBLE);

            // launchShipOnNewRoute() will get called when player sets sail
            if (AppRMS.getIsShipInPort()) {
                destNameTV.setText(routes[AppRMS.getNextRouteIdx()].getDestPortName());
            } else {
                destNameTV.setText(routes[AppRMS.getCurrentRouteIdx()].getDestPortName());
            }

        } else {        // pick a destination
            pickPortTV.setText(mainActivity.getString(R.string.PICK_A_DESTINATION));
            destNameTV.setVisibility(View.INVISIBLE);
            spriteLineRL.setVisibility(View.INVISIBLE);

            // start blinking the port(s) that are adjacent to the current port
            setNearbyPortBlinkingState(true);
        }
    }


    /**
     * The old timer is cancelled on every call. When on, a new timer fires at once and then every
     * 3000 ms, posting the work to the UI thread because TimerTask runs on a background thread.
     * Neighbours are the ports one index either side, matching the route table: port 0 blinks only
     * port 1, and port 5 only port 4.
     */
    private void setNearbyPortBlinkingState(boolean blinkNearbyPorts) {
        this.blinkNearbyPorts = blinkNearbyPorts;

        if (timer != null) timer.cancel();

        if (this.blinkNearbyPorts) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int portIdx = AppRMS.getCurrentPortIdx();

                            int prevPortIdx = portIdx - 1;
                            int nextPortIdx = portIdx + 1;

                            if (prevPortIdx >= 0) {
                                ports[prevPortIdx].blinkForAttention();
                            }

                            if (nextPortIdx < ports.length) {
                                ports[nextPortIdx].blinkForAttention();
                            }
                        }
                    });
                }
            }, 0, 3000);
        }
    }


    /**
     * Does nothing unless a next route is stored. The next route is usually the same MapRoute
     * object as the new current one, so clearNextPotentialDestination erases its drawing before
     * showRouteOnScreen redraws it as the current route; reversing those steps would leave it
     * erased.
     */
    public void launchShipOnNewRoute() {
        int newRouteIdx = AppRMS.getNextRouteIdx();
        if (NO_ROUTE_FOUND == newRouteIdx) return;

        AppRMS.setCurrentRouteIdx(newRouteIdx);
        clearNextPotentialDestination();

        AppRMS.setNumDaysOnCurrentTrip(0);
        currentRoute = routes[newRouteIdx];
        currentRoute.showRouteOnScreen();

        // ship is no longer in port
        AppRMS.setIsShipInPort(false);

        mainActivity.achieve.reportSellingCargoAchievements();

        // Labels are refreshed only when the map is the current screen, since that method looks up
        // map views.
        if (ScreenManager.SCREEN.MAP == mainActivity.appFragment.currentScreen) {
            setMapModeBasedOnShipLocation();
        }

        AppUtils.showToastMessage("Set sail!");
    }


    /**
     * Stores -1 as the next route index and erases the picked route's drawing; nextRoute itself is
     * left pointing at the old object.
     */
    private void clearNextPotentialDestination() {
        AppRMS.setNextRouteIdx(NO_ROUTE_FOUND);
        if (nextRoute != null) nextRoute.clearRouteOnScreen();
    }


    public void onShipAnimationArrivedInPort() {
        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.DIALOG_PORT_ARRIVAL);
    }


    /**
     * A tap while a popup is open only closes it. Otherwise the news popup or the info popup
     * opens, and the tap may then change the planned route. At sea the route is not changed;
     * tapping the current port clears the pick; a non-neighbour clears it; a neighbour becomes the
     * stored and animated next route.
     */
    public void onPortClicked(int portIdx) {
        AppSound.play(AppSound.sClick);

        if (showingPopup) {
            hidePopupWindow();
            return;
        }

        Point location =    ports[portIdx].getXYLocation();
        String portName =   ports[portIdx].getName();

        if (newsEvent.portIdx == portIdx) {
            popupNewsWindow(location.x, location.y, newsEvent.description);
        } else {
            popupInfoWindow(location.x, location.y - (AppG.portH >> 1), portName, ports[portIdx].getDescription(), null);
        }

        if (MODE.SAILING == mode) {
            setButtonStatus();
            setMapModeBasedOnShipLocation();
            return;
        }


        if (portIdx == AppRMS.getCurrentPortIdx()) {
            clearNextPotentialDestination();
            setMapModeBasedOnShipLocation();
            setButtonStatus();
            return;
        }


        // In port, currentRoute is the route just arrived on, so its drawn path is removed before
        // a new one is shown.
        currentRoute.clearRouteOnScreen();

        int routeToDestCity = getRouteFromCurrentPortToDestPort(portIdx);
        // NO_ROUTE_FOUND means the tapped port is not a neighbour; the old choice is cleared and nothing new
        // is drawn.
        if (NO_ROUTE_FOUND == routeToDestCity) {
            clearNextPotentialDestination();
            setMapModeBasedOnShipLocation();
            return;
        }

        clearNextPotentialDestination();

        nextRoute = routes[routeToDestCity];
        AppRMS.setNextRouteIdx(routeToDestCity);

        // show animation
        nextRoute.showRouteWithAnimation();

        setMapModeBasedOnShipLocation();

        setButtonStatus();
    }


    /**
     * The message formats in the allowed battle count and the player's current count of harpoons
     * or cannon.
     */
    public void onEntityClicked(MapEntity.EntityType entityType) {
        DialogItemInfoMed dialog = new DialogItemInfoMed(mainActivity);
        if (MapEntity.EntityType.KRAKEN == entityType) {
            dialog.setImageDrawableID(R.drawable.kraken_map);
            dialog.setTitle(mainActivity.getString(R.string.KRAKEN_INFO_TITLE));
            dialog.setMsgStr(mainActivity.getString(R.string.KRAKEN_INFO_MSG, Global.NUM_HARPOONS_ALLOWED_IN_KRAKEN_BATTLE, AppRMS.getNumHarpoons() ));
        } else if (MapEntity.EntityType.PIRATE == entityType) {
            dialog.setImageDrawableID(R.drawable.ship_map);
            dialog.setTitle(mainActivity.getString(R.string.PIRATE_INFO_TITLE));
            dialog.setMsgStr(mainActivity.getString(R.string.PIRATE_INFO_MSG, Global.NUM_CANNON_ALLOWED_IN_PIRATE_BATTLE, AppRMS.getNumCannon()));
        }
        dialog.showScreen();
    }


    public void onShipClicked() {
        new DialogShipStatus(mainActivity).showScreen();
    }


    // return route index that goes from current port to dest port, or -1 if none. If not in port or already at dest, return current route.
    private int getRouteFromCurrentPortToDestPort(int destPortIdx) {
        // These two early returns give the current route index instead of a lookup; onPortClicked
        // returns earlier while in SAILING mode.
        if (!AppRMS.getIsShipInPort()) {    // wait for ship to arrive at dest before planning next route
            AppUtils.log(TAG, "Ship not in port, returning currentRoute! Weird.");
            return AppRMS.getCurrentRouteIdx();
        }

        int sourcePortIdx = AppRMS.getCurrentPortIdx();

        if (sourcePortIdx == destPortIdx) {
            AppUtils.log(TAG, "Source and dest are the same! Weird.");
            return AppRMS.getCurrentRouteIdx();
        }

        AppUtils.log(TAG, "finding match for source: " + ports[sourcePortIdx].getName() + " to " +
                ports[destPortIdx].getName());
        return getRouteIdxBetweenPorts(sourcePortIdx, destPortIdx);
    }


    /**
     * Returns the first route from p1 to p2. With the table above only adjacent ports match: (2,
     * 3) gives 4, (3, 2) gives 5, and (0, 2) gives -1.
     */
    public int getRouteIdxBetweenPorts(int p1, int p2) {
        for (int i = 0; i < routes.length; i++) {
            AppUtils.log(TAG, "i: " + i + " source: " + routes[i].sourcePortIdx + " dest: " + routes[i].destPortIdx);
            if (routes[i].sourcePortIdx == p1  &&  routes[i].destPortIdx == p2) {
                AppUtils.log(TAG, "found match for idx " + i);
                return i;
            }
        }

        return NO_ROUTE_FOUND;
    }


    public void onBackPressed() {
        try {
            mainActivity.screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces any open popup; the timer text stays blank until the next countdown tick. The popup
     * starts 35% of its width left of the anchor and sits above it by 97% of its height plus half
     * a port height. If it would pass the right edge, the background is mirrored and the popup
     * shifts so the anchor sits 65% across. For example, w 400, anchor 900 and screen 1080 give
     * 760, which overflows, so it becomes 640.
     */
    private void popupNewsWindow(int anchorX, int anchorY, String msg) {
        hidePopupWindow();

        popupView = mainActivity.getLayoutInflater().inflate(R.layout.dialog_popup_news, null);
        RelativeLayout popupLayer = (RelativeLayout) mainActivity.findViewById(R.id.mapPopupLayerRL);
        popupLayer.addView(popupView);

        TextView titleTV = (TextView) popupView.findViewById(R.id.popupTitle);
        titleTV.setTypeface(AppG.tfUI);

        TextView msgTV = (TextView) popupView.findViewById(R.id.popupMsg);
        msgTV.setText(msg);
        msgTV.setTypeface(AppG.tfUI);

        TextView timeTV = (TextView) popupView.findViewById(R.id.popupTimer);
        timeTV.setText("");
        timeTV.setTypeface(AppG.tfUITiny);

        // have to set popup size here so we can correctly position it
        int w = (int) mainActivity.getResources().getDimension(R.dimen.dialogPopupW);
        int h = (int) mainActivity.getResources().getDimension(R.dimen.dialogPopupH);
        int popupOffsetY = (int) (h * 0.97);
        int popupX = anchorX - (int) (w * 0.35);
        int popupY = anchorY - popupOffsetY - (AppG.portH >> 1);

        if (popupX + w > AppG.screenWidth) {
            ImageView ivBackground = (ImageView) popupView.findViewById(R.id.popupBackgroundIV);
            ivBackground.setRotationY(180f);
            popupX = anchorX - (int) (w * 0.65d);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(popupX, popupY, AppG.screenWidth - (popupX - w), AppG.screenHeight - (popupY - h));
        popupView.setLayoutParams(params);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupWindow();
            }
        });

        showingPopup = true;
    }


    /**
     * Laid out like the news popup, except the left edge is clamped at 0 and no half-port offset
     * is subtracted, since the caller adjusts the anchor. A null second title or message hides
     * that view with GONE, collapsing its space.
     */
    private void popupInfoWindow(int anchorX, int anchorY, String titleStrA, String titleStrB, String msg) {
        hidePopupWindow();

        popupView = mainActivity.getLayoutInflater().inflate(R.layout.dialog_popup, null);
        RelativeLayout popupLayer = (RelativeLayout) mainActivity.findViewById(R.id.mapPopupLayerRL);
        popupLayer.addView(popupView);

        TextView titleTV = (TextView) popupView.findViewById(R.id.popupTitle);
        titleTV.setText(titleStrA);
        titleTV.setTypeface(AppG.tfUI);

        TextView titleTV2 = (TextView) popupView.findViewById(R.id.popupTitle2);
        if (null == titleStrB) {
            titleTV2.setVisibility(View.GONE);
        } else {
            titleTV2.setText(titleStrB);
            titleTV2.setTypeface(AppG.tfUI);
        }


        TextView msgTV = (TextView) popupView.findViewById(R.id.popupMsg);
        if (null == msg) {
            msgTV.setVisibility(View.GONE);
        } else {
            msgTV.setText(msg);
            msgTV.setTypeface(AppG.tfUI);
        }

        // have to set popup size here so we can correctly position it
        int w = (int) mainActivity.getResources().getDimension(R.dimen.dialogPopupW);
        int h = (int) mainActivity.getResources().getDimension(R.dimen.dialogPopupH);
        int popupOffsetY = (int) (h * 0.97);
        int popupX = anchorX - (int) (w * 0.35);
        if (popupX < 0) popupX = 0;
        int popupY = anchorY - popupOffsetY;

        if (popupX + w > AppG.screenWidth) {
            ImageView ivBackground = (ImageView) popupView.findViewById(R.id.popupBackgroundIV);
            ivBackground.setRotationY(180f);
            popupX = anchorX - (int) (w * 0.65d);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(popupX, popupY, AppG.screenWidth - (popupX - w), AppG.screenHeight - (popupY - h));
        popupView.setLayoutParams(params);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupWindow();
            }
        });

        showingPopup = true;
    }


    /**
     * When nothing is attached this only resets the flag; the popupView reference is kept, so the
     * news countdown can still look up its timer view.
     */
    private void hidePopupWindow() {
        if (popupView != null) {
            ViewGroup parent = (ViewGroup) popupView.getParent();
            if (parent != null) parent.removeView(popupView);
        }

        showingPopup = false;
    }


    /**
     * In port, cargo beyond the undamaged space forces the trade button even with a destination
     * picked; otherwise a destination shows sail, and none shows trade. At sea the sail button is
     * the only choice.
     */
    private void setButtonStatus() {
        RelativeLayout tradeBtnRL = (RelativeLayout) mainActivity.findViewById(R.id.mapTradeBtnRL);
        RelativeLayout sailBtnRL = (RelativeLayout) mainActivity.findViewById(R.id.mapSailBtnRL);

        if (AppRMS.getIsShipInPort()) {
            if (AppRMS.getTotalSpaceUsedByCargo() > AppRMS.getAvailableUndamagedCargoSpace()) {
                setButtonToTradeButton(tradeBtnRL, sailBtnRL);
            } else if (AppRMS.doWeHaveADestination()) {
                setButtonToSailButton(tradeBtnRL, sailBtnRL);
            } else {
                setButtonToTradeButton(tradeBtnRL, sailBtnRL);
            }

        } else {                    // ship is moving between ports, force set sail button
            setButtonToSailButton(tradeBtnRL, sailBtnRL);
        }
    }


    /**
     * Only one of the two buttons is visible at a time.
     */
    private void setButtonToTradeButton(RelativeLayout tradeBtnRL, RelativeLayout sailBtnRL) {
        tradeBtnRL.setVisibility(View.VISIBLE);
        sailBtnRL.setVisibility(View.INVISIBLE);
    }


    /**
     * Showing the sail button also redraws its flag digits.
     */
    private void setButtonToSailButton(RelativeLayout tradeBtnRL, RelativeLayout sailBtnRL) {
        tradeBtnRL.setVisibility(View.INVISIBLE);
        sailBtnRL.setVisibility(View.VISIBLE);

        updateSailButtonDisplay();
    }


    /**
     * Splits the flag count into decimal digits, so 42 becomes {4, 2}, replaces the old digit
     * sprites, and draws the new ones. Exceptions are printed and leave the button without digits.
     */
    private void updateSailButtonDisplay() {
        try {
            String numSailFlagsStr = "" + AppRMS.getNumSailFlags();

            int numDigits = numSailFlagsStr.length();
            char digitsChar[] = numSailFlagsStr.toCharArray();
            int digitsInt[] = new int[digitsChar.length];
            for (int i = 0; i < digitsChar.length; i++) {
                digitsInt[i] = Character.getNumericValue(digitsChar[i]);
            }

            // Old digits are removed from the layout before new ones are added.
            removeSailButtonDigits();

            RelativeLayout sailRL = (RelativeLayout) mainActivity.findViewById(R.id.mapSailBtnRL);

            // digits are placed right to left, starting with the last one
            // Starts at the rightmost digit so the group centres on sailButtonCenterOfNumX; *
            // binds before >>. Example: 2 digits, digitW 30, centre 100: 100 + 30 - 30 = 100 for
            // the last digit, then 70 for the first.
            int digitX = sailButtonCenterOfNumX + (numDigits * AppG.digitW >> 1) - AppG.digitW;
            // Slot 0 holds the rightmost digit: for 42, slot 0 is the 2 at the centre-right and
            // slot 1 the 4 one digit width to its left.
            for (int i = 0; i < numDigits; i++) {
                sailButtonDigits[i] = new Sprite(mainActivity, sailRL, AppG.digitW, AppG.digitH, AppG.getNameOfDigit(digitsInt[numDigits - 1 - i], AppG.DIGIT_SIZE.MEDIUM, false));
                sailButtonDigits[i].addToLayerAtBase(digitX, sailButtonTextBaselineY);
                digitX -= AppG.digitW;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes each stored digit sprite from its layer; the array keeps its entries.
     */
    private void removeSailButtonDigits() {
        try {
            if (null == sailButtonDigits) return;
            for (int i = 0; i < sailButtonDigits.length; i++) {
                if (null != sailButtonDigits[i]) sailButtonDigits[i].removeFromLayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops the lighthouse pulse, the wave and cloud loops, the port-blink timer and the news
     * countdown. Any failure is printed and stops the remaining steps.
     */
    public void killAllAnimations() {
        try {
            if (light != null) light.cancelAnimations();
            for (int waveIdx = 0; waveIdx < NUM_WAVES; waveIdx++) if (waves[waveIdx] != null) waves[waveIdx].cancelAnimations();
            for (int cloudIdx = 0; cloudIdx < NUM_CLOUDS; cloudIdx++) if (clouds[cloudIdx] != null) clouds[cloudIdx].cancelAnimations();
            timer.cancel();
            stopNewsCountdownTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Anchors the no-flags popup half a button width from the left edge, at the top of the bottom
     * button row.
     */
    private void warnPlayerNoMoreSailFlags() {
        int popupX = (int)(mainActivity.getResources().getDimension(R.dimen.mapBtnW)) >> 1;
        int popupY = AppG.screenHeight - (int)(mainActivity.getResources().getDimension(R.dimen.mapBtnH)) - (int)(mainActivity.getResources().getDimension(R.dimen.mapBtnMargin));
        popupInfoWindow(popupX, popupY, mainActivity.getString(R.string.NO_MORE_FLAGS_TITLE), null, mainActivity.getString(R.string.NO_MORE_FLAGS_MSG));

    }


    // find the primary production port for this trading good, -1 if none
    public static int getPrimaryProductionPort(int tradingGoodIdx) {
        // Returns the first port whose primary good matches.
        int portIdx = -1;
        for (int i = 0; i < ports.length; i++) {
            if (tradingGoodIdx == ports[i].getPrimaryTradeGoodIdx()) {
                portIdx = i;
                break;
            }
        }

        return portIdx;
    }


    public int getNumPorts() {
        return numPorts;
    }


    /**
     * Returns -1 before any news event has been created.
     */
    public int getPortIdxThatHasNews() {
        if (newsEvent == null) return -1;
        return newsEvent.portIdx;
    }


    /**
     * Any running countdown is cancelled first so only one ticks. A non-positive time goes
     * straight to the expired text. Each tick, about once a second, writes the remaining time into
     * the current popup's timer view, if that popup has one.
     */
    public void createAndStartNewsCountdownTimer(long timeLeftMillis) {
        try {
            stopNewsCountdownTimer();
            if (timeLeftMillis <= 0) {
                onNewsTimerExpired();
                return;
            }

            newsCountDownTimer = new CountDownTimer(timeLeftMillis, 1000) {
                @Override
                public void onTick(long timeLeftMillis) {
                    try {
                        if (popupView == null) return;

                        String secondsStampStr = AppUtils.generateTimeStringFromTimeStamp(timeLeftMillis);
                        TextView timeTV = (TextView) popupView.findViewById(R.id.popupTimer);
                        if (timeTV != null) {
                            timeTV.setText(secondsStampStr);
                            timeTV.invalidate();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    onNewsTimerExpired();
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the expired text only if a popup exists and contains a timer view; otherwise nothing
     * changes.
     */
    private void onNewsTimerExpired() {
        try {
            if (popupView == null) return;

            TextView timerTV = (TextView) popupView.findViewById(R.id.popupTimer);
            if (timerTV != null) {
                timerTV.setText( mainActivity.getString(R.string.EXPIRED) );
                timerTV.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stopNewsCountdownTimer() {
        try {
            if (newsCountDownTimer != null) newsCountDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requires showScreen to have created newsEvent first.
     */
    public void expireNewsEvent() {
        newsEvent.expireEvent();
    }


    /**
     * Builds a fresh NewsEvent each call; its constructor decides the event's port, text and
     * expiry.
     */
    public void createOrLoadExistingNewsEvent() {
        newsEvent = new NewsEvent(mainActivity);
    }


    /**
     * Each call makes a new sprite that starts transparent, fades in over 2500 ms and out over
     * 1500 ms while drifting up. The listener removes its own puff through the captured thisSteam,
     * because the steam field may already point to a newer puff.
     */
    public void doVolcanoSteam() {
        try {
            RelativeLayout shipLayer = (RelativeLayout) mainActivity.findViewById(R.id.shipLayerRL);

            steam = new Sprite(mainActivity, shipLayer, AppG.steamW, AppG.steamH, AppG.BM_NAME.STEAM);
            steam.setAlpha(0);
            steam.addToLayerUL(volcanoSteamX, volcanoSteamY, 0);

            final Sprite thisSteam = steam;
            steam.setSpriteListener(new SpriteListener() {
                @Override
                public void onAnimationEnd(int spriteNumber) {
                    thisSteam.removeFromLayer();
                }
            });

            steam.animateFadeInOutDriftUp(2500, 1500, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag is set before the screen change so the trade screen sees it when it opens.
     */
    private void transitionToTradeScreen() {
        // show damages display when entering the trade screen
        mainActivity.screenManager.screenTrade.setShowDamageDialogWhenEnteringScreen(true);

        // launch trading screen
        mainActivity.screenManager.showScreen(ScreenManager.SCREEN.TRADE);
    }

}
