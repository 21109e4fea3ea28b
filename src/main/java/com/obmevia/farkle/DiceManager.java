/*
 * Manages the six dice of a Farkle turn: it lays out two rows of six slots in the bowl, rolls the
 * dice that are not permanently frozen, and sorts them by pips into top-row slots. It marks
 * scoreable dice and moves tapped dice or whole scoring groups to the bottom row. Each move is
 * recorded twice: value indices in DiceListManager, and dice-array indices in currentPlayDiceIdxs.
 * Slot occupancy, turn flags and AI state live in AppRMS, so saveState and loadDiceForActiveGame
 * can rebuild a turn. setBowlAreaPosition must run before setLayoutForDice or any move, because
 * every slot rectangle is built there. The same class draws separators and group scores, drives AI
 * picking and roll-again choices, and shows game-over rewards.
 */
package com.obmevia.farkle;

import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DiceManager {
	public static final int NUM_DICE = 6;
	private static final String TAG="DiceManager";

	private DiceListManager diceListManager;
	/**
	 * Main-thread handler created in the constructor; markScoreableDice posts achievement
	 * reporting on it, so that work runs after the current roll handling finishes.
	 */
	public 		Handler diceHandler;

	/**
	 * Y coordinate of the top of the bowl as passed to setBowlAreaPosition; the first row of slots
	 * starts half a die height below it.
	 */
	private int topOfRollArea;
	public int centerXOfBowl;
	public int centerYOfBowl;

	/**
	 * Slot rectangles for the top row (rolled dice) and bottom row (dice set aside to score),
	 * indexed 0..5 from left to right; both are filled only by setBowlAreaPosition.
	 */
	private Rect[] areaDiceRow1;
	private Rect[] areaDiceRow2;
	private Dice[] dice;
	private AppCompatImageView[] scoreableDiceIndicators;
	private MainActivity mainActivity;
	private RelativeLayout layoutIBelongTo;

	/**
	 * Outer list holds groupings; each inner list holds dice-array indices in the order they were
	 * moved to the bottom row. Within this class a new inner list is created only when the outer
	 * list is empty, so during one roll every move appends to the same grouping.
	 */
	private ArrayList<ArrayList<Integer>> currentPlayDiceIdxs;
	private Sprite[] flagsGemsEarnedDigits;
	/**
	 * When true, moves to the bottom row and AI delays use
	 * Global.MILLIS_FOR_ACCELERATED_AI_TURN_STEPS instead of the normal durations.
	 */
	public boolean fastAITurnFlag=false;

	/**
	 * Views drawn under bottom-row groups by displayScoreTextUnderDiceCentered; they are created
	 * lazily in removeScoresUnderDice, which must run before any score is drawn so these lists are
	 * not null.
	 */
	private ArrayList<TextView> 	diceScoreTVList   		=null;
	private ArrayList<SpriteLine> 	diceScoreLineList 		=null;
	private ArrayList<Sprite> 		diceScoreLineArrowList	=null;

	/**
	 * Separator sprites filled from index 0 upward by addDiceSeparator and all set back to null by
	 * removeAllSeparators.
	 */
	private Sprite[] separators;

	/**
	 * Builds the dice, indicators and arrays only; positions stay unset until setBowlAreaPosition
	 * is called.
	 */
	public DiceManager(MainActivity ma)	{
		mainActivity = ma;
		diceListManager = new DiceListManager(mainActivity);
		currentPlayDiceIdxs = new ArrayList<ArrayList<Integer>>();
		diceHandler = new Handler();

		flagsGemsEarnedDigits = new Sprite[2];
		areaDiceRow1 = new Rect[NUM_DICE];
		areaDiceRow2 = new Rect[NUM_DICE];

		scoreableDiceIndicators=new AppCompatImageView[NUM_DICE];
		int i;
		for (i=0;i<NUM_DICE;++i)	{
			scoreableDiceIndicators[i] = new AppCompatImageView(mainActivity);
			//added to the layout inside setLayoutForDice();
			scoreableDiceIndicators[i].setImageBitmap(AppG.appBitmaps[ AppG.BM_NAME.ACTIVE_INDICATOR.ordinal()]);
		}

		dice = new Dice[NUM_DICE];
		for (i=0;i<NUM_DICE;++i)	{
			dice[i] = new Dice(mainActivity,i,this);
		}

		// addDiceSeparator draws only when 1 to 5 dice are permanently frozen, placing it after
		// bottom slot count-1, so slots 0..4 cover every possible position.
		separators = new Sprite[5];  //there can be up to 5 separators
	}

	//set this on create and save these for use later for things the roll dice area...
	public void setBowlAreaPosition(int x,int y)	{
		// Derives the bowl centre, then two rows of six slot rectangles centred on it. Example
		// with bowlW=400: (int)(400*0.023)=9, (400-9)>>1=195, so centreX = x+195. With diceW=60
		// and gap=10 the row is 6*60+5*10=410 wide, and left = centreX-25-180 = centreX-205, which
		// centres it.
		topOfRollArea = y;

		int bowlW=(int)mainActivity.getResources().getDimension(R.dimen.gameBowlW);
		int bowlH=(int)mainActivity.getResources().getDimension(R.dimen.gameBowlH);

		float offSet=0.023f;
		// The horizontal centre is pulled slightly left of the bowl's true middle by 2.3% of its
		// width before halving.
		x+=(bowlW-(int)(bowlW *offSet))>>1;
		centerXOfBowl=x;
		centerYOfBowl=y+(bowlH>>1);

		int left = centerXOfBowl - (int)(AppG.gapBetweenDice*2.5f)-(int)(AppG.diceW*NUM_DICE/2f);

		//a 1/2 dice height below top of bowl
		int top = topOfRollArea + (AppG.diceH>>1);

		int r1Left=left;
		int r1Top =top;
		int idx=0;
		for (int i=0;i<NUM_DICE;++i,++idx)	{
			areaDiceRow1[idx] = new Rect(r1Left,r1Top,r1Left+AppG.diceW,r1Top+AppG.diceH);
			r1Left+=AppG.diceW+AppG.gapBetweenDice;
		}
		int r2Left=left;
		// The second row sits one die height plus one gap below the first and shares its left
		// edge, so slot i of each row is vertically aligned.
		int r2Top =r1Top+AppG.diceH+AppG.gapBetweenDice;
		int i=0;
		for (i=0;i<NUM_DICE;++i)	{
			areaDiceRow2[i] = new Rect(r2Left,r2Top,r2Left+AppG.diceW,r2Top+AppG.diceH);
			r2Left+=AppG.diceW+AppG.gapBetweenDice;
		}
	}

	/**
	 * Orders dice by value index, ascending.
	 */
	private void sortDice(ArrayList<Dice> list)	{
		Collections.sort(list, new Comparator<Dice>()
		{
			public int compare(Dice o1, Dice o2)
			{
				return Integer.valueOf(o1.getValueIdx()).compareTo(Integer.valueOf(o2.getValueIdx()));
			}
		});
	}
	/**
	 * Places each die at the centre of its matching top-row slot and puts one scoreable indicator
	 * just above each top-row slot. A view that still has a parent is detached first, because
	 * Android throws when a view already inside a parent is added to another one.
	 */
	public void setLayoutForDice(RelativeLayout rl)	{
		if (rl==null)	{return;}

		try {
			this.layoutIBelongTo=rl;
			int i;
			for (i =0;i<NUM_DICE;++i) {
				dice[i].addToLayer(layoutIBelongTo,areaDiceRow1[i].centerX(), areaDiceRow1[i].centerY(), 0);
			}

			int bmw=AppG.getBMW(AppG.BM_NAME.ACTIVE_INDICATOR);
			int bmh=AppG.getBMH(AppG.BM_NAME.ACTIVE_INDICATOR);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(bmw,bmh);

			for (i = 0; i < scoreableDiceIndicators.length; ++i) {
				if (scoreableDiceIndicators[i].getParent() != null) {
					((ViewGroup) scoreableDiceIndicators[i].getParent()).removeView(scoreableDiceIndicators[i]);
				}

				layoutIBelongTo.addView(scoreableDiceIndicators[i], rlp);

				int left = areaDiceRow1[i].centerX() - (bmw>>1);
				int top = areaDiceRow1[i].top - bmh; //just above the top row slot
				scoreableDiceIndicators[i].setX(left);
				scoreableDiceIndicators[i].setY(top);
			}
		} catch (Exception e){e.printStackTrace();}
	}

	public void rollRemainingDice()	{
		// Order matters here: the new value grouping is opened and dice frozen by the last pick
		// become permanent before the hot-dice check. When all six are permanent (hot dice), every
		// die is reset and both rows, separators and score labels are cleared, so all six roll
		// again.
		AppRMS.setTurnActive(true);
		AppRMS.setFarkledLastRoll(false);
		diceListManager.startNewGrouping();
		markAnyFrozenDiceAsPermanent();
		if (areAllDicePermanentlyFrozen()) {
			mainActivity.achieve.incrHotDiceCountAndCheckForAchievements();

			resetDiceStateOfAllDice(); //every dice gets its home state reset
			//every dice goes back to top row so every home slot is empty now
			AppRMS.emptyRow1();
			AppRMS.emptyRow2();
			removeAllSeparators();
			removeScoresUnderDice((RelativeLayout) mainActivity.findViewById(R.id.diceBowlRL));
		}
		// Dice not frozen are sent offscreen before rolling; scoreable flags and indicators are
		// cleared so nothing from the previous roll stays marked.
		moveDiceOffScreen();

		for (int i = 0; i< dice.length; i++) {
			dice[i].setIsScoreableFlag(false);
		}
		hideAllScoreableDiceIndicators();

		//roll the dice onscreen, sorted by number of pips
		rollDiceOnscreen();
		markScoreableDice(true);
		AppRMS.setAIState(ScreenGame.AI_STATE_PICKING);

		// No scoreable die among the freshly rolled ones ends the turn as a farkle.
		if (!getAreThereScoreableDiceInThisRoll()) {
			mainActivity.screenManager.screenGame.doFarkle();
		} else {
			mainActivity.screenManager.screenGame.showTutorialMessage(Global.TUTORIAL.SCOREABLE);
		}
		(new Handler()).post(new Runnable() {
			@Override
			public void run() {
				saveState();
			}//run
		});
	}

	/**
	 * Values are collected in dice-array order, skipping frozen and permanently frozen dice;
	 * markScoreableDice depends on this same order to pair flags with dice.
	 */
	private ArrayList<Integer> buildListOfDiceValuesOfPlayableDice()	{ //dice NOT frozen or permanently frozen
		ArrayList<Integer> l = new ArrayList<Integer>();
		for (int i=0;i<NUM_DICE;++i)	{
			if (!dice[i].getPermanentlyFrozenState() && !dice[i].getFrozenState())	{
				l.add(new Integer(dice[i].getValueIdx()));
			}
		}
		return l;
	}

	/**
	 * Scorer returns one flag per playable die in the order built above, so flagListIdx advances
	 * only on playable dice to stay aligned. The indicator is addressed by the die's top-row slot,
	 * not its array index, because dice are re-sorted into slots each roll. A null flag list hides
	 * every indicator.
	 */
	private void markScoreableDice(boolean afterDelayTryToCheckAchievements){ //dice with an *, 5's, 1's, etc.
		try {
			ArrayList<Integer> diceList =buildListOfDiceValuesOfPlayableDice();

			final ArrayList<Boolean> flagList = Scorer.getScoreableStatusOfDiceList(diceList);
			if (flagList == null) {
				hideAllScoreableDiceIndicators();
				return;
			}

			int flagListIdx=0;
			for (int i = 0; i < dice.length; i++) {
				int indicatorIdx = dice[i].getHomePositionOnTopRow();
				if (!dice[i].getPermanentlyFrozenState() && !dice[i].getFrozenState()) {//flagList only holds the playable dice
					Boolean origFlag = flagList.get(flagListIdx).booleanValue();
					flagListIdx++;
					dice[i].setIsScoreableFlag(origFlag);
					setScoringIndicator(indicatorIdx, origFlag);
				}
			}

			// Loading a saved game passes false so restoring a roll does not report its
			// achievements a second time.
			if (afterDelayTryToCheckAchievements) {
				diceHandler.post(new Runnable() {
					@Override
					public void run() {
						mainActivity.achieve.reportDiceAchievements(diceList);
					}//run
				});
			}
		} catch (Exception e) {e.printStackTrace();}
	} //markScoreableDice

	/**
	 * A die frozen by a pick during the previous roll becomes permanently frozen here, which keeps
	 * it out of every later roll until hot dice or a new turn resets it.
	 */
	private void markAnyFrozenDiceAsPermanent()	{
		int idx;
		for (idx=0;idx<NUM_DICE;++idx) {
			if (dice[idx].getFrozenState())	 {
				dice[idx].setPermanentlyFrozenState(true);
				dice[idx].invalidate();
			}
		}
	}

	private boolean areAllDicePermanentlyFrozen()	{
		int idx;
		for (idx=0;idx<NUM_DICE;++idx) {
			if  (!dice[idx].getPermanentlyFrozenState())	{
				return false;
			}
		}
		return true;
	}

	/**
	 * The sound is chosen from the count of dice not permanently frozen, which is the number being
	 * rolled.
	 */
	private void playDiceRollingSound()	{
		try {
			int i=0;
			int count=0;
			for (i=0;i<dice.length;++i)	{
				if (!dice[i].getPermanentlyFrozenState())	{++count;}
			}
			AppSound.playRollDiceSound(count);
		} catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Sequence: clear the per-roll index groupings, roll only dice not permanently frozen, assign
	 * their top-row slots by pip count, mark those slots occupied, then animate each die into its
	 * slot. The animation runs only while the game screen is showing; the state changes happen
	 * either way.
	 */
	private void rollDiceOnscreen()	{
		try {
			resetCurrentPlayDiceIdxs();
			playDiceRollingSound();
			int i;
			for (i = 0; i < NUM_DICE; ++i) {
				if (!dice[i].getPermanentlyFrozenState())  //only dice not permanently frozen are rolled
				{
					dice[i].rollRandomValue();
				}
			}

			sortDiceHomePositionsForNewRoll();
			for (i = 0; i < NUM_DICE; ++i) {
				if (!dice[i].getPermanentlyFrozenState()) {
					AppRMS.setRow1PositionEmptyFlag(dice[i].getHomePositionOnTopRow(), false);
				}
			}

			for (i = 0; i < NUM_DICE; ++i) {
				if (!dice[i].getPermanentlyFrozenState()) {
					int idx = dice[i].getHomePositionOnTopRow();
					//roll this die onscreen
					if (ScreenManager.SCREEN.GAME==mainActivity.appFragment.currentScreen)	{
						dice[i].animateRollOntoScreen(areaDiceRow1[idx].left,areaDiceRow1[idx].top);
					}
				}
			}
		} catch (Exception e){e.printStackTrace();}
	}

	private boolean getAreThereScoreableDiceInThisRoll() {
		int idx;
		for (idx=0;idx<NUM_DICE;++idx) {
			if (!dice[idx].getPermanentlyFrozenState()) {
				if (dice[idx].getIsScoreableFlag()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rolled dice lose their home, then are placed one at a time from slot NUM_DICE-numDiceInPlay
	 * rightward, lowest pips first. Example: two dice permanently frozen leaves four in play,
	 * filling slots 2..5 with pips like 1,3,3,6.
	 */
	private void sortDiceHomePositionsForNewRoll()	{ //this way the ones with lowest pips on left side
		int i;
		for (i=0;i<NUM_DICE;++i) { //start each unsorted..
			if (!dice[i].getPermanentlyFrozenState()) {
				dice[i].setHasAHome(false);
			}
		}
		//hasAHome lets permanently frozen dice keep their spot
		int numDiceInPlay = getNumDiceInPlay();
		int startTopRowAt = NUM_DICE - numDiceInPlay;
		int nextTopRowSlot = startTopRowAt;

		// Each pass gives one unsorted die a home, and there are exactly numDiceInPlay unsorted
		// dice at the start, so a candidate always exists inside this loop.
		for (i=0;i<numDiceInPlay;++i) { //lower pips on the leftmost position
			int idx = getIdxOfLowestPipValueDiceStillNotSorted();
			dice[idx].setHasAHome(true);
			dice[idx].setHomePositionOnTopRow(nextTopRowSlot);
			++nextTopRowSlot;
		}
	}
	
	private int getNumDiceInPlay()	{
		int i;
		int count=0;
		for (i=0;i<NUM_DICE;++i) {
			if (!dice[i].getPermanentlyFrozenState()) {
				++count;
			}
		}
		return count;
	}
	/**
	 * Selection step: strict < keeps the lowest array index when pip counts tie. bestPipCount
	 * starts at 7, so the first unsorted die with fewer pips wins. It returns 0 if no die
	 * qualifies.
	 */
	private int getIdxOfLowestPipValueDiceStillNotSorted()	{
		int bestIdx=0;
		int bestPipCount=7;
		int i;
		for (i=0;i<NUM_DICE;++i)	{
			if (!dice[i].getPermanentlyFrozenState())  {
				if (!dice[i].getHasAHome()) {
					if (dice[i].getNumPips() < bestPipCount)	{
						bestIdx=i;
						bestPipCount=dice[i].getNumPips();
					}
				}
			}
		}
		return bestIdx;
	}
	
	/**
	 * Non-frozen dice are parked offscreen at consecutive offsets 0,1,2... while frozen dice stay
	 * where they are. Every top-row slot is flagged empty, frozen ones included, since frozen dice
	 * sit on the bottom row.
	 */
	public void moveDiceOffScreen()	{
		int destY=areaDiceRow1[0].top;
		int lefter=0;
		int i;
		for (i =0;i<NUM_DICE;++i) {
			if (!dice[i].getFrozenState())  { //frozen dice stay where they are
				dice[i].resetPositionOffscreen(lefter,destY);
				++lefter;
			}
			AppRMS.setRow1PositionEmptyFlag(i, true);
		}
	}

	public Rect getPositionForDiceInRow1(int idx) { return areaDiceRow1[idx]; }

	public boolean getIsRow1Empty()	{
		int i;
		for (i=0;i<NUM_DICE;++i)
		{
			if (!AppRMS.getRow1PositionEmptyFlag(i)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Claims the leftmost free bottom-row slot by marking it occupied before returning it; it
	 * returns -1 when all six are taken.
	 */
	public int getAndReserveFirstAvailableEmptyIdxRow2()	{
		int i;
		for (i=0;i<NUM_DICE;++i)	{
			if (AppRMS.getRow2PositionEmptyFlag(i)) {
				AppRMS.setRow2PositionEmptyFlag(i,false);
				return i;
			}
		}
		return -1;
	}

	public Rect getRectForPositionRow2(int idx)	{ return areaDiceRow2[idx]; }

	/**
	 * Undoes the latest grouping. l is the same list that popLastValueFromCurrentGrouping shrinks,
	 * so reading its last element each pass walks the group from the most recently moved die back
	 * to the first, unfreezing each die as it returns to its top-row home.
	 */
	public void moveAppropriateDiceFromRow2ToRow1()	{
		ArrayList<Integer> l = getLastGrouping(); //these are the indices
		if (l.size()==0)	{return;}

		int size =l.size();
		for (int i=0;i<size;++i)	{ //move them up in reverse order
			int idx = l.get(l.size()-1);
			moveDieFromRow2ToRow1(idx, dice[idx].getHomePositionOnBottomRow(), dice[idx].getHomePositionOnTopRow());
			dice[idx].setFrozenState(false); //moving up unfreezes it
			dice[idx].invalidate();
		}
	} //moveAppropriateDiceFromRow2ToRow1

	/**
	 * Reverses one move: it animates the die to its top-row slot, swaps the two occupancy flags,
	 * and pops the last entry from both the value grouping and the index grouping. It then shows
	 * the indicator again, because the die is back among the scoreable dice.
	 */
	public void moveDieFromRow2ToRow1(int idx, int srcRow2Idx, int destRow1Idx) {
		Rect r = getPositionForDiceInRow1(destRow1Idx);
		if (r != null) {
			dice[idx].animateToDest(r.left, r.top, false, Global.DICE_MOVE_BETWEEN_ROWS_DURATION);
		}
		AppRMS.setRow1PositionEmptyFlag(destRow1Idx, false);
		AppRMS.setRow2PositionEmptyFlag(srcRow2Idx, true);

		diceListManager.popLastValueFromCurrentGrouping();
		popLastValueFromCurrentGrouping();
		setScoringIndicator(destRow1Idx,true);
	}

	/**
	 * Records the move in both groupings before animating, so saved state and scoring include the
	 * die even while it is still moving. The target must be a slot 0..5; larger values are only
	 * logged here.
	 */
	public void moveDieFromRow1ToRow2(int idx, int srcRow1Idx, int destRow2Idx) {
		AppUtils.log(TAG,"moveDieFromRow1ToRow2 idx: " + idx + ", srcRow1Idx: " + srcRow1Idx + ", destRow2Idx: " + destRow2Idx);
		if (destRow2Idx>5) {
			AppUtils.log(TAG,"Dest is GREATER THAN 5!!!!");
		}
		AppRMS.setRow1PositionEmptyFlag(srcRow1Idx, true);
		AppRMS.setRow2PositionEmptyFlag(destRow2Idx, false);
		diceListManager.addValueIdxToCurrentGrouping(dice[idx].getValueIdx());
		addDiceIdxToCurrentGrouping(idx);
		Rect r = getRectForPositionRow2(destRow2Idx);
		if (r != null)	{
			long duration;
			if (fastAITurnFlag) {
				duration = Global.MILLIS_FOR_ACCELERATED_AI_TURN_STEPS;
			}
			else {
				duration=Global.DICE_MOVE_BETWEEN_ROWS_DURATION;
			}
			dice[idx].animateToDest(r.left, r.top, false,duration);
		}
	}

	private void resetDiceStateOfAllDice()	{
		for (int i =0;i<NUM_DICE;++i) {
			dice[i].resetState();
		}
	}

	/**
	 * Counts dice whose canRoll reports true; the rule itself lives in Dice.
	 */
	public int getNumDiceElligibleToRoll()	{
		int count=0;
		for (int i =0;i<NUM_DICE;++i) {
			if (dice[i].canRoll()) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Full reset between turns: it clears the hot-dice count, every die's state, indicators, both
	 * rows, both kinds of groupings, separators and score labels, then marks the turn inactive so
	 * a later load does not re-mark scoreable dice.
	 */
	public void resetDiceForNewTurn()	{
		AppUtils.log(TAG,"resetDiceForNewTurn: Just entered...");
		AppRMS.resetHotDiceCount();
		resetDiceStateOfAllDice();
		hideAllScoreableDiceIndicators();
		AppRMS.emptyRow1();AppRMS.emptyRow2();
		moveDiceOffScreen();
		diceListManager.resetGroupings();
		resetCurrentPlayDiceIdxs();
		removeAllSeparators();
		removeScoresUnderDice((RelativeLayout)mainActivity.findViewById(R.id.diceBowlRL));
		AppRMS.setTurnActive(false);

		AppUtils.log(TAG,"resetDiceForNewTurn: Just left.");
	}

	public int getTotalScoreOfAllMovesThisTurn()	{
		return diceListManager.getTotalScore();
	}

	/**
	 * A tap on any die other than a 1 or 5 moves the whole scoring group that contains its value,
	 * in ascending value order, into consecutive bottom slots starting at destRow2Idx. Members
	 * already frozen are skipped and do not use a slot.
	 */
	public void moveAppropriateDiceFromRow1ToRow2(int idxOfTappedDie,
												  int srcRow1Idx,
												  int destRow2Idx)	{
		AppUtils.log(TAG,"moveAppropriateDiceFromRow1ToRow2: idxOfTappedDie: " + idxOfTappedDie);
		Dice tappedDie=dice[idxOfTappedDie];
		if ((Dice.NUM_PIPS_1!=tappedDie.getNumPips()) && (Dice.NUM_PIPS_5!=tappedDie.getNumPips()))  //not a die scoring on its own: move its whole scoring group
		{
			ArrayList<Integer> diceArrayIdxs = Scorer.getDiceArrayIdxsOfScoringGroupContainingTappedDie(dice,dice[idxOfTappedDie].getValueIdx());

			sortListByPipValue(diceArrayIdxs);

			int destRow2IdxUsed=destRow2Idx;
			for (int i=0;i<diceArrayIdxs.size();++i)	{
				int arrayIdx = diceArrayIdxs.get(i);
				if (!dice[arrayIdx].getFrozenState()) {
					moveDieFromRow1ToRow2(arrayIdx, dice[arrayIdx].getHomePositionOnTopRow(), destRow2IdxUsed);
					dice[arrayIdx].setHomePositionOnBottomRow(destRow2IdxUsed);
					dice[arrayIdx].setFrozenState(true); //make this top row die frozen..
					dice[arrayIdx].invalidate();
					// Each die keeps its top-row home after moving, so this hides the indicator
					// above the slot it just left.
					setScoringIndicator(dice[arrayIdx].getHomePositionOnTopRow(),false);
					++destRow2IdxUsed;
				}
			}
			return;
		}

		//a one or a five: the whole group moves only when the rightmost die of the group is tapped
		ArrayList<Integer> diceArrayIdxs = Scorer.getDiceArrayIdxsOfScoringGroupContainingTappedDie(dice,dice[idxOfTappedDie].getValueIdx());
		// A 1 or 5 moves its group only when no member is frozen and the tapped slot is the
		// group's rightmost, meaning lowest home + size - 1. Example: three 1s in slots 0,1,2:
		// tapping slot 2 moves all three, while tapping slot 0 moves just that one die.
		if ((diceArrayIdxs!=null)&&(diceArrayIdxs.size()!=0))	{
			int numSame = diceArrayIdxs.size();
			// Starts at 5, the highest slot index, so the smallest member home replaces it.
			int lowestLowHome=5;
			boolean someAreFrozen=false;
			for (int i=0;i<numSame;++i) {
				int idxElement = diceArrayIdxs.get(i);
				Dice d = dice[idxElement];
				int home = d.getHomePositionOnTopRow();
				if (home<lowestLowHome) {lowestLowHome=home;}
				if (d.getFrozenState()) {someAreFrozen=true;}
			}
			if ((!someAreFrozen)
			&& (srcRow1Idx==(lowestLowHome+numSame-1))) {
				int destRow2IdxUsed=destRow2Idx;
				for (int i = 0; i < diceArrayIdxs.size(); ++i) {
					int arrayIdx = diceArrayIdxs.get(i);
					moveDieFromRow1ToRow2(arrayIdx, dice[arrayIdx].getHomePositionOnTopRow(), destRow2IdxUsed);
					dice[arrayIdx].setHomePositionOnBottomRow(destRow2IdxUsed);
					dice[arrayIdx].setFrozenState(true); //make this top row die frozen..
					dice[arrayIdx].invalidate();
					setScoringIndicator(dice[arrayIdx].getHomePositionOnTopRow(),false);
					++destRow2IdxUsed;
				}
			}
			else{
				moveDieFromRow1ToRow2(idxOfTappedDie, srcRow1Idx, destRow2Idx);
				dice[idxOfTappedDie].setFrozenState(true); //make this top row die frozen..
				dice[idxOfTappedDie].invalidate();
				setScoringIndicator(srcRow1Idx,false);
			}
		}
		else{
			moveDieFromRow1ToRow2(idxOfTappedDie, srcRow1Idx, destRow2Idx);
			dice[idxOfTappedDie].setFrozenState(true); //make this top row die frozen..
			dice[idxOfTappedDie].invalidate();
			setScoringIndicator(srcRow1Idx,false);
		}
	} //	moveAppropriateDiceFromRow1ToRow2

	/**
	 * Sorts dice-array indices by the value index of the die each one points to, so a group lands
	 * on the bottom row in ascending value order.
	 */
	private void sortListByPipValue(ArrayList<Integer> diceArrayIdxs)	{
		Collections.sort(diceArrayIdxs, new Comparator<Integer>()
		{
			public int compare(Integer idx1, Integer idx2)
			{
				Dice dice1 = dice[idx1];
				Dice dice2 = dice[idx2];
				return Integer.valueOf(dice1.getValueIdx())
						.compareTo(Integer.valueOf(dice2.getValueIdx()));
			}
		});
	}

	/**
	 * Empties every grouping by popping one index at a time, relying on
	 * popLastValueFromCurrentGrouping to drop each inner list once it is empty.
	 */
	public void resetCurrentPlayDiceIdxs() {
		while (currentPlayDiceIdxs.size() > 0) {
			popLastValueFromCurrentGrouping();
		}
	}

	/**
	 * Removes the most recent die index and drops its grouping once it is empty; an already empty
	 * last grouping is dropped without removing anything, and an empty outer list is left alone.
	 */
	public void popLastValueFromCurrentGrouping() {
		int lastIdx = currentPlayDiceIdxs.size()-1;
		if (lastIdx < 0) {return;}
		ArrayList<Integer> lastList=currentPlayDiceIdxs.get(lastIdx);
		if (lastList.size()==0) { popGrouping(); return;}
		lastList.remove(lastList.size() - 1);
		if (lastList.size()==0) { popGrouping();}
	}

	public void popGrouping()	{
		int lastGroupIdx = currentPlayDiceIdxs.size()-1;
		if (lastGroupIdx<0) {return;}
		currentPlayDiceIdxs.remove(lastGroupIdx);
	}

	//returns the grouping that was recently completed -- each grouping is the the dice for just a single last move/score operation
	public ArrayList<Integer> getLastGrouping() {
		int lastGroupIdx = currentPlayDiceIdxs.size() - 1;
		if (lastGroupIdx < 0) {
			return null;
		}
		return currentPlayDiceIdxs.get(lastGroupIdx);
	}

	/**
	 * Appends to the last grouping and opens one first only when none exists.
	 */
	public void addDiceIdxToCurrentGrouping(int idx) {
		if (currentPlayDiceIdxs.size()==0) {currentPlayDiceIdxs.add(new ArrayList<Integer>());}
		int lastGroupIdx = currentPlayDiceIdxs.size() - 1;
		ArrayList<Integer> list =currentPlayDiceIdxs.get(lastGroupIdx);
		list.add(new Integer(idx));
	}

	/**
	 * True once the current grouping holds at least one die index, meaning some die was moved down
	 * since the last reset.
	 */
	public boolean userHasMovedAtLeastOneScoreableGroupThisRoll() {
		ArrayList<Integer> l = getLastGrouping();
		if (l == null) {
			return false;
		}
		if (l.size() == 0) {
			return false;
		}

		return true;
	}

	public boolean getIsThereIsSomethingToScore()	{
		return diceListManager.getAreThereAnyGroupsOfScoreableDice();
	}

	public void invalidateAllDice()	{
		int idx;
		for (idx=0;idx<dice.length;++idx) {
			dice[idx].invalidate();
		}
	}


	public void hideAllScoreableDiceIndicators()	{
		for (int i=0;i<scoreableDiceIndicators.length;++i)	{
			setScoringIndicator(i,false);
		}
	}

	/**
	 * Only runs on the game screen. When the user preference is off, the indicator is always
	 * hidden whatever newValue says.
	 */
	private void setScoringIndicator(int i,boolean newValue){
		try {
			if (ScreenManager.SCREEN.GAME!=mainActivity.appFragment.currentScreen) return;

			if (!AppRMS.getPrefShowScoreableDiceIndicators()) {
				scoreableDiceIndicators[i].setVisibility(View.GONE);
			} else {
				if (newValue) {
					scoreableDiceIndicators[i].setVisibility(View.VISIBLE);
				}
				else {
					scoreableDiceIndicators[i].setVisibility(View.GONE);
				}
			}
			scoreableDiceIndicators[i].invalidate();
		}
		catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Acts only in single-player AI games. Each die calls this when it lands, and only the call
	 * that finds no die still rolling continues. If it is the AI's turn, dice are picked after a
	 * delay that fastAITurnFlag shortens.
	 */
	public void onDiceFinishedRolling(int idx)	{
		AppUtils.log(TAG,"onDiceFinishedRolling: " + idx);
		if (ScreenGame.GAME_TYPE.SINGLE_AI!=AppRMS.getGameType()) {return;}

		if (areAnyDiceStillRolling())	{//the last die to land handles it
			return;
		}

		if (AppRMS.getIsDoingAITurn())	{
			AppUtils.log(TAG,"all dice landed. Picking AI Dice now...");
			long delayMS=Global.MILLIS_AI_WAIT_AFTER_ROLL_BEFORE_PICKING_DICE;
			if (fastAITurnFlag) {delayMS=Global.MILLIS_FOR_ACCELERATED_AI_TURN_STEPS;}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pickAIDice();
				}
			},  delayMS);
		}

	} //onDiceFinishedRolling

	/**
	 * Counts dice flagged scoreable that are not on the bottom row, which after a roll are the
	 * scoreable dice waiting in the top row.
	 */
	private int getNumScoreableDiceOnTopRow()	{
		int count=0;
		for (int i =0;i<NUM_DICE;++i) {
			if (dice[i].getIsScoreableFlag()) {
				if (!dice[i].getIsOnBottomRow()) {
					++count;
				}
			}
		}
		return count;
	}
	private void tapAllScoreableDiceForAI()	{
		for (int i=0;i<NUM_DICE;++i)	{
			if (dice[i].getIsScoreableFlag()) {
				if (!dice[i].getIsOnBottomRow()) {
					dice[i].doDiceTap();
				}
			}
		}
	}
	/**
	 * Taps only the first matching die in array order, so exactly one die is taken even when
	 * several share the value.
	 */
	private void tapFirstScoreableDieWithAValueOf(int valueIdx){
		for (int i=0;i<NUM_DICE;++i) {
			if (dice[i].getIsScoreableFlag()) {
				if (!dice[i].getIsOnBottomRow()) {
					if (dice[i].getValueIdx()==(valueIdx)){
						dice[i].doDiceTap();
						break;
					}
				}
			}
		}
	}

	/**
	 * AI choice: it takes every scoreable die when all dice in play score, when only one scores,
	 * or when more than four score. With two to four scoreable dice it tries a special case, then
	 * any multi-die group, then fallbacks that keep a single 1 or 5 to roll more dice.
	 */
	private void pickAIDice()	{
		AppUtils.log(TAG,"pickAIDice...");
		boolean smartPickDone=false;

		int numScoreableDiceOnTopRow = getNumScoreableDiceOnTopRow();
		int numDiceOnBoard=getNumDiceInPlay();
		int aiPersonality=AppRMS.getAIOpponentIdx();

		ArrayList<Integer> l = buildListOfDiceValuesOfPlayableDice();
		// Counts are indexed by zero-based value index: [0] is ones, [1] twos, [4] fives.
		int[] diceCounts=Scorer.count(l);

		if (numScoreableDiceOnTopRow==numDiceOnBoard)	{	//choose them all
			tapAllScoreableDiceForAI();
		}
		else if (1==numScoreableDiceOnTopRow)	{
			tapAllScoreableDiceForAI();
		}
		else if (numScoreableDiceOnTopRow>4)	{
			tapAllScoreableDiceForAI();
		}

		else {	//two to four scoreable dice
			//personality 2 with four scoreable dice including three twos takes just a single one or five
			if ((AppRMS.AI_2==aiPersonality)&&(numScoreableDiceOnTopRow==4)&&(diceCounts[1]==3))	{
				if (diceCounts[0]>0)	{//ONES
					tapFirstScoreableDieWithAValueOf(0); //valueIdx scale zero based
					smartPickDone=true;
				}
				else if (diceCounts[4]>0) {//FIVES
					tapFirstScoreableDieWithAValueOf(4); //valueIdx scale zero based
					smartPickDone = true;
				}
			}
			if (!smartPickDone)	{
				ArrayList<Integer> diceArrayIdxs=null;
				// l holds value indices, not array indices, which is what the Scorer lookup takes
				// as the tapped value, matching the getValueIdx calls elsewhere.
				for (int idx:l) {
					diceArrayIdxs=Scorer.getDiceArrayIdxsOfScoringGroupContainingTappedDie(dice, idx);
					//any scoring group of more than one die: take everything
					if ( (diceArrayIdxs != null) && (diceArrayIdxs.size() > 1) ) {
						tapAllScoreableDiceForAI();
						smartPickDone = true;
						break;
					}
				}
			}

			if (!smartPickDone) {
				// With three or fewer dice in play, keeping back a single 1 or 5 is not attempted;
				// everything scoreable is taken.
				if (numDiceOnBoard <= 3) {
					tapAllScoreableDiceForAI();
				}
				else if (1 == diceCounts[0]) { //valueIdx scale zero based 0 ones, 1 twos, etc.
					tapFirstScoreableDieWithAValueOf(0);
				}
				else if (2 == diceCounts[0]) {
					tapFirstScoreableDieWithAValueOf(0);
				}
				else if (0 == diceCounts[0]) { //no ones, take a five
					tapFirstScoreableDieWithAValueOf(4);
				}
				else {
					tapAllScoreableDiceForAI();
				}
			}
		}
		// Runs on every path, so the AI state always advances to done-picking after a pick.
		onDonePickingMakeRollAgainDecision();
	} //pickAIDice

	/**
	 * The decision is computed now and the screen is told after a delay. The runnable checks the
	 * current screen again, since the user may have left the game during the wait.
	 */
	private void onDonePickingMakeRollAgainDecision()	{
		AppUtils.log(TAG,"DiceManager: onDonePickingMakeRollAgainDecision:...");
		AppRMS.setAIState(ScreenGame.AI_STATE_DONE_PICKING);

		final boolean rollAgainFinal = shouldAIRollAgain();
		long delayMS=Global.MILLIS_AI_WAIT_AFTER_SELECTING_DICE;
		if (fastAITurnFlag) {delayMS=Global.MILLIS_FOR_ACCELERATED_AI_TURN_STEPS;}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

				mainActivity.screenManager.screenGame.onAIDonePickingDiceToScore(rollAgainFinal);
			}
		}, delayMS);
	} //onDonePickingMakeRollAgainDecision

	/**
	 * Checks run in priority order: a farkled last roll, a player not yet on the board,
	 * last-chance mode (roll until ahead of the user), reaching the winning total, then a
	 * threshold by personality. Example: on reaching the target with 10500 against the user's
	 * 10100, the lead of 400 exceeds 300, so the AI stops.
	 */
	private boolean shouldAIRollAgain() {
		int tempScore=AppRMS.getTempScore();
		int totalScore=AppRMS.getTotalScoreForPlayer(AppRMS.getCurrentPlayerIdx());
		int tempPlusTotalScore=tempScore+totalScore;
		int userScore =AppRMS.getTotalScoreForPlayer(AppRMS.getUserPlayerIdx());
		int numDiceOnBottomRow = getNumDiceOnBottomRow();

		// A farkled roll is ended by the roll path, as tapRollButton ends any farkled turn.
		if (AppRMS.getFarkledLastRoll()) {
			return true;
		}

		if (!currentPlayerMetOpeningPointsThreshold())	{
			return true;
		}

		boolean lastTurnFlag=AppRMS.getPrefLastChance();
		if (lastTurnFlag) {
			//keep rolling until ahead of the user
			if (tempPlusTotalScore>userScore) {
				return false;
			}
			else {
				return true;
			}
		}

		int pointsNeededToWinGame = AppRMS.getNumPointsToEndGame();
		if (tempPlusTotalScore>=pointsNeededToWinGame) {
			//already reached the winning target: stop when clearly ahead of the user
			if (tempPlusTotalScore>(userScore+300)) {return false;}

			return decideIfAIRollAgainBasedOnNumDiceRemaining(numDiceOnBottomRow, 2,true);
		}

		// Threshold is the most bottom-row dice at which the AI still rolls again; a higher value
		// means a bolder opponent.
		int threshold=2; //default roll again style
		int aiPersonality=AppRMS.getAIOpponentIdx();
		if ((aiPersonality==AppRMS.AI_0)||(aiPersonality==AppRMS.AI_KRAKEN))	{
			threshold=3;
		}
		else if ((aiPersonality==AppRMS.AI_1)||(aiPersonality==AppRMS.AI_PIRATE))	{
			threshold=4;
		}
		else //depends on the lead over the user
		{
			if (tempPlusTotalScore>(userScore+1000)) {
				threshold = 2;
			} else if (tempPlusTotalScore < (userScore-2000)) {
				threshold = 4;
				//far behind: ignore the farkle penalty
				return decideIfAIRollAgainBasedOnNumDiceRemaining(numDiceOnBottomRow, threshold,false);
			} else {
				threshold = 3;
			}
		}


		return decideIfAIRollAgainBasedOnNumDiceRemaining(numDiceOnBottomRow,threshold, true);
	}

	/**
	 * Rolls again when at most threshold dice are set aside, or when all six are (hot dice).
	 * Example: threshold 3 with 3 set aside rolls the remaining 3; with 4 set aside it stops. With
	 * the farkle check on, the penalty enabled and two farkles already in a row, it always stops.
	 */
	private boolean decideIfAIRollAgainBasedOnNumDiceRemaining(int numDiceOnBottomRow, int threshold, boolean testFor2FarklesInARow) {
		if (testFor2FarklesInARow) {
			if (AppRMS.get3FarklePenalty()>0) {
				if (2 == AppRMS.getNumFarklesInARow()) {
					return false;
				}
			}
		}
		if ((numDiceOnBottomRow<=threshold)||(NUM_DICE==numDiceOnBottomRow)) {
			return true;
		}
		return false;
	}

	/**
	 * True if any recorded score for that player is above zero; an empty score list gives false.
	 */
	public boolean pointsHaveBeenScored(int activePlayerIdx)	{
		ArrayList<Integer> list= AppRMS.getScoresForPlayer(activePlayerIdx);
		for (int i=0;i<list.size();++i)	{
			if (list.get(i)>0) {return true;}
		}
		return false;
	}

	/**
	 * A player is on the board once any earlier score is positive, or when this turn's running
	 * total reaches the configured opening minimum.
	 */
	public boolean currentPlayerMetOpeningPointsThreshold()	{
		if (pointsHaveBeenScored(AppRMS.getCurrentPlayerIdx())) {return true;}

		int onboardScore =AppRMS.getPrefNumPointsToOnBoard();
		int tempScore=AppRMS.getTempScore();
		if (tempScore>=onboardScore) {return true;}

		return false;
	}

	private boolean areAnyDiceStillRolling()	{
		int i;
		for (i =0;i<dice.length;++i)	{
			if (dice[i].getIsRolling())	{
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts permanently frozen dice and draws a separator in the gap just right of the last of
	 * them. Example: count 2 puts it halfway between bottom slots 1 and 2. Nothing is drawn for
	 * zero or six frozen dice, or when all separator slots are in use.
	 */
	public void addDiceSeparator()	{//called when group of dice moved from top to bottom+score
		try {
			if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

			int i = 0;
			int count = 0;
			for (i = 0; i < dice.length; ++i) {
				if (dice[i].getPermanentlyFrozenState()) {
					++count;
				}
			}
			if (count == 0) {
				return;
			}
			if (count >= NUM_DICE) {
				return;
			}
			int idx = 0;
			int separatorIdx = 0;
			// Separators are only ever filled from index 0 upward and cleared all together, so the
			// count of non-null entries is the next free index.
			for (i = 0; i < separators.length; ++i) {
				if (separators[i] != null) {
					++separatorIdx;
				}
			}
			AppUtils.log(TAG, "addDiceSeparator: adding at idx " + separatorIdx);
			if (separatorIdx >= separators.length) {
				return;
			}
			RelativeLayout diceBowlRL = (RelativeLayout) mainActivity.findViewById(R.id.diceBowlRL);
			separators[separatorIdx] = new Sprite(mainActivity, diceBowlRL, AppG.getBMW(AppG.BM_NAME.SEPARATOR), AppG.getBMH(AppG.BM_NAME.SEPARATOR), AppG.BM_NAME.SEPARATOR);

			idx = count - 1;
			int space = areaDiceRow2[1].left - areaDiceRow2[0].right;
			int x = areaDiceRow2[idx].right + (space >> 1); //centered in the gap after the last frozen die
			int y = areaDiceRow2[0].top + (areaDiceRow2[0].height() >> 1);
			separators[separatorIdx].addToLayer(x, y, 0);
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Every entry is nulled, including ones already null, which keeps the fill-from-front rule
	 * that addDiceSeparator counts on.
	 */
	public void removeAllSeparators()	{
		try {
			if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

			int i;
			for (i = 0; i < separators.length; i++) {
				if (separators[i] != null)//only existing ones in array
				{
					separators[i].removeFromLayer();
				}
				separators[i] = null;
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Announces hot dice when all six bottom slots are filled, then redraws scores only for
	 * groupings still on the bottom row, found by walking back from the newest grouping.
	 */
	public void showDiceGroupScoresInBowl()	{
				int numDiceOnBottomRow = getNumDiceOnBottomRow();
				if (NUM_DICE==numDiceOnBottomRow)	{
					mainActivity.screenManager.screenGame.showMsgPopupBubble(ScreenGame.POPUP_TYPE.HOT_DICE);
					mainActivity.screenManager.screenGame.showTutorialMessage(Global.TUTORIAL.HOT_DICE);
				}

		int numGroups = diceListManager.getNumGroupings();
		if (numGroups==0) {return;}
		int idx = numGroups-1;
		int counted=0;
		int row2StartingIdx=0;

		// Example: grouping sizes [6,2,1] with 3 dice on the bottom row: the walk starts at index
		// 2 (counted 1), steps to 1 (counted 3 equals 3) and stops, so groupings 1 and 2 are drawn
		// at bottom slots 0..1 and 2.
		for (int i=0;i<numGroups;++i) {
			int numDiceInGrouping=diceListManager.getNumDiceInGrouping(idx);
			counted+=numDiceInGrouping;
			if (counted>numDiceOnBottomRow)	{break;}
			if (counted==numDiceOnBottomRow) {break;}
			if (idx>0) {--idx;} //step back through groups until the sum matches those in row2
		}//for
		ArrayList<Integer> diceList;
		diceList = diceListManager.getScoreForEachGrouping();
		// Only logs each visible grouping's die count and score; nothing is drawn in this loop.
		for (int i =idx;i<numGroups;++i)	{
			int numInGrouping = diceListManager.getNumDiceInGrouping(i);
			int scoreOfGroup=diceList.get(i);
			AppUtils.log(TAG,"Num Dice in Group: " + numInGrouping + ", score: " + scoreOfGroup);
		}

		RelativeLayout diceBowlRL = (RelativeLayout)mainActivity.findViewById(R.id.diceBowlRL);
		// Old labels are removed first; this also creates the view lists that
		// displayScoreTextUnderDiceCentered adds to.
		removeScoresUnderDice(diceBowlRL);

		while (idx<numGroups) {
			diceList = diceListManager.getGrouping(idx);
			displayScoresForGrouping(diceBowlRL,diceList,row2StartingIdx);
			row2StartingIdx+=diceList.size();
			++idx;
		}
	}
	/**
	 * A grouping can hold several scoring subgroups, so Scorer is asked repeatedly for the score
	 * and die count of the leading subgroup of what remains. Each subgroup gets its own label
	 * spanning its slots, starting at bottom slot idx. The start slot is clamped to 0..5 so the
	 * rectangle lookup stays in range.
	 */
	private void displayScoresForGrouping(RelativeLayout rl,ArrayList<Integer>valueIdxList,int idx)	{
		try {
			int orig = valueIdxList.size();
			ArrayList<Integer> l = new ArrayList<Integer>(valueIdxList.subList(0, valueIdxList.size()));
			AppUtils.log(TAG, "Display Scores for group of : " + orig + " dice...");
			int originalSize = l.size();
			int numDiceConsumed = 0;
			int numGrouping = 0;
			while (numDiceConsumed < originalSize) {
				if (idx < 0) {
					AppUtils.log(TAG, "displayScoresForGrouping: ERROR!!! idx < 0!!!!! ERROR");
					idx = 0;
				}//fix so to not crash
				else if (idx > 5) {
					AppUtils.log(TAG, "displayScoresForGrouping: ERROR!!! idx > 5!!!!! ERROR");
					idx = 5;
				}

				int[] numList = Scorer.getSubGroupScoreAndNumDiceUsed(l);
				++numGrouping;
				AppUtils.log(TAG, numGrouping + ". Display Scores: score: " + numList[0] + ", numDice: " + numList[1]);
				numDiceConsumed += numList[1];
				int idxRight = idx + (numList[1] - 1);
				displayScoreTextUnderDiceCentered(rl, areaDiceRow2[idx].left, areaDiceRow2[idxRight].right, numList[0]);
				idx += numList[1];
				// Stops if the first subgroup consumed no dice, since repeating with the same list
				// would return the same result forever.
				if (numDiceConsumed == 0) {
					break;
				}
				if (numDiceConsumed == originalSize) {
					break;
				}
				l = new ArrayList<Integer>(valueIdxList.subList(numDiceConsumed, valueIdxList.size()));
			}
AppUtils.log(TAG,"Done scoring dice.");
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Removes every label, line and arrow drawn earlier and empties the lists; each list is
	 * created here on first use.
	 */
	private void removeScoresUnderDice(RelativeLayout rl)	{
		try {
			if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

			if (diceScoreTVList == null) {
				diceScoreTVList = new ArrayList<TextView>();
			}
			int i;
			for (i = 0; i < diceScoreTVList.size(); ++i) {
				rl.removeView(diceScoreTVList.get(i));
			}
			diceScoreTVList.clear();

			if (diceScoreLineList == null) {
				diceScoreLineList = new ArrayList<SpriteLine>();
			}
			for (i = 0; i < diceScoreLineList.size(); ++i) {
				rl.removeView(diceScoreLineList.get(i));
			}
			diceScoreLineList.clear();

			if (diceScoreLineArrowList == null) {
				diceScoreLineArrowList = new ArrayList<Sprite>();
			}
			for (i = 0; i < diceScoreLineArrowList.size(); ++i) {
				rl.removeView(diceScoreLineArrowList.get(i));
			}
			diceScoreLineArrowList.clear();
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Draws a score, a horizontal line and an arrow centred across the span from diceLeftEdge to
	 * diceRightEdge, below the bottom row. Example with diceW=60, diceH=60, gap=10 across two
	 * dice: span 130, centre +65, text at bottom+18, line width 130-24=106 at bottom+11, arrow at
	 * bottom+14.
	 */
	private void displayScoreTextUnderDiceCentered(RelativeLayout rl,int diceLeftEdge,int diceRightEdge,int score)	{
		try {
			if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

			int y = areaDiceRow2[0].bottom + ((int) (AppG.diceH * .3f));
			int diceWidth = AppG.diceW;

			//textview with score
			TextView tv = new TextView(mainActivity);
			tv.setText("" + score);
			tv.setTextColor(mainActivity.getResources().getColor(R.color.dice_line_color));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.diceScoreTextSize));
			tv.setTypeface(AppG.tfUI);
			tv.setWidth(diceWidth);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			rl.addView(tv);
			// The centre comes from the outer edges of the first and last slots, so it works for
			// any number of adjacent dice.
			int width2d = (diceRightEdge - diceLeftEdge); //includes right+left edges
			int x = diceLeftEdge + (width2d >> 1);

			tv.setX(x - (diceWidth >> 1)); //textview drawn from its left edge, so subtract half its width to center it
			tv.setY(y);
			diceScoreTVList.add(tv);

			y = areaDiceRow2[0].bottom + ((int) (AppG.diceH * .19f));
			int w = width2d - (((int) (AppG.diceW * .2f)) * 2);
			int h = (int) mainActivity.getResources().getDimension(R.dimen.spriteLineH);
			SpriteLine sl = new SpriteLine(mainActivity, rl, w, h);
			sl.addToLayer(x, y - h, 0);
			diceScoreLineList.add(sl);

			y += (int) (AppG.diceH * .05f);
			Sprite s = new Sprite(mainActivity, rl, AppG.getBMW(AppG.BM_NAME.POINTS_TRIANGLE), AppG.getBMH(AppG.BM_NAME.POINTS_TRIANGLE), AppG.BM_NAME.POINTS_TRIANGLE);
			s.addToLayer(x, y, 0);
			diceScoreLineArrowList.add(s);
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Counts occupied bottom-row slots using the stored flags rather than the dice, so it reflects
	 * reserved slots as well.
	 */
	public int getNumDiceOnBottomRow()	{
		int count=0;
		for (int i=0;i<NUM_DICE;++i)	{
			if (!AppRMS.getRow2PositionEmptyFlag(i)) {++count;}
		}
		return count;
	}

	/**
	 * Restores value groupings, each die, then the index groupings. Indicators are hidden first
	 * and re-marked only when a turn was active, without reporting achievements again.
	 */
	public void loadDiceForActiveGame()	{
		diceListManager.loadDiceValueList();
		for (int i =0;i<NUM_DICE;++i) {
			dice[i].load();
		}
		String s = AppRMS.getCurrentPlayIdxListString();
		parseSaveStringAndRecreateCurrentPlayDiceIdxs(s);
		hideAllScoreableDiceIndicators();
		if (AppRMS.getTurnActiveState())	{
			markScoreableDice(false);
		}
	}

	/**
	 * Saves the same three parts that loadDiceForActiveGame reads back.
	 */
	public void saveState()	{
		diceListManager.saveDiceValueList();
		for (int i =0;i<NUM_DICE;++i) {
			dice[i].save();
		}
		String s = createStringForSavingCurrentPlayDiceIdxsToRMS();
		AppRMS.setCurrentPlayIdxList(s);
	}

	/**
	 * Snaps each die without animation to the slot it saved, on whichever row its saved state says
	 * it is on.
	 */
	public void placeDiceOnScreenInSavedPositions()	{
		int i=0;
		for (i=0;i<NUM_DICE;++i)	{
			Rect r;
			if (dice[i].getIsOnBottomRow()) {
				int slotIdx = dice[i].getHomePositionOnBottomRow();
				r = areaDiceRow2[slotIdx];
			} else {
				int slotIdx = dice[i].getHomePositionOnTopRow();
				r = areaDiceRow1[slotIdx];
			}
			dice[i].setLocation(r.left, r.top);
		}
	}

	//format: numGroups,sizeOfGroup,diceIdx,...,sizeOfGroup,diceIdx,...
	private String createStringForSavingCurrentPlayDiceIdxsToRMS() {
		int numGroups = currentPlayDiceIdxs.size();
		String str=numGroups+ DELIM;
		int i =0,k=0;
		for (i =0;i<numGroups;++i)	{
			ArrayList<Integer> l = currentPlayDiceIdxs.get(i);
			int numInList = l.size();
			str+=numInList+DELIM;
			for (k=0;k<numInList;++k)	{
				str+=l.get(k)+ DELIM;
			}
		}
		if (str.endsWith(DELIM)){
			str=str.substring(0,str.length()-1);
		}
		AppUtils.log(TAG,"createStringForSavingCurrentPlayDiceIdxsToRMS: str is '" + str +"'");
		return str;
	}

	private final static String DELIM=",";
	/**
	 * Reads the format written above. An empty string or zero groups returns early and leaves the
	 * current groupings untouched; otherwise the list is rebuilt from scratch.
	 */
	private void parseSaveStringAndRecreateCurrentPlayDiceIdxs(String str)	{
		if ((str==null)||(str.length()==0))	{
			AppUtils.log(TAG,"parseSaveStringAndRecreateCurrentPlayDiceIdxs: str is empty");
			return;
		}
		AppUtils.log(TAG,"parseSaveStringAndRecreateCurrentPlayDiceIdxs: str: '"+ str +"'");
		String[] arr = str.split(DELIM);
		int numGroups = Integer.parseInt(arr[0]);
		if (0==numGroups)	{
			return;
		}

		currentPlayDiceIdxs = new ArrayList<ArrayList<Integer>>();
		int i=0,k,idx=1;
		for (i=0;i<numGroups;++i)	{
			currentPlayDiceIdxs.add(new ArrayList<Integer>());
			int numInList =Integer.parseInt(arr[idx]);
			++idx;
			for (k=0;k<numInList;++k)	{
				int val = Integer.parseInt(arr[idx]);
				currentPlayDiceIdxs.get(i).add(new Integer(val));
				++idx;
			}
		}
	} //parseSaveStringAndRecreateCurrentPlayDiceIdxs

	/**
	 * Shows the game-over panel with an image for the reward type, or a smoke image when none were
	 * earned. An unknown type hides the image and stops. The image scales up from 20% with an
	 * overshoot over 400 ms, and only then are the digits drawn from a fresh read of the stored
	 * count.
	 */
	public void showNumAwardedGameOverScreen(final Global.REWARD_TYPE rewardType)	{
		try {
			if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;

			final RelativeLayout gameOverRL = (RelativeLayout)mainActivity.findViewById(R.id.gameOverRL);
			gameOverRL.setVisibility(View.VISIBLE);

			final int num=getNumRewardedOnMostRecentGameForRewardType(rewardType);

			ImageView rewardViewIV  = (ImageView)mainActivity.findViewById(R.id.flagsGemsEarnedIV);
			//show what we earned, or an empty volcano if we did not
			if (0==num) {
				rewardViewIV.setImageResource(R.drawable.volcano_smoke2);
			}
			else if (Global.REWARD_TYPE.FLAG==rewardType) {
				rewardViewIV.setImageResource(R.drawable.flags_earned);
			} else if (Global.REWARD_TYPE.GEM==rewardType) {
				rewardViewIV.setImageResource(R.drawable.gems_earned);
			} else if (Global.REWARD_TYPE.TOKEN==rewardType) {
				rewardViewIV.setImageResource(R.drawable.play_token);
			} else if (Global.REWARD_TYPE.HARPOON==rewardType) {
				rewardViewIV.setImageResource(R.drawable.harpoon);
			} else if (Global.REWARD_TYPE.CANNON==rewardType) {
				rewardViewIV.setImageResource(R.drawable.cannon);
			} else {
				rewardViewIV.setVisibility(View.GONE);
				return;
			}

			rewardViewIV.setScaleX(.2f);
			rewardViewIV.setScaleY(.2f);
			rewardViewIV.setVisibility(View.VISIBLE);
			rewardViewIV.animate().scaleX(1f).scaleY(1f)
					.setDuration(400).setInterpolator(new OvershootInterpolator())
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							try {
								if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen)
									return;
								RelativeLayout rl = (RelativeLayout) mainActivity.findViewById(R.id.gameOverRL);
								updateNumAwardedDisplay(getNumRewardedOnMostRecentGameForRewardType(rewardType), rl);
							}catch(Exception e){e.printStackTrace();}
						}
					}).start();
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Maps each reward type to its stored count for the most recent game; any other type gives 0.
	 */
	private int getNumRewardedOnMostRecentGameForRewardType(Global.REWARD_TYPE rewardType) {
		if (Global.REWARD_TYPE.FLAG==rewardType) {
			return AppRMS.getPrefNumFlagsAwardedOnMostRecentGame();
		} else if (Global.REWARD_TYPE.GEM==rewardType) {
			return AppRMS.getPrefNumGemsAwardedOnMostRecentGame();
		} else if (Global.REWARD_TYPE.TOKEN==rewardType) {
			return AppRMS.getPrefNumTokensAwardedOnMostRecentGame();
		} else if (Global.REWARD_TYPE.HARPOON==rewardType) {
			return AppRMS.getPrefNumHarpoonsAwardedOnMostRecentGame();
		} else if (Global.REWARD_TYPE.CANNON==rewardType) {
			return AppRMS.getPrefNumCannonAwardedOnMostRecentGame();
		}
		return 0;
	}

	/**
	 * Two-digit form that looks up its digit views inside the given view. Example: 7 hides the
	 * tens view and shows 7; 42 shows 4 and 2. Both views animate up from 20% scale.
	 */
	private void updateNumAwardedDisplay(View rlv,int num)	{
		try {
			final ImageView ivTens = (ImageView) rlv.findViewById(R.id.numEarnedDigitTens);
			final ImageView ivOnes = (ImageView) rlv.findViewById(R.id.numEarnedDigitOnes);
			if ((ivTens == null) || (ivOnes == null)) {
				return;
			}

			final int tens = num / 10;
			final int ones = num % 10;

			if (tens > 0) {
				ivTens.setImageResource(AppG.getResourceIdForBM(tens));
				ivTens.setScaleX(.2f);
				ivTens.setScaleY(.2f);
				ivTens.setVisibility(View.VISIBLE);
			} else {
				ivTens.setVisibility(View.GONE);
			}

			ivOnes.setImageResource(AppG.getResourceIdForBM(ones));
			ivOnes.setScaleX(.2f);
			ivOnes.setScaleY(.2f);
			ivOnes.setVisibility(View.VISIBLE);
			ivTens.animate().scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(new OvershootInterpolator()).start();
			ivOnes.animate().scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(new OvershootInterpolator()).start();
		}catch (Exception e){e.printStackTrace();}
	}

	private void updateNumAwardedDisplay(int num,RelativeLayout rl){
		try {

			AppUtils.log(TAG, "updateNumAwardedDisplay with " + num);
			if (ScreenManager.SCREEN.GAME != mainActivity.appFragment.currentScreen) return;
			final ImageView ivHundreds = (ImageView) mainActivity.findViewById(R.id.numEarnedDigitHundreds);
			final ImageView ivTens = (ImageView) mainActivity.findViewById(R.id.numEarnedDigitTens);
			final ImageView ivOnes = (ImageView) mainActivity.findViewById(R.id.numEarnedDigitOnes);
			if ((ivHundreds == null) || (ivTens == null) || (ivOnes == null)) {
				return;
			}

			// Arcade gem rewards reach three digits, e.g. 123 shows 1, 2 and 3.
			final int hundreds = num / 100;
			final int tens = (num / 10) % 10;
			final int ones = num % 10;

			if (hundreds > 0) {
				ivHundreds.setImageResource(AppG.getResourceIdForBM(hundreds));
				ivHundreds.setScaleX(.2f);
				ivHundreds.setScaleY(.2f);
				ivHundreds.setVisibility(View.VISIBLE);
			} else {
				ivHundreds.setVisibility(View.GONE);
			}
			if (tens > 0 || hundreds > 0) {
				ivTens.setImageResource(AppG.getResourceIdForBM(tens));
				ivTens.setScaleX(.2f);
				ivTens.setScaleY(.2f);
				ivTens.setVisibility(View.VISIBLE);
			} else {
				ivTens.setVisibility(View.GONE);
			}

			ivOnes.setImageResource(AppG.getResourceIdForBM(ones));
			ivOnes.setScaleX(.2f);
			ivOnes.setScaleY(.2f);
			ivOnes.setVisibility(View.VISIBLE);
			ivOnes.animate().scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(new OvershootInterpolator()).start();
			ivTens.animate().scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(new OvershootInterpolator()).start();
			ivHundreds.animate().scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(new OvershootInterpolator()).start();
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Hides any digit sprites present in flagsGemsEarnedDigits, skipping empty entries.
	 */
	private void removeNumAwardedDigits(){
		try {
			if (flagsGemsEarnedDigits == null) {
				return;
			}
			int i = 0;
			for (i = 0; i < flagsGemsEarnedDigits.length; ++i) {
				if (flagsGemsEarnedDigits[i] != null) {
					flagsGemsEarnedDigits[i].setVisibility(View.GONE);
				}
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Restarts the AI's turn from its saved state. Rolling posts a roll-button tap for the AI;
	 * picking re-enters the landing check, which still waits until no die is rolling; done-picking
	 * re-runs the roll-again decision. Any other state does nothing.
	 */
	public void resumeAITurn()	{
		int aiState=AppRMS.getAIState();
		AppUtils.log(TAG,"resumeAITurn() state is " + aiState);
		switch (aiState) {
			case ScreenGame.AI_STATE_ROLLING:
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						mainActivity.screenManager.screenGame.tapRollButton(true,true,AppRMS.getFarkledLastRoll());//mimics a roll button tap on behalf of the AI
					}//run
				});
				break;
			case ScreenGame.AI_STATE_PICKING:
				onDiceFinishedRolling(0);
				break;
			case ScreenGame.AI_STATE_DONE_PICKING:
				onDonePickingMakeRollAgainDecision();
				break;
		}
	}//resumeAITurn

}
