package com.obmevia.farkle;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Trading screen for the current port: lists the port's goods, shows cargo used against undamaged
 * capacity and the gem bank, and offers the cargo upgrade and repair dialogs.
 */
public class ScreenTrade
{
	private static final String TAG = "ScreenTrade";
	SpriteNumber bankSN;
	SpriteNumber cargoSN;
	SpriteNumber maxSN;
	SpriteNumber slashSN;
	private ArrayList<TradeGood> tradeGoods;
	private AdapterTrade adapterTrade;
	private MainActivity mainActivity;
	private boolean showDamageDialogWhenEnteringScreen = false;
	private int cargoSpaceCenterX;
	private int cargoSpaceCenterY;
	private int bankCenterX;
	private int bankCenterY;

	public ScreenTrade(MainActivity a)
	{
		mainActivity = a;
		/* determine center location of displayed cargo metrics */
		// These are anchor points inside the panel, not its centre. For example, a 400px-wide
		// panel puts the slash at x=284.
		cargoSpaceCenterX = (int) (mainActivity.getResources().getDimension(R.dimen.tradePanelW) * 0.71f);
		cargoSpaceCenterY = (int) (mainActivity.getResources().getDimension(R.dimen.tradePanelH) * 0.938f);

		/* determine center location of displayed gem bank total */
		// The bank anchor is likewise a fraction of the lobby bank size (58% across, 45% down),
		// not its midpoint.
		bankCenterX = (int) (mainActivity.getResources().getDimension(R.dimen.lobbyBankW) * 0.58f);
		bankCenterY = (int) (mainActivity.getResources().getDimension(R.dimen.lobbyBankH) * 0.45f);
	}

	public void showScreen()
	{
		mainActivity.setContentView(R.layout.screen_trading);
		((ImageView) mainActivity.findViewById(R.id.tradeLamp)).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				resetDiceAvailableDisplay();
			}
		});

		((ImageView) mainActivity.findViewById(R.id.tradeBackIV)).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				AppSound.play(AppSound.sClick);
				onBackPressed();
			}
		});

		((ImageView) mainActivity.findViewById(R.id.tradeHelpIV)).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				AppSound.play(AppSound.sClick);
				AppUtils.showHelpDialog(mainActivity.getString(R.string.TRADING_HELP_TITLE),
				                        mainActivity.getString(R.string.TRADING_HELP_MSG));
			}
		});

		// No reset here, so reopening the screen keeps the port's existing goods and prices. A
		// fresh list is built only on arrival, when Ship passes true.
		loadTradeGoodsForPort(false);


		adapterTrade = new AdapterTrade(mainActivity, tradeGoods);
		// This must come after the adapter is created, because the dice flag is written into
		// adapterTrade.
		decideDiceAvailableStatus();
		((ListView) mainActivity.findViewById(R.id.tradeTable)).setAdapter(adapterTrade);

		/* show the trader his/her current cargo, cargo storage space, damage and gem total */
		setCargoSpaceUsedDisplay();
		((TextView) mainActivity.findViewById(R.id.tradeGemsBankTV)).setTypeface(AppG.tfUI);
		setBankDisplay();

		/* (possibly) allow the trader to upgrade his/her ship's cargo storage */
		ImageView addCargoView = (ImageView) mainActivity.findViewById(R.id.addCargoIV);
		// The button appears only while undamaged capacity is below 10. With damage present, its
		// icon and tap lead to repair instead of the upgrade.
		if (AppRMS.getAvailableUndamagedCargoSpace() < Global.ABSOLUTE_MAX_CARGO_SPACE)
		{
			if (AppRMS.getShipCargoDamage() > 0) addCargoView.setImageResource(R.drawable.cargo_add_damage);
			else addCargoView.setImageResource(R.drawable.cargo_add);
			addCargoView.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					// An upgrade is offered only with no damage and a total capacity below 10. Any
					// damage sends the tap to the repair dialog.
					if (AppRMS.getShipCargoDamage() == 0)
					{
						if (AppRMS.getMaxCargoSpace() < Global.ABSOLUTE_MAX_CARGO_SPACE)
						{
							final int numGemsForUpgrade = Global.getNumGemsForCargoUpgrade();
							askUpgradeCargoQuestion(numGemsForUpgrade);
						}
					}
					else showShipRepairDialogDeluxe();
				}
			});
		}
		else addCargoView.setVisibility(View.GONE);

		/* show the current port name */
		((ImageView) mainActivity.findViewById(R.id.tradePortNameTitleIV)).setImageResource(mainActivity.screenManager.screenMap.portNameLongBitmapIDs[AppRMS.getCurrentPortIdx()]);

		/* if requested, warn the user about damage to his/her ship */
		if (showDamageDialogWhenEnteringScreen)
		{
			// The flag is cleared first so each request produces at most one warning.
			setShowDamageDialogWhenEnteringScreen(false);
			final int numDamaged = AppRMS.getShipCargoDamage();
			if (numDamaged > 0) showShipRepairDamageDialog(numDamaged);
		} //end if
	}

	/**
	 * Loads the list of trade goods for the current port. If pmReset is true, a new list of trade goods
	 * is created for the port first.
	 */
	public void loadTradeGoodsForPort(boolean pmReset)
	{
		final int portIdx = AppRMS.getCurrentPortIdx();
		final MapPort port = ScreenMap.ports[portIdx];
		// With pmReset the port replaces its list before it is read back.
		if (pmReset) port.createListOfTradeGoodItems();
		tradeGoods = port.loadListOfTradeGoodItems();

		/* logs the loaded goods and prices */
		AppUtils.log(TAG, "PORT: " + port.getName());
		for (TradeGood good : tradeGoods) AppUtils.log(TAG, good.getName() + ": $" + good.price);

	}//end loadTradeGoodsForPort

	/**
	 * Returns a random index into the dice set names.
	 */
	private int pickRandomDiceSetType()
	{
		return AppUtils.rndInt(DiceSet.diceSetNames.length);
	}

	/**
	 * Displays how many gems the user has in the bank
	 */
	public void setBankDisplay()
	{
		final int numGemsInBank = AppRMS.getNumGemsInBank();
		((TextView) mainActivity.findViewById(R.id.tradeGemsBankTV)).setText(numGemsInBank + "");
	}

	public void setCargoSpaceUsedDisplay()
	{
		RelativeLayout tradePanelRL = (RelativeLayout) mainActivity.findViewById(R.id.tradePanelRL);

		/* determine where to display the current cargo used */
		int numUsed = 0;
		// Each owned share takes one cargo space, so space used is the sum of shares over all
		// goods.
		for (TradeGood o : tradeGoods)
		{
			numUsed += o.numSharesOwned;
		}

		// Earlier digit sprites are removed before new ones are made, so repeated refreshes don't
		// stack numbers in the panel.
		if (cargoSN != null) cargoSN.removeDigits();
		cargoSN = new SpriteNumber(mainActivity, numUsed, AppG.DIGIT_SIZE.MEDIUM);
		// The row sits half a digit below the anchor. The used count ends half a digit left of it,
		// leaving the slash between the two numbers.
		final int centerY = cargoSpaceCenterY + (AppG.digitH >> 1);
		final int cargoX = cargoSpaceCenterX - (AppG.digitW >> 1);
		cargoSN.setValueAndRightAlignDisplay(tradePanelRL, cargoX, centerY, numUsed);

		/* determine where to display the slash character */
		if (slashSN != null) slashSN.removeDigits();
		slashSN = new SpriteNumber(mainActivity, SpriteNumber.SLASH_VALUE, AppG.DIGIT_SIZE.MEDIUM);
		slashSN.setValueAndDisplay(tradePanelRL, cargoSpaceCenterX, centerY, SpriteNumber.SLASH_VALUE);

		/* determine where to display the max cargo value; adjust x pos in case we have a one or two-digit number */
		int numMax = AppRMS.getAvailableUndamagedCargoSpace();
		int maxNumDigits = 1;
		if (numMax > 9) maxNumDigits = 2;
		if (maxSN != null) maxSN.removeDigits();
		// The max value is right-aligned, so its right edge moves out one digit width per digit.
		// With digitW 20, one digit ends at anchor+30 and two digits at anchor+50.
		final int maxX = cargoSpaceCenterX + (AppG.digitW >> 1) + (AppG.digitW * maxNumDigits);
		maxSN = new SpriteNumber(mainActivity, numMax, AppG.DIGIT_SIZE.MEDIUM);
		// The max shown excludes damaged space, so it turns red whenever any damage reduces it.
		if (AppRMS.getShipCargoDamage() > 0) maxSN.setRedState(true);
		else maxSN.setRedState(false);
		maxSN.setValueAndRightAlignDisplay(tradePanelRL, maxX, centerY, numMax);
	}

	/* totals up the cargo space being used */
	public int getCargoSpaceUsed()
	{
		int numUsed = 0;
		for (TradeGood o : tradeGoods)
		{
			numUsed += o.numSharesOwned;
		}
		return numUsed;
	}

	public void onBackPressed()
	{
		try
		{
			/* warn the user if he's carrying more cargo than ship can carry */
			int usedNum = getCargoSpaceUsed();
			int maxNum = AppRMS.getAvailableUndamagedCargoSpace();
			// Overloading only triggers a warning; the map is shown either way.
			if (usedNum > maxNum) showTooMuchCargoDialog();
			mainActivity.screenManager.showScreen(ScreenManager.SCREEN.MAP);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Cargo is reduced only when at least numToSell shares are held. The credit is numToSell times
	 * price, e.g. selling 3 at 12 adds 36 gems.
	 */
	public void sellGoods(TradeGood item, int numToSell)
	{
		/* subtract the goods from ship's manifest */
		final int numInCargo = AppRMS.getNumSharesInCargo(item.itemType);

		/* we should never sell more than the player has in cargo hold, but just in case ... */
		if (numToSell <= numInCargo) AppRMS.setCargo(item.itemType, (numInCargo - numToSell));

		/* add money to user's gem total */
		final int credit = numToSell * item.price;
		final int newGemTotal = AppRMS.getNumGemsInBank() + credit;
		AppRMS.setBankTotal(newGemTotal);
	}

	/**
	 * The cost is price times count, e.g. 4 at 15 costs 60. Cargo capacity isn't checked here;
	 * overloading is reported when leaving via onBackPressed.
	 */
	public void buyGoods(TradeGood item, int numToBuy)
	{
		/* take money away from user's gem bank */
		final int cost = item.price * numToBuy;
		final int numGemsInBank = AppRMS.getNumGemsInBank();
		final int newGemTotal = numGemsInBank - cost;

		/* if the user doesn't have enough in his banks, silently cancel this; this should not be happening */
		if (cost > numGemsInBank) return;
		// Reached only when the bank covers the cost; otherwise neither the bank nor the cargo
		// changes.
		AppRMS.setBankTotal(newGemTotal);

		/* add the goods to ship manifest */
		final int numInCargoBefore = AppRMS.getNumSharesInCargo(item.itemType);
		final int numInCargoAfter = numInCargoBefore + numToBuy;
		AppRMS.setCargo(item.itemType, numInCargoAfter);
	}

	public void showTooMuchCargoDialog()
	{
		DialogOKCancel dialog = new DialogOKCancel(mainActivity);
		dialog.setTitle(mainActivity.getString(R.string.SHIP_TOO_FULL_TITLE));
		dialog.setMessage(mainActivity.getString(R.string.SHIP_TOO_FULL_MSG));
		dialog.hideCancelButton();
		dialog.showScreen();
	}

	private void showShipRepairDialogDeluxe()
	{
		new DialogShipRepair(mainActivity, AppRMS.getShipCargoDamage()).showScreen();
	}

	public void showShipRepairDamageDialog(int pmNumDamaged)
	{
		DialogOKCancel dialog = new DialogOKCancel(mainActivity);
		dialog.setTitle(mainActivity.getString(R.string.SHIP_REPAIR_TITLE));

		// Each damaged space costs 25 gems, so 3 damaged spaces cost 75.
		final int totalCost = pmNumDamaged * Global.NUM_GEMS_TO_REPAIR_A_CARGO_SPACE;
		final int numCargoDamage = AppRMS.getShipCargoDamage();
		String msg;
		// The single message is used when total damage is 1. The partial message is used when one
		// space of several is named, and the all message otherwise.
		if (1 == numCargoDamage) msg = mainActivity.getString(R.string.SHIP_REPAIR_SINGLE_MSG, totalCost);
		else if (1 == pmNumDamaged) msg = mainActivity.getString(R.string.SHIP_REPAIR_MULTI_PARTIAL_MSG, numCargoDamage, totalCost);
		else msg = mainActivity.getString(R.string.SHIP_REPAIR_MULTI_ALL_MSG, pmNumDamaged, totalCost);

		dialog.setMessage(msg);

		dialog.setOkListener(new DialogOKCancelListener()
		{
			@Override public void onDismisListener()
			{
				try
				{
					showShipRepairDialogDeluxe();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		dialog.showScreen();
	}

	/**
	 * Asks the user to confirm a cargo space upgrade for the given number of gems.
	 */
	private void askUpgradeCargoQuestion(final int numGemsForUpgrade)
	{
		DialogOKCancel dialog = new DialogOKCancel(mainActivity);
		dialog.setTitle(mainActivity.getString(R.string.CONFIRMATION));
		dialog.setMessage(mainActivity.getString(R.string.CARGO_UPGRADE_MSG, numGemsForUpgrade));

		dialog.setOkListener(new DialogOKCancelListener()
		{
			@Override public void onDismisListener()
			{
				try
				{
					// The bank is re-read on OK because it may have changed while the dialog was
					// open.
					final int numGemsInBank = AppRMS.getNumGemsInBank();
					if (numGemsForUpgrade <= numGemsInBank)
					{
						AppRMS.incrMaxCargoSpace(1);
						AppRMS.decrBankTotal(numGemsForUpgrade);
						animateBankDisplayValue(numGemsInBank, numGemsInBank - numGemsForUpgrade, 1000);
						refreshCargoCapacityDisplayArea();
						// This sets the final total at once. The animation then steps from the old
						// total down to the same value over 1000 ms.
						setBankDisplay();

						AppRMS.addExperiencePoints(Global.EXP_CARGO_HOLD_EXPANSION);
					}
					else tellUserNotEnoughFunds();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		dialog.showScreen();
	}

	private void tellUserNotEnoughFunds()
	{
		DialogOKCancel dialog = new DialogOKCancel(mainActivity);
		dialog.hideCancelButton();
		dialog.setTitle(mainActivity.getString(R.string.NOT_ENOUGH_TITLE));
		dialog.setMessage(mainActivity.getString(R.string.NOT_ENOUGH_MSG));
		dialog.showScreen();
	}

	/**
	 * The TextView is looked up once, before the animation starts. If the trading layout isn't
	 * showing, each update is skipped.
	 */
	public void animateBankDisplayValue(int pmStartValue, int pmEndValue, long pmAnimateDuration)
	{
		ValueAnimator animation = ValueAnimator.ofInt(pmStartValue, pmEndValue);
		animation.setDuration(pmAnimateDuration);

		final TextView bankTV = (TextView) mainActivity.findViewById(R.id.tradeGemsBankTV);

		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override public void onAnimationUpdate(ValueAnimator animation)
			{
				try
				{
					if (bankTV != null) bankTV.setText(animation.getAnimatedValue().toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		animation.start();
	}

	/**
	 * Decides whether dice are available at this port: only when the current news event has not expired,
	 * is for this port and is of event type 0.
	 */
	private void decideDiceAvailableStatus()
	{
		final MapPort thisPortObject = ScreenMap.ports[AppRMS.getCurrentPortIdx()];
		// A re-created activity's map has not been shown yet, so its news is loaded here.
		if (null == mainActivity.screenManager.screenMap.newsEvent) mainActivity.screenManager.screenMap.createOrLoadExistingNewsEvent();
		// Expiry is checked first, so a stale event for this port never enables dice.
		if (mainActivity.screenManager.screenMap.newsEvent.hasExistingEventExpired())
		{
			adapterTrade.setDiceAvailableFlag(false);
		}
		else if (mainActivity.screenManager.screenMap.newsEvent.portIdx == thisPortObject.portIdx &&
				 mainActivity.screenManager.screenMap.newsEvent.eventType == NewsEvent.TYPE_DICE)
		{
			adapterTrade.setDiceAvailableFlag(true);
		}
		else
		{
			adapterTrade.setDiceAvailableFlag(false);
		}
	}

	public void resetDiceAvailableDisplay()
	{
		try
		{
			decideDiceAvailableStatus();
			// Rows are redrawn so they pick up the re-evaluated dice flag.
			adapterTrade.notifyDataSetChanged();
			((ListView) mainActivity.findViewById(R.id.tradeTable)).invalidate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Updates the add-cargo button and the cargo space display after a change in capacity or damage.
	 */
	private void refreshCargoCapacityDisplayArea()
	{
		try
		{
			ImageView addCargoView = (ImageView) mainActivity.findViewById(R.id.addCargoIV);
			final int maxCargoSpace = AppRMS.getMaxCargoSpace();
			final int numDamage = AppRMS.getShipCargoDamage();
			// Here the button follows total capacity or damage, so repair stays reachable even at
			// full capacity.
			if (maxCargoSpace < Global.ABSOLUTE_MAX_CARGO_SPACE || numDamage > 0)
			{
				addCargoView.setVisibility(View.VISIBLE);
				if (numDamage > 0) addCargoView.setImageResource(R.drawable.cargo_add_damage);
				else addCargoView.setImageResource(R.drawable.cargo_add);
			}
			else
			{
				addCargoView.setVisibility(View.GONE);
			}

			/* show damaged count and new newly-increased max cargo space */
			setCargoSpaceUsedDisplay();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set this to true to warn the user about how much cargo/shield damage was sustained when he/she first enters the Trading screen,
	 * or set to false to show no such message when the Trading screen is first shown.
	 */
	public void setShowDamageDialogWhenEnteringScreen(boolean pmValue)
	{
		showDamageDialogWhenEnteringScreen = pmValue;
	}
}
