/*
 * A single die shown as an image view: it keeps a face index from 0 to 5, maps it to a dice bitmap
 * and draws that bitmap itself in onDraw. A tap goes through doDiceTap, which asks DiceManager to
 * move the die between the top row and the bottom row and then refreshes the turn score and the
 * game buttons. Animations are posted to the manager's handler. The rolling flag is set by
 * animateRollOntoScreen and cleared in the animation's end action, which then reports
 * onDiceFinishedRolling. The die's state is saved and loaded as a comma-separated string through
 * AppRMS, keyed by diceIdx.
 */
package com.obmevia.farkle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class Dice extends AppCompatImageView
{
   private MainActivity mMainActivity;
   private final static String TAG = "Dice";

   private String delim = ",";
   private boolean rolling = false;
   private boolean isFrozen = false;
   private boolean isPermanentlyFrozen = false;
   private boolean isScoreable = false;
   private boolean hasAHome = false;

   private RelativeLayout layoutIBelongTo;

   /**
    * A face index from 0 to 5, so the pip count is valueIdx + 1.
    */
   private int valueIdx;
   private int homePositionOnTopRow;
   private int homePositionOnBottomRow;
   private AppG.BM_DICE_NAMES bmName;
   /**
    * Used as the AppRMS key in save and load, and passed to onDiceFinishedRolling.
    */
   private int diceIdx;

   private Paint mPaintYellow;
   private Paint mPaintGreen;
   /**
    * One layout-params object sized AppG.diceW by AppG.diceH, reused on every addToLayer call.
    */
   private RelativeLayout.LayoutParams imParams;

   final public static int NUM_PIPS_1 = 1;
   final public static int NUM_PIPS_2 = 2;
   final public static int NUM_PIPS_3 = 3;
   final public static int NUM_PIPS_4 = 4;
   final public static int NUM_PIPS_5 = 5;
   final public static int NUM_PIPS_6 = 6;

   private DiceManager diceManager;

   public Dice(MainActivity activity_,
               final int diceIdx_,
               final DiceManager diceManager_)
   {
      super(activity_);

      mMainActivity = activity_;
      diceIdx = diceIdx_;
      diceManager = diceManager_;

      imParams = new RelativeLayout.LayoutParams(AppG.diceW, AppG.diceH);

      // isFrozen is still false here, so a new die always gets a random face.
      rollRandomValue();

      setOnTouchListener(new OnTouchListener()
      {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent_)
         {
            // Only ACTION_DOWN acts, and it returns true to consume the gesture; every other
            // action returns false.
            if (motionEvent_.getAction() == MotionEvent.ACTION_DOWN)
            {
               if (AppRMS.getIsDoingAITurn())
               {
                  // can't tap dice on AI's turn
                  return true;
               }

               doDiceTap();
               return true;
            }
            return false;
         }
      });

      mPaintYellow = new Paint();
      mPaintYellow.setColor(Color.YELLOW);

      mPaintGreen = new Paint();
      mPaintGreen.setColor(Color.GREEN);

   } // Dice

   public void doDiceTap()
   {
      try
      {
         // A permanently frozen die is rejected first, then a non-scoreable one; both play the
         // negative sound and change nothing.
         if (isPermanentlyFrozen)
         {
            AppSound.play(AppSound.sNegative);
            return;
         }

         if (!isScoreable)
         {
            AppSound.play(AppSound.sNegative);
            return;
         }

         int emptyRow2Idx = -1;

         // A frozen die sits on the bottom row and is sent back up; an unfrozen die needs a
         // bottom-row slot reserved first.
         if (isFrozen)
         {
            // this may come back anywhere in row1
            diceManager.moveAppropriateDiceFromRow2ToRow1();
            diceManager.showDiceGroupScoresInBowl();
         }
         else
         {
            emptyRow2Idx = diceManager.getAndReserveFirstAvailableEmptyIdxRow2();

            // A negative index means the bottom row has no free slot, so the die stays put and the
            // score and buttons are not refreshed.
            if (emptyRow2Idx < 0)
            {
               return;
            }

            setHomePositionOnBottomRow(emptyRow2Idx);

            diceManager.moveAppropriateDiceFromRow1ToRow2(
                    diceIdx,
                    homePositionOnTopRow,
                    emptyRow2Idx);

            diceManager.showDiceGroupScoresInBowl();
         }

         // Reached after either move, so the running turn score and the button states always match
         // the new dice layout.
         int tempScoreTotal = diceManager.getTotalScoreOfAllMovesThisTurn();
         mMainActivity.screenManager.screenGame.setTempScore(tempScoreTotal);

         mMainActivity.screenManager.screenGame.setStatusOfGameButtons();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   } // doDiceTap()

   public void animateToDest(final int destX_,
                             final int destY_,
                             final boolean alsoSpin_,
                             final long duration_)
   {
      // The animation is posted to the manager's handler rather than started inline.
      diceManager.diceHandler.post(new Runnable()
      {
         @Override
         public void run()
         {
            try
            {
               // rotationBy adds a full turn relative to the current angle, so a spinning die ends
               // at the angle it started from.
               int rotation = alsoSpin_ ? 360 : 0;

               Dice.this.animate()
                       .x(destX_)
                       .y(destY_)
                       .rotationBy(rotation)
                       .setInterpolator(new DecelerateInterpolator())
                       .setDuration(duration_)
                       .withLayer()
                       .withEndAction(new Runnable()
                       {
                          @Override
                          public void run()
                          {
                             // Only a roll reports completion; plain moves leave rolling false and
                             // finish silently. The flag is cleared before the callback, so each
                             // roll reports once.
                             if (rolling)
                             {
                                rolling = false;
                                diceManager.onDiceFinishedRolling(diceIdx);
                             }
                          }
                       })
                       .start();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         } // run()
      });
   } // animateToDest()

   public void setLocation(int x_, int y_)
   {
      setX(x_);
      setY(y_);
      // Clearing rolling here means that if a roll animation is still running, its end action will
      // not call onDiceFinishedRolling.
      rolling = false;
   }

   public void animateRollOntoScreen(int x_, int y_)
   {
      rolling = true; // not set false until animation callback done
      // In the fast AI mode a roll takes 10 ms instead of 400 ms.
      long duration = diceManager.fastAITurnFlag ?
              Global.MILLIS_FOR_ACCELERATED_AI_TURN_STEPS :
              Global.DICE_ROLL_ONTO_SCREEN_DURATION;

      animateToDest(x_, y_, true, duration);
   }

   public void setHomePositionOnTopRow(int homePositionOnTopRow_)
   {
      homePositionOnTopRow = homePositionOnTopRow_;
   }

   public int getHomePositionOnTopRow()
   {
      return homePositionOnTopRow;
   }

   public void setHomePositionOnBottomRow(int homePositionOnBottomRow_)
   {
      homePositionOnBottomRow = homePositionOnBottomRow_;
   }

   public int getHomePositionOnBottomRow()
   {
      return homePositionOnBottomRow;
   }

   public void setFrozenState(boolean frozenState_)
   {
      isFrozen = frozenState_;
   }

   public void setPermanentlyFrozenState(boolean permanentlyFrozenState_)
   {
      isPermanentlyFrozen = permanentlyFrozenState_;
   }

   public boolean getFrozenState()
   {
      return isFrozen;
   }

   public boolean getPermanentlyFrozenState()
   {
      return isPermanentlyFrozen;
   }

   public void resetPositionOffscreen(int screenColumn, int y_)
   {
      // Places the die one die-width further left for each column, e.g. column 2 with diceW 80
      // gives x = -80 - 160 = -240.
      setX((-1 * AppG.diceW) - (screenColumn * AppG.diceW));
      setY(y_);
   }

   public void resetState()
   {
      // this sets dice alive and unfrozen
      setFrozenState(false);
      // Only the two frozen flags are reset; the face, home slots, scoreable flag and hasAHome
      // keep their values.
      setPermanentlyFrozenState(false);
   }

   public void rollRandomValue()
   {
      // Only isFrozen is checked here, unlike canRoll, which also checks the permanent flag.
      if (isFrozen)
      {
         // don't roll a frozen die
         return;
      }

      // The result is used as an index into the six-entry table in setValueIdx.
      int valIdx = AppUtils.rndInt(6);
      setValueIdx(valIdx);
   }

   public void setValueIdx(int valueIdx_)
   {
      valueIdx = valueIdx_;

      // Index i maps to DICE_(i+1); for example, index 4 selects DICE_5, which is five pips.
      AppG.BM_DICE_NAMES[] options =
      {
         AppG.BM_DICE_NAMES.DICE_1,
         AppG.BM_DICE_NAMES.DICE_2,
         AppG.BM_DICE_NAMES.DICE_3,
         AppG.BM_DICE_NAMES.DICE_4,
         AppG.BM_DICE_NAMES.DICE_5,
         AppG.BM_DICE_NAMES.DICE_6
      };
      bmName = options[valueIdx];
   } // setValueIdx()

   @Override
   public void onDraw(Canvas canvas_)
   {
      // super.onDraw is not called, so only the bitmap chosen by bmName is drawn, at the view's
      // own origin.
      AppG.drawDiceBitmap(canvas_, bmName, 0, 0);
   }

   public void addToLayer(RelativeLayout layout_, int centerX, int centerY, int visibility)
   {
      if (layout_ == null)
      {
         return;
      }

      try
      {
         layoutIBelongTo = layout_;
         setVisibility(visibility);

         // The die is detached from any earlier parent first, because Android's addView rejects a
         // child that already has a parent.
         if (getParent() != null)
         {
            ((ViewGroup) this.getParent()).removeView(this);
         }

         layoutIBelongTo.addView(this, imParams);

         // Converts the center point to the top-left corner, e.g. centerX 200 with diceW 80 gives
         // x = 160.
         setX(centerX - (AppG.diceW >> 1));
         setY(centerY - (AppG.diceH >> 1));
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public int getValueIdx()
   {
      return valueIdx;
   }

   public int getNumPips()
   {
      return (valueIdx + 1);
   }

   public void setIsScoreableFlag(boolean isScoreable_)
   {
      isScoreable = isScoreable_;
   }

   public boolean getIsScoreableFlag()
   {
      return isScoreable;
   }

   public void setHasAHome(boolean hasAHome_)
   {
      hasAHome = hasAHome_;
   }

   public boolean getHasAHome()
   {
      return hasAHome;
   }

   public boolean canRoll()
   {
      return (!isFrozen && !isPermanentlyFrozen);
   }

   /**
    * A die counts as being on the bottom row when either frozen flag is set.
    */
   public boolean getIsOnBottomRow()
   {
      return (isFrozen || isPermanentlyFrozen);
   }

   public boolean getIsRolling()
   {
      return rolling;
   }

   private String createDiceSaveString()
   {
      // Eight fields, each followed by a comma and with booleans written as 1 or 0, in this order:
      // top slot, bottom slot, value, frozen, permanently frozen, diceIdx, scoreable, hasAHome.
      // Example: "2,0,4,1,0,3,1,1,".
      String diceString = "";

      diceString +=
         homePositionOnTopRow + delim;
      diceString +=
         homePositionOnBottomRow + delim;
      diceString +=
         valueIdx + delim;
      diceString +=
         (isFrozen ? 1 : 0) + delim;
      diceString +=
         (isPermanentlyFrozen ? 1 : 0) + delim;
      diceString +=
         diceIdx + delim;
      diceString +=
         (isScoreable ? 1 : 0) + delim;
      diceString +=
         (hasAHome ? 1 : 0) + delim;

      AppUtils.log(TAG, "create save string with valueIdx: " + valueIdx);

      return diceString;
   }

   private void parseSaveStringAndSetDiceState(String saveString_)
   {
      if (saveString_ == null)
      {
         return;
      }

      // String.split drops trailing empty strings, so the trailing comma still yields exactly
      // eight elements.
      String[] saveStringArr = saveString_.split(delim);

      homePositionOnTopRow      = Integer.parseInt(saveStringArr[0]);
      homePositionOnBottomRow   = Integer.parseInt(saveStringArr[1]);

      // Goes through setValueIdx so that bmName is refreshed along with the index.
      setValueIdx(Integer.parseInt(saveStringArr[2]));

      isFrozen = saveStringArr[3].equals("1");
      isPermanentlyFrozen = saveStringArr[4].equals("1");

      diceIdx = Integer.parseInt(saveStringArr[5]);

      isScoreable = saveStringArr[6].equals("1");
      hasAHome = saveStringArr[7].equals("1");

      AppUtils.log(TAG, "valueIdx just loaded is: " + valueIdx);
   } // parseSaveStringAndSetDiceState()

   public void save()
   {
      String diceString = createDiceSaveString();
      // Each die is stored under its own diceIdx, so dice do not overwrite each other's saves.
      AppRMS.setDie(diceIdx, diceString);
   }

   public void load()
   {
     String loadString = AppRMS.getDie(diceIdx);
     // If AppRMS returns null, the parse returns early and the die keeps its current state.
     parseSaveStringAndSetDiceState(loadString);
   }


} // Dice
