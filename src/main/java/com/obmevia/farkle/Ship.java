package com.obmevia.farkle;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The ship marker on the map. Its position is derived from the route index and day count stored in
 * AppRMS.
 */
public class Ship
{
	private Sprite shipSprite;
	private Point  xyLoc;
	private Point  destPoint;
	private MainActivity mainActivity;
	private boolean moving = false;

	public Ship(MainActivity a)
	{
		mainActivity = a;
		/* we can create an initial ship location based on user's current trip progress */
		final int routeIdx = AppRMS.getCurrentRouteIdx();
		final int numDaysOnTrip = AppRMS.getNumDaysOnCurrentTrip();
		// The position is rebuilt from the saved route and day, so the ship reappears where the
		// trip left off.
		xyLoc = ScreenMap.routes[routeIdx].getXYMapLocation(numDaysOnTrip);
	}

	public Point getXYLocation()
	{
		return xyLoc;
	}

	/**
	 * Increments progress until arrival at destination occurs.
	 */
	public void incrTripProgress(MapRoute route)
	{
		int numDaysOnCurrentTrip = AppRMS.getNumDaysOnCurrentTrip();
		// Days stop at the route's last index: a 5-day route never goes past day 4.
		if (numDaysOnCurrentTrip < (route.getNumDaysOnRoute() - 1)) numDaysOnCurrentTrip++;
		AppRMS.setNumDaysOnCurrentTrip(numDaysOnCurrentTrip);
		final int routeIdx = AppRMS.getCurrentRouteIdx();
		xyLoc = ScreenMap.routes[routeIdx].getXYMapLocation(numDaysOnCurrentTrip);
	} //end incrTripProgress

	/**
	 * Displays the ship in the middle of the nearest route point, based how many days of travel time so far.
	 */
	public void addShipToMap(RelativeLayout miniMapRL)
	{
		/* create a view for the ship and position it based on the current location */
		shipSprite = new Sprite(mainActivity, miniMapRL, AppG.mapShipW, AppG.mapShipH, AppG.BM_NAME.MAP_SHIP);
		Point pt = getXYLocation();
		shipSprite.addToLayer(pt.x, pt.y, 0);

		/* set up an on click listener for future ship clicks by the user */
		shipSprite.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mainActivity.screenManager.screenMap.onShipClicked();
			}
		});

		moving = false; //we don't animate the ship after its initial placement on the map
	} //end addShipToMap

	/**
	 * Moves the ship forward one day along the current route. If this moves the ship exactly on top of the destination port icon,
	 * then the arrival at this port is reported.
	 */
	public void moveShipForwardOneDay(MapRoute route)
	{
		/* save the old destination location and set the new one for use in animating the ship */
		Point xyCurrLocation = route.getXYMapLocation(AppRMS.getNumDaysOnCurrentTrip());
		// The starting point was read before the increment so facing can compare the old and new
		// x.
		incrTripProgress(route);
		destPoint = route.getXYMapLocation(AppRMS.getNumDaysOnCurrentTrip());

		/* check for ship arrival at port; if arrived, set some important variables, report arrival and init the user's goods list for this port */
		if (getHasShipArrivedAtPort())
		{
			AppRMS.setIsShipInPort(true);
			AppRMS.setPrefCurrentPortIdx(ScreenMap.routes[AppRMS.getCurrentRouteIdx()].destPortIdx);
			// This must follow the port index update, because the trade screen builds its fresh
			// goods list for the current port.
			mainActivity.screenManager.screenTrade.loadTradeGoodsForPort(true);
			mainActivity.appTracker.reportPortArrival(ScreenMap.routes[AppRMS.getCurrentRouteIdx()].destPortIdx);
			AppRMS.incrNumPortsVisited();
			AppRMS.addExperiencePoints(Global.EXP_PORT_ARRIVAL);

			/* keep track of how much cargo we hold as of now */
			AppRMS.rememberNumSharesInCargoOnPortArrival();
		}

		/* the ship rotation from left to right or opposite ... keeps the ship drawing facing toward destination. */
		if (destPoint.x >= xyCurrLocation.x) shipSprite.setRotationY(0);
		else shipSprite.setRotationY(-180);

		// Cleared in the animation's completion callback or by jumpToDestination.
		moving = true;

		shipSprite.animateToDest(destPoint.x, destPoint.y, Global.SHIP_MOVE_ONE_SPACE_MILLIS, new Runnable()
		{
			public void run()
			{
				onShipAnimationStopsMoving();
			}
		});
	} //end moveShipForwardOneDay()

	public boolean getIsShipMoving()
	{
		return moving;
	}

	public void jumpToDestination()
	{
		// destPoint is null until the first move, so an early call only clears the flag.
		moving = false;
		if (destPoint != null)
		{
			/* center the ship on the dest point */
			shipSprite.setSpriteCenteredOnLocation(destPoint.x, destPoint.y);
		} //end if we have a valid destination point
	} //end jumpToDestination

	/**
	 * Aims the ship toward the next day's point on the current route.
	 */
	public void orientShipDirectionBasedOnNextPoint()
	{
		try
		{
			/* find the current day on the route, then look at the next day so we can orient the ship */
			final MapRoute route = ScreenMap.routes[AppRMS.getCurrentRouteIdx()];
			final int currentDay = AppRMS.getNumDaysOnCurrentTrip();
			Point currPt = route.getXYMapLocation(currentDay);
			Point nextPt = route.getXYMapLocation(currentDay + 1);
			// An equal x counts as facing right. A Y rotation of -180 mirrors the sprite to face
			// left.
			if (nextPt.x >= currPt.x) shipSprite.setRotationY(0);
			else shipSprite.setRotationY(-180);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called when the ship animation ends; notifies the map screen if the ship is in port.
	 */
	public void onShipAnimationStopsMoving()
	{
		moving = false;

		/* tell the map screen that we have arrived */
		if (AppRMS.getIsShipInPort()) mainActivity.screenManager.screenMap.onShipAnimationArrivedInPort();
	} //end onShipAnimationStopsMoving

	/**
	 * Returns whether or not the ship is on the last day of its current route.
	 */
	private boolean getHasShipArrivedAtPort()
	{
		final int routeIdx = AppRMS.getCurrentRouteIdx();
		final int routeLastDay = ScreenMap.routes[routeIdx].getNumDaysOnRoute()-1;
		final int currentDay = AppRMS.getNumDaysOnCurrentTrip();
		// Days are zero-based, so a 5-day route arrives on day 4.
		return (routeLastDay == currentDay);
	}

	/**
	 * Returns a text listing of the goods in cargo with their share counts.
	 */
	public String getStringOfItemsInCargo()
	{
		String txt = "Cargo: ";
		int numItemsInCargo = 0;
		// Cargo types are indices 0 to 6 into TradeGood.itemNames.
		for (int i = 0; i < TradeGood.ITEM_NUM_ITEMS; i++)
		{
			int numSharesInCargo = AppRMS.getNumSharesInCargo(i);
			if (numSharesInCargo > 0)
			{
				numItemsInCargo++;
				txt += TradeGood.itemNames[i] + "(" + numSharesInCargo + "),";
			}
		}
		if (numItemsInCargo == 0) txt += "empty";
		// This gives e.g. "Cargo: A(3),B(1)", or "Cargo: empty" when nothing is held.
		if (txt.endsWith(",")) txt = txt.substring(0, txt.length() - 1); //clean off extra trailing comma
		return txt;
	}
}
