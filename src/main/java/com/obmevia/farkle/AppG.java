/*
 * Holds the app's shared drawing state in static fields: screen size, paints, fonts, target pixel
 * sizes and pre-scaled bitmaps for UI sprites and dice faces. initialize must run once, after
 * screenWidth and screenHeight are set. It loads the fonts, builds the paints, works out each
 * sprite's size from resource dimensions and screen ratios, then decodes each drawable at that
 * size. Lookup tables map enum ordinals to drawable ids, so BM_NAME must match
 * BM_RESOURCEID_LOOKUP entry for entry. Drawing goes through drawBitmap and drawDiceBitmap, and
 * changeDiceSetGraphics swaps in the dice faces of another set at runtime.
 */
package com.obmevia.farkle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

public class AppG
{
  /**
   * Set by initialize and used to reach assets and resources; every loader below goes through it,
   * so nothing here works before initialize.
   */
  public static MainActivity mainActivity;

  // Screen Dimensions
  public static int screenMidpointX;
  public static int screenMidpointY;
  public static int screenWidth;
  public static int screenHeight;

  // Paints
  public static Paint paintAntiAlias;
  public static Paint paintDiceLine;
  public static Paint paintDiceLineText;
  public static Paint paintShade;
  public static Paint paintRed;

  /**
   * appBitmaps, appBMW and appBMH are all indexed by BM_NAME ordinal and sized by
   * BM_NAME.NUM_VALUES (63 entries); diceBitmaps is indexed by BM_DICE_NAMES ordinal (6 faces).
   */
  static Bitmap[] appBitmaps;
  static int[] appBMW;
  static int[] appBMH;
  static Bitmap[] diceBitmaps;

  /**
   * Entry i is the drawable decoded into appBitmaps[i], so position here must equal the BM_NAME
   * ordinal. The TINY digits reuse the plain digit drawables and differ only in the size they are
   * scaled to, while the RED digits map to the damage drawables.
   */
  private static int[] BM_RESOURCEID_LOOKUP = {
    //must be in sync with appBitmaps and BM_NAME enum
    R.drawable.dig_0,
    R.drawable.dig_1,
    R.drawable.dig_2,
    R.drawable.dig_3,
    R.drawable.dig_4,
    R.drawable.dig_5,
    R.drawable.dig_6,
    R.drawable.dig_7,
    R.drawable.dig_8,
    R.drawable.dig_9,
    R.drawable.dig_0_damage,
    R.drawable.dig_1_damage,
    R.drawable.dig_2_damage,
    R.drawable.dig_3_damage,
    R.drawable.dig_4_damage,
    R.drawable.dig_5_damage,
    R.drawable.dig_6_damage,
    R.drawable.dig_7_damage,
    R.drawable.dig_8_damage,
    R.drawable.dig_9_damage,
    R.drawable.dig_0,
    R.drawable.dig_1,
    R.drawable.dig_2,
    R.drawable.dig_3,
    R.drawable.dig_4,
    R.drawable.dig_5,
    R.drawable.dig_6,
    R.drawable.dig_7,
    R.drawable.dig_8,
    R.drawable.dig_9,
    R.drawable.dig_tilde,
    R.drawable.dig_slash,
    R.drawable.dig_minus,
    R.drawable.farkle,
    R.drawable.colon,
    R.drawable.time_h,
    R.drawable.time_m,
    R.drawable.time_s,
    R.drawable.active_indicator,
    R.drawable.dice_separator,
    R.drawable.points_triangle,
    R.drawable.coin_progress_bottom_2,
    R.drawable.coin_progress_top_2,
    R.drawable.port_freeport,
    R.drawable.port_farm_haven,
    R.drawable.port_wildwood,
    R.drawable.port_calico,
    R.drawable.port_spirit_bay,
    R.drawable.port_cayenne,
    R.drawable.ship,
    R.drawable.path,
    R.drawable.cloud,
    R.drawable.dice_std_1,
    R.drawable.wave_small,
    R.drawable.lighthouse_light_scaled,
    R.drawable.board,
    R.drawable.candle_glow,
    R.drawable.exclamationmark,
    R.drawable.island01,
    R.drawable.volcano_smoke2,
    R.drawable.dice_bubble,
    R.drawable.harpoon,
    R.drawable.cannon_ball
  };

  /**
   * Holds the six face drawables of the dice set that is currently active; it starts as the std
   * set and changeDiceSetGraphics overwrites it in place with a row of
   * BM_DICE_SET_RESOURCEID_LOOKUPS.
   */
  private static int[] BM_DICE_SET_RESOURCEID_LOOKUP = {
    //must be in sync with diceBitmaps and BM_DICE_NAME enum
    R.drawable.dice_std_1,
    R.drawable.dice_std_2,
    R.drawable.dice_std_3,
    R.drawable.dice_std_4,
    R.drawable.dice_std_5,
    R.drawable.dice_std_6
  };

  /**
   * One row per dice set, 21 rows in all, each with six drawables in face order 1 to 6. A row
   * index from AppRMS.getDiceSetIdx must therefore be between 0 and 20. Several themed rows
   * replace only face 1 and share faces 2 to 6 with their base set.
   */
  public static int[][] BM_DICE_SET_RESOURCEID_LOOKUPS = {
          //               1                      2                      3                      4                      5                      6
    //std
    { R.drawable.dice_std_1, R.drawable.dice_std_2, R.drawable.dice_std_3, R.drawable.dice_std_4, R.drawable.dice_std_5, R.drawable.dice_std_6 },

    //skull
    { R.drawable.dice_std_skull, R.drawable.dice_std_2, R.drawable.dice_std_3, R.drawable.dice_std_4, R.drawable.dice_std_5, R.drawable.dice_std_6 },

    //compass
    { R.drawable.dice_std_compass, R.drawable.dice_std_2, R.drawable.dice_std_3, R.drawable.dice_std_4, R.drawable.dice_std_5, R.drawable.dice_std_6 },

    //red
    { R.drawable.dice_red_1, R.drawable.dice_red_2, R.drawable.dice_red_3, R.drawable.dice_red_4, R.drawable.dice_red_5, R.drawable.dice_red_6 },
    //red chest
    { R.drawable.dice_red_chest, R.drawable.dice_red_2, R.drawable.dice_red_3, R.drawable.dice_red_4, R.drawable.dice_red_5, R.drawable.dice_red_6 },

    //red heart
    { R.drawable.dice_red_heart, R.drawable.dice_red_2, R.drawable.dice_red_3, R.drawable.dice_red_4, R.drawable.dice_red_5, R.drawable.dice_red_6 },

    //blk
    { R.drawable.dice_blk_1, R.drawable.dice_blk_2, R.drawable.dice_blk_3, R.drawable.dice_blk_4, R.drawable.dice_blk_5, R.drawable.dice_blk_6 },
    //blk flag
    { R.drawable.dice_blk_flag, R.drawable.dice_blk_2, R.drawable.dice_blk_3, R.drawable.dice_blk_4, R.drawable.dice_blk_5, R.drawable.dice_blk_6 },
    //blk skull
    { R.drawable.dice_blk_skull, R.drawable.dice_blk_2, R.drawable.dice_blk_3, R.drawable.dice_blk_4, R.drawable.dice_blk_5, R.drawable.dice_blk_6 },

    //blue
    { R.drawable.dice_blue_1, R.drawable.dice_blue_2, R.drawable.dice_blue_3, R.drawable.dice_blue_4, R.drawable.dice_blue_5, R.drawable.dice_blue_6 },
    //rain
    { R.drawable.dice_rain_1, R.drawable.dice_rain_2, R.drawable.dice_rain_3, R.drawable.dice_rain_4, R.drawable.dice_rain_5, R.drawable.dice_rain_6 },
    //wood
    { R.drawable.dice_wood_1, R.drawable.dice_wood_2, R.drawable.dice_wood_3, R.drawable.dice_wood_4, R.drawable.dice_wood_5, R.drawable.dice_wood_6 },
    //wood boat
    { R.drawable.dice_wood_boat, R.drawable.dice_wood_2, R.drawable.dice_wood_3, R.drawable.dice_wood_4, R.drawable.dice_wood_5, R.drawable.dice_wood_6 },
    //wood sword
    { R.drawable.dice_wood_sword, R.drawable.dice_wood_2, R.drawable.dice_wood_3, R.drawable.dice_wood_4, R.drawable.dice_wood_5, R.drawable.dice_wood_6 },
    //bm
    { R.drawable.dice_bm_1, R.drawable.dice_bm_2, R.drawable.dice_bm_3, R.drawable.dice_bm_4, R.drawable.dice_bm_5, R.drawable.dice_bm_6 },
    //bm coin
    { R.drawable.dice_bm_coin, R.drawable.dice_bm_2, R.drawable.dice_bm_3, R.drawable.dice_bm_4, R.drawable.dice_bm_5, R.drawable.dice_bm_6 },
    //bm crown
    { R.drawable.dice_bm_crown, R.drawable.dice_bm_2, R.drawable.dice_bm_3, R.drawable.dice_bm_4, R.drawable.dice_bm_5, R.drawable.dice_bm_6 },
    //sand
    { R.drawable.dice_sand_1, R.drawable.dice_sand_2, R.drawable.dice_sand_3, R.drawable.dice_sand_4, R.drawable.dice_sand_5, R.drawable.dice_sand_6 },
    //az
    { R.drawable.dice_az_1, R.drawable.dice_az_2, R.drawable.dice_az_3, R.drawable.dice_az_4, R.drawable.dice_az_5, R.drawable.dice_az_6 },
    //maya
    { R.drawable.dice_maya_1, R.drawable.dice_maya_2, R.drawable.dice_maya_3, R.drawable.dice_maya_4, R.drawable.dice_maya_5, R.drawable.dice_maya_6 },
    //drag
    { R.drawable.dice_drag_1, R.drawable.dice_drag_2, R.drawable.dice_drag_3, R.drawable.dice_drag_4, R.drawable.dice_drag_5, R.drawable.dice_drag_6 },
  };

  //Images/Sizes
  static public int diceW;
  static public int diceH;
  static public int digitW;
  static public int digitH;
  static public int digitWTiny;
  static public int digitHTiny;
  static public int farkleW;
  static public int farkleH;
  static public int waveSmallH;
  static public int waveSmallW;
  static public int mapLightW;
  static public int mapLightH;
  static public int pathMarkerW;
  static public int pathMarkerH;
  static public int cloudW;
  static public int cloudH;
  static public int mapShipH;
  static public int mapShipW;
  static public int portW;
  static public int portH;
  static public int coinProgressW;
  static public int coinProgressH;
  static public int diceBowlMargins;
  static public int gapBetweenDice;
  static public int candleGlowW;
  static public int candleGlowH;
  static public int diceBubbleW;
  static public int diceBubbleH;
  public static int steamW;
  public static int steamH;
  public static int bangW;
  public static int bangH;
  public static int bowlW;
  public static int bowlH;
  public static int harpoonW;
  public static int harpoonH;
  public static int cannonW;
  public static int cannonH;

  //FONTS
  public static Typeface tfUI;
  public static Typeface tfUITiny;

  //ENUMS
  public enum DIGIT_SIZE { TINY, MEDIUM }
  public static int[] digDrawableIDs = { R.drawable.dig_0, R.drawable.dig_1, R.drawable.dig_2, R.drawable.dig_3, R.drawable.dig_4, R.drawable.dig_5, R.drawable.dig_6, R.drawable.dig_7, R.drawable.dig_8, R.drawable.dig_9 };

  /**
   * Ordinals index diceBitmaps and the six columns of the dice lookup tables; NUM_VALUES is a
   * count used as the array length, not a face.
   */
  public enum BM_DICE_NAMES
  {
          DICE_1,
          DICE_2,
          DICE_3,
          DICE_4,
          DICE_5,
          DICE_6,
          NUM_VALUES //MUST BE AT END!
  }

  /**
   * Ordinals index appBitmaps, appBMW, appBMH and BM_RESOURCEID_LOOKUP, so adding an entry means
   * adding its drawable at the same position and giving it a size in setScaleFactor.
   * getNameOfDigit relies on each digit group running 0 to 9 in consecutive ordinals.
   */
  public enum BM_NAME
  {
    DIG_0,
    DIG_1,
    DIG_2,
    DIG_3,
    DIG_4,
    DIG_5,
    DIG_6,
    DIG_7,
    DIG_8,
    DIG_9,
    DIG_0_RED,
    DIG_1_RED,
    DIG_2_RED,
    DIG_3_RED,
    DIG_4_RED,
    DIG_5_RED,
    DIG_6_RED,
    DIG_7_RED,
    DIG_8_RED,
    DIG_9_RED,
    DIG_0_TINY,
    DIG_1_TINY,
    DIG_2_TINY,
    DIG_3_TINY,
    DIG_4_TINY,
    DIG_5_TINY,
    DIG_6_TINY,
    DIG_7_TINY,
    DIG_8_TINY,
    DIG_9_TINY,
    DIG_TILDE,
    DIG_SLASH,
    DIG_MINUS,
    DIG_FARKEL,
    DIG_COLON,
    DIG_H,
    DIG_M,
    DIG_S,
    ACTIVE_INDICATOR,
    SEPARATOR,
    POINTS_TRIANGLE,
    COIN_PROGRESS_BOTTOM,
    COIN_PROGRESS_TOP,
    PORT_FREEPORT,
    PORT_FARM_HAVEN,
    PORT_WILDWOOD,
    PORT_CALICO,
    PORT_SPIRIT_BAY,
    PORT_CAYENNE,
    MAP_SHIP,
    MAP_PATH_MARKER,
    MAP_CLOUD,
    DICE_TEST,
    WAVE_SMALL,
    MAP_LIGHT,
    BOWL,
    CANDLE_GLOW,
    BANG,
    ISLAND_FREEPORT,
    STEAM,
    DICE_BUBBLE,
    HARPOON,
    CANNON,
    NUM_VALUES, //MUST BE AT END!
    ;

    /**
     * Cached once because values() returns a fresh array copy on every call; getNameOfDigit
     * indexes into it on each lookup.
     */
    public static final BM_NAME[] values = values();
  }

  /**
   * Setup order matters: paints use tfUI, so fonts load first; setScaleFactor fills appBMW/appBMH,
   * which loadBitmaps reads; and loadDiceBitmaps needs diceW and diceH.
   */
  public static void initialize(MainActivity m)
  {
    mainActivity = m;
    // Arrays are sized from the NUM_VALUES ordinal, which equals the count of real entries because
    // NUM_VALUES comes last.
    appBitmaps = new Bitmap[BM_NAME.NUM_VALUES.ordinal()];
    diceBitmaps = new Bitmap[BM_DICE_NAMES.NUM_VALUES.ordinal()];
    appBMW = new int[BM_NAME.NUM_VALUES.ordinal()];
    appBMH = new int[BM_NAME.NUM_VALUES.ordinal()];

    try
    {
      // Font failures are caught and printed so a missing asset does not stop the bitmaps from
      // loading.
      tfUI = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Molot.otf");
      tfUITiny = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/SourceSansPro-Black.otf");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    initializePaints();
    setScaleFactor();
    loadBitmaps(); //appBitmaps are loaded here
    loadDiceBitmaps(); //diceBitmaps are loaded here. NOTE: somewhat annoying that there are two resourceid-lookup tables, but that's just the way it is ¯\_(ツ)_/¯
  }

  /**
   * Called only from initialize, after the fonts, since paintDiceLineText takes tfUI.
   */
  private static void initializePaints()
  {
    paintAntiAlias = new Paint();
    paintAntiAlias.setAntiAlias(true);

    paintShade = new Paint();
    paintShade.setColor(Color.BLACK);
    // Alpha 100 of 255 gives a translucent black for shading over other drawing.
    paintShade.setAlpha(100);

    // The copy constructor carries the anti-alias flag over, and paintDiceLineText then inherits
    // both that flag and the dice line colour before its typeface is set.
    paintDiceLine = new Paint(paintAntiAlias);
    paintDiceLine.setColor(mainActivity.getResources().getColor(R.color.dice_line_color));
    paintDiceLineText = new Paint(paintDiceLine);
    paintDiceLineText.setTypeface(AppG.tfUI);

    paintRed = new Paint();
    paintRed.setColor(Color.RED);
  }

  /**
   * Derives scaleFactor from the screen size and computes every sprite size, writing most of them
   * into appBMW/appBMH through setBMDims. Any exception is printed, which leaves the sizes
   * assigned so far in place and the rest at zero.
   */
  private static void setScaleFactor()
  {
    try
    {
      //Set the ratio for widths (based on device 2x) we're going to design at this width and then scale up and down accordingly
      scaleFactorW = (float) screenWidth / 1080.0f;
      scaleFactorH = (float) screenHeight / 1920.0f; //low dpi high dpi 16:9
      // scaleFactor starts as the width ratio and is lowered only when the screen is wider than
      // 16:9 relative to its height.
      scaleFactor = scaleFactorW;

      // Example: on a 1200x1920 screen scaleFactorW is 1.111 and the height/width ratio is 1.6, so
      // the difference from 1.7778 is 0.1778, which is 10 percent, and newScaleFactor = 1.111 -
      // 0.111 = 1.0. On a 1080x2160 screen the difference is negative, so newScaleFactor (1.125)
      // exceeds scaleFactorW and is ignored.
      float aspectRatio169 = 1.7777778f;
      float inverseAspectRatio = (float) screenHeight / (float) screenWidth;
      float aspectRatioDIFF = aspectRatio169 - inverseAspectRatio;
      float scaleDiffPercentage = aspectRatioDIFF / aspectRatio169;
      float scaleDiff = (scaleFactorW * scaleDiffPercentage);
      float newScaleFactor = (scaleFactorW - scaleDiff);

      if (newScaleFactor < scaleFactorW)
      {
        scaleFactor = newScaleFactor;
      }

      // Six dice fit across the bowl with a 4 percent margin on each side and seven gaps of 0.8
      // percent, one before each die and one after the last. Example: a 1000 px bowl gives 40 px
      // margins and 8 px gaps, so 1000 - 80 - 56 = 864 and each die is 144 px square.
      int bowlW = (int)mainActivity.getResources().getDimension(R.dimen.gameBowlW);
      int bowlSideMargins = (int)(bowlW * 0.04f);
      int leftoverWidth = bowlW - (bowlSideMargins * 2);
      int gapBetweenDice = (int)(bowlW * 0.008f);
      int totalGapWidth = (7 * gapBetweenDice);
      leftoverWidth -= totalGapWidth;
      int scaledWDiceSize = (int)(leftoverWidth / 6.0f);
      diceW = scaledWDiceSize;
      diceH = diceW;
      AppG.gapBetweenDice = gapBetweenDice;
      diceBowlMargins = bowlSideMargins;

      digitW = (int) mainActivity.getResources().getDimension(R.dimen.digitMediumW);
      digitH = (int) mainActivity.getResources().getDimension(R.dimen.digitMediumH);
      // Tiny digits are 75 percent of the medium height and 75 percent of that as width. Example:
      // digitH 100 gives digitHTiny 75 and digitWTiny 56, and farkleH 87 with farkleW 332.
      digitHTiny = (int)(digitH * 0.75f);
      digitWTiny = (int)(digitHTiny * 0.75f);
      farkleH = (int) (AppG.digitH * 0.87f);
      farkleW = (int) (farkleH * 3.82f);


      setBMDims(BM_NAME.DIG_0, digitW, digitH);
      setBMDims(BM_NAME.DIG_1, digitW, digitH);
      setBMDims(BM_NAME.DIG_2, digitW, digitH);
      setBMDims(BM_NAME.DIG_3, digitW, digitH);
      setBMDims(BM_NAME.DIG_4, digitW, digitH);
      setBMDims(BM_NAME.DIG_5, digitW, digitH);
      setBMDims(BM_NAME.DIG_6, digitW, digitH);
      setBMDims(BM_NAME.DIG_7, digitW, digitH);
      setBMDims(BM_NAME.DIG_8, digitW, digitH);
      setBMDims(BM_NAME.DIG_9, digitW, digitH);

      setBMDims(BM_NAME.DIG_0_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_1_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_2_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_3_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_4_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_5_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_6_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_7_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_8_RED, digitW, digitH);
      setBMDims(BM_NAME.DIG_9_RED, digitW, digitH);

      // Same drawables as the medium digits, so only these smaller sizes make the TINY sprites
      // differ.
      setBMDims(BM_NAME.DIG_0_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_1_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_2_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_3_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_4_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_5_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_6_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_7_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_8_TINY, digitWTiny, digitHTiny);
      setBMDims(BM_NAME.DIG_9_TINY, digitWTiny, digitHTiny);

      setBMDims(BM_NAME.DIG_TILDE, digitW, digitH);
      setBMDims(BM_NAME.DIG_FARKEL, farkleW, farkleH);
      setBMDims(BM_NAME.DIG_SLASH, digitW, digitH);
      setBMDims(BM_NAME.DIG_MINUS, digitW, digitH);
      setBMDims(BM_NAME.DIG_COLON, digitW, digitH);
      setBMDims(BM_NAME.DIG_H, digitW, digitH);
      setBMDims(BM_NAME.DIG_M, digitW, digitH);
      setBMDims(BM_NAME.DIG_S, digitW, digitH);

      // Sprite sizes below follow the dice size, the scoreboard width or the digit size, each with
      // a fixed aspect ratio. For example a 144 px die gives a 72x36 active indicator.
      int indicatorW = (int)(AppG.diceW * 0.5f);
      int indicatorH = (int)(indicatorW * 0.5f);
      setBMDims(BM_NAME.ACTIVE_INDICATOR, indicatorW, indicatorH);

      int separatorW = (int) mainActivity.getResources().getDimension(R.dimen.diceSeparaterW);
      int separatorH = (int)(AppG.diceH * 0.6f);
      setBMDims(BM_NAME.SEPARATOR, separatorW, separatorH);

      int triangleW = (int)(diceW * 0.15f);
      setBMDims(BM_NAME.POINTS_TRIANGLE, triangleW, (int)(triangleW * 0.833f));


      // coinProgressW is the base for the port, ship, path marker, cloud, wave and light sizes
      // below, so changing it rescales all of them.
      coinProgressW = (int) (mainActivity.getResources().getDimension(R.dimen.gameScoreboardW) * 0.115f);
      coinProgressH = (int) (coinProgressW * 0.623f);
      setBMDims(BM_NAME.COIN_PROGRESS_BOTTOM, coinProgressW, coinProgressH);
      setBMDims(BM_NAME.COIN_PROGRESS_TOP, coinProgressW, coinProgressH);

      portW = (int)(coinProgressW * 2.5f);
      portH = (int) (portW * 0.57f);
      setBMDims(BM_NAME.PORT_FREEPORT, portW, portH);
      setBMDims(BM_NAME.PORT_FARM_HAVEN, portW, portH);
      setBMDims(BM_NAME.PORT_WILDWOOD, portW, portH);
      setBMDims(BM_NAME.PORT_CALICO, portW, portH);
      setBMDims(BM_NAME.PORT_SPIRIT_BAY, portW, portH);
      setBMDims(BM_NAME.PORT_CAYENNE, portW, portH);

      mapShipW = (int)(coinProgressW * 2.0f);
      mapShipH = (int) (mapShipW * 0.67f);
      setBMDims(BM_NAME.MAP_SHIP, mapShipW, mapShipH);

      pathMarkerW = (int)(coinProgressW * 0.4f);
      pathMarkerH = pathMarkerW;
      setBMDims(BM_NAME.MAP_PATH_MARKER, pathMarkerW, pathMarkerH);

      cloudW = (int)(coinProgressW * 2.0f);
      cloudH = cloudW * 2;
      setBMDims(BM_NAME.MAP_CLOUD, cloudW, cloudH);

      setBMDims(BM_NAME.DICE_TEST, diceW, diceH);

      waveSmallW = (int)(coinProgressW * 2.0f);
      waveSmallH = (int) (waveSmallW * 0.212f);
      setBMDims(BM_NAME.WAVE_SMALL, waveSmallW, waveSmallH);

      mapLightW = coinProgressW;
      mapLightH = (int)(mapLightW * 0.71f);
      setBMDims(BM_NAME.MAP_LIGHT, mapLightW, mapLightH);

      AppG.bowlW = (int) mainActivity.getResources().getDimension(R.dimen.gameBowlW);
      bowlH = (int) mainActivity.getResources().getDimension(R.dimen.gameBowlH);
      setBMDims(BM_NAME.BOWL, AppG.bowlW, bowlH);

      candleGlowW = (int) mainActivity.getResources().getDimension(R.dimen.gameCandleW);
      candleGlowH = candleGlowW;

      // The candle glow is stored at half the resource dimension in both directions; the shifts
      // halve the values (e.g. 200 becomes 100).
      candleGlowW >>= 1;
      candleGlowH >>= 1;

      setBMDims(BM_NAME.CANDLE_GLOW, candleGlowW, candleGlowH);


      // The BANG sprite takes the medium digit width and is 2.4 times as tall; its height then
      // sets the dice bubble size.
      bangW = digitW;

      bangH = (int)(bangW * 2.4f);
      setBMDims(BM_NAME.BANG, bangW, bangH);

      //STEAM
      int island5W = (int) AppG.mainActivity.getResources().getDimension(R.dimen.island5W);
      steamW = (int) (island5W * 0.28f);
      steamH = (int)(steamW * 1.01f);
      setBMDims(BM_NAME.STEAM, steamW, steamH);

      // Example: digitW 50 gives bangH 120, so diceBubbleW is 204 and diceBubbleH is 224 after the
      // 1.1 factor.
      diceBubbleW = (int)(bangH * 1.7f);
      double dbubH = diceBubbleW;
      dbubH *= 1.1;
      diceBubbleH = (int)dbubH;
      setBMDims(BM_NAME.DICE_BUBBLE, diceBubbleW, diceBubbleH);

      harpoonW = (int)(digitW * 1.5f);
      harpoonH = harpoonW;
      setBMDims(BM_NAME.HARPOON, harpoonW, harpoonH);

      cannonW = (int)(digitH * 1.3f);
      cannonH = cannonW;
      setBMDims(BM_NAME.CANNON, cannonW, cannonH);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }



  /**
   * scaleFactorW and scaleFactorH are the screen's ratios to 1080x1920; scaleFactor is the width
   * ratio, lowered for screens wider than 16:9.
   */
  public static float scaleFactorW;
  public static float scaleFactorH;
  public static float scaleFactor;

  /**
   * Records the target size that loadBitmaps will scale the named bitmap to. A BM_NAME never
   * passed here keeps 0x0, which getScaledBitmapFromResource raises to 1x1.
   */
  private static void setBMDims(BM_NAME name, int w, int h)
  {
    setBMW(name, w);
    setBMH(name, h);
  }

  private static void setBMW(BM_NAME name, int width)
  {
    AppG.appBMW[name.ordinal()] = width;
  }

  private static void setBMH(BM_NAME name, int height)
  {
    AppG.appBMH[name.ordinal()] = height;
  }

  /**
   * The int overloads take a raw ordinal so the index-driven loop in loadBitmaps can read sizes
   * without converting back to BM_NAME.
   */
  public static int getBMW(int bmOrdinal)
  {
    return appBMW[bmOrdinal];
  }

  public static int getBMH(int bmOrdinal)
  {
    return appBMH[bmOrdinal];
  }

  public static int getBMW(BM_NAME name)
  {
    return appBMW[name.ordinal()];
  }

  public static int getBMH(BM_NAME name)
  {
    return appBMH[name.ordinal()];
  }

  /**
   * Walks the resource table in order and stores each bitmap at the same index. Table and enum
   * must match in length and order, or an entry gets the wrong size or the index runs past the
   * arrays.
   */
  private static void loadBitmaps()
  {
    final Resources r = mainActivity.getResources();

    int idx = 0;

    //if this loop gives you "Unknown"/impossible arrayoutofbounds then the enum BMNAME and the order/length of array BM_RESOURCEID_LOOKUP are out of sync, just fix the values so all get loaded
    for (int bmId : BM_RESOURCEID_LOOKUP)
    {
      Bitmap bm = loadBitmap(r, bmId, AppG.getBMW(idx), AppG.getBMH(idx));
      AppG.appBitmaps[idx] = bm;
      idx++;
    }
  }

  /**
   * Public because changeDiceSetGraphics calls it again after switching sets. All six faces are
   * scaled to diceW x diceH, so it needs setScaleFactor to have run.
   */
  public static void loadDiceBitmaps()
  {
    final Resources r = mainActivity.getResources();

    int idx = 0;

    for (int bmId : BM_DICE_SET_RESOURCEID_LOOKUP)
    {
      Bitmap bm = loadBitmap(r, bmId, diceW, diceH);
      AppG.diceBitmaps[idx] = bm;
      idx++;
    }
  }

  /**
   * Reads the source size first so getScaledBitmapFromResource can pick a subsampling factor
   * before the full decode.
   */
  private static Bitmap loadBitmap(Resources r, int id, int w, int h)
  {
    Point dims = getBitmapDimensions(r, id);
    return getScaledBitmapFromResource(r, id, dims.x, dims.y, w, h);
  }

  /**
   * With inJustDecodeBounds set, decodeResource reads only the header and fills outWidth/outHeight
   * without allocating pixels.
   */
  public static Point getBitmapDimensions(Resources r, int resourceId)
  {
    Point dims = new Point();
    BitmapFactory.Options bO = new BitmapFactory.Options();
    bO.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(r, resourceId, bO); //load just the dimensions
    dims.x = bO.outWidth;
    dims.y = bO.outHeight;
    return dims;
  }

  /**
   * Decodes in two stages: a power-of-two inSampleSize shrinks the image cheaply while decoding,
   * then createScaledBitmap does the exact resize with filtering. Only the width decides the
   * factor. Any exception is printed and null is returned, which loadBitmaps stores as is.
   */
  public static Bitmap getScaledBitmapFromResource(Resources r, int resourceId, int bitmapWidth, int bitmapHeight, int thumbnailW, int thumbnailH)
  {
    try
    {
      int rectWidth = bitmapWidth;
      int rectHeight = bitmapHeight;
      BitmapFactory.Options bO = new BitmapFactory.Options();
      int bitmapFactor = 1;

      // Halves while half the width is still wider than the target. Example: a 1024 px source for
      // a 200 px target goes to 512 (factor 2) and 256 (factor 4), then stops because 128 is not
      // above 200, so the decode yields about 256 px and the final resize brings it to 200.
      while ((rectWidth / 2) > thumbnailW)
      {
        // Halve the size of the ORIGINAL bitmap
        rectWidth /= 2;
        rectHeight /= 2;
        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // the original height AND width larger than the requested height and width)
        bitmapFactor *= 2;
      }

      bO.inJustDecodeBounds = false;
      bO.inDither = false; //(reduces noise)
      bO.inSampleSize = bitmapFactor;
      bO.inScaled = false; //we don't need dpi scaling as we are scaling graphics ourselves for diff resolutions

      bO.inPreferredConfig = Bitmap.Config.ARGB_8888; //sets bitmap format to 4 bytes per pixel, more colors and morep ixels basically but most resource consuming but gives extra power in scaling images (cheaper config is RGB_565)

      Bitmap b = BitmapFactory.decodeResource(r, resourceId, bO);

      // Zero sizes occur for entries with no dimensions set, or if setScaleFactor stopped early;
      // they are raised to 1 because createScaledBitmap needs positive sizes.
      thumbnailW = thumbnailW < 1 ? 1 : thumbnailW;
      thumbnailH = thumbnailH < 1 ? 1 : thumbnailH;

      //if the bitmap dimensions are still much larger than thumbnail dimensions, bilinear scaling is needed to scale the rest of the way
      b = Bitmap.createScaledBitmap(b, thumbnailW, thumbnailH, true);

      return b;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Draws at x, y with the shared anti-alias paint. An exception during drawing is printed and
   * swallowed, so that frame simply lacks the image.
   */
  public static void drawBitmap(Canvas c, AppG.BM_NAME name, int x, int y)
  {
    try
    {
      c.drawBitmap(AppG.appBitmaps[name.ordinal()], x, y, AppG.paintAntiAlias);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Draws one face of the current dice set; which set that is depends on the last
   * changeDiceSetGraphics call.
   */
  public static void drawDiceBitmap(Canvas c, BM_DICE_NAMES name, int x, int y)
  {
    try
    {
      c.drawBitmap(AppG.diceBitmaps[name.ordinal()], x, y, AppG.paintAntiAlias);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Must run after initialize, because it reloads into diceBitmaps at diceW x diceH. It copies the
   * chosen row into the active table and then decodes it. Because the active table is changed in
   * place, later loads use the new set until another switch.
   */
  public static void changeDiceSetGraphics()
  {
    int currentDiceSetIdx = AppRMS.getDiceSetIdx();

    //re-assign lookup table for current dice set
    for (int index = 0; index < BM_DICE_SET_RESOURCEID_LOOKUP.length; index++)
    {
      BM_DICE_SET_RESOURCEID_LOOKUP[index] = BM_DICE_SET_RESOURCEID_LOOKUPS[currentDiceSetIdx][index];
    }

    loadDiceBitmaps();
  }

  /**
   * The special values from SpriteNumber are checked first and always return the medium-size
   * symbol sprites. Other values are treated as digits 0 to 9 and offset from the first entry of
   * the chosen group. Example: 7 at TINY gives ordinal 20 + 7 = 27, DIG_7_TINY; 7 red at MEDIUM
   * gives 10 + 7 = 17, DIG_7_RED.
   */
  public static BM_NAME getNameOfDigit(int value, DIGIT_SIZE size, boolean red)
  {
    if (SpriteNumber.SLASH_VALUE == value)
    {
      return BM_NAME.DIG_SLASH;
    }
    else if (SpriteNumber.MINUS_VALUE == value)
    {
      return BM_NAME.DIG_MINUS;
    }
    else if (SpriteNumber.H_VALUE == value)
    {
      return BM_NAME.DIG_H;
    }
    else if (SpriteNumber.M_VALUE == value)
    {
      return BM_NAME.DIG_M;
    }
    else if (SpriteNumber.S_VALUE == value)
    {
      return BM_NAME.DIG_S;
    }

    switch (size)
    {
      case TINY:

        // The red flag is ignored for TINY, since there is no red tiny digit group.
        return BM_NAME.values[BM_NAME.DIG_0_TINY.ordinal() + value];

      // Any size other than TINY falls through to the medium sprites.
      default:

        //MEDIUM:

        if (red)
        {
          return BM_NAME.values[BM_NAME.DIG_0_RED.ordinal() + value];
        }
        else
        {
          return BM_NAME.values[BM_NAME.DIG_0.ordinal() + value];
        }
    }
  }

  /**
   * Takes a BM_NAME ordinal and returns the drawable id behind it, so callers can decode the same
   * image at other sizes themselves.
   */
  public static int getResourceIdForBM(int resourceLookupIdx)
  {
    return BM_RESOURCEID_LOOKUP[resourceLookupIdx];
  }

  /**
   * getDigitW and getDigitH give the per-character size for a digit size, matching the dimensions
   * the digit bitmaps were scaled to in setScaleFactor.
   */
  public static int getDigitW(DIGIT_SIZE size)
  {
    switch (size)
    {
      case TINY:
        return AppG.digitWTiny;

      default:
        return AppG.digitW;
    }
  }

  public static int getDigitH(DIGIT_SIZE size)
  {
    switch (size)
    {
      case TINY:
        return AppG.digitHTiny;

      default:
        return AppG.digitH;
    }
  }
}
