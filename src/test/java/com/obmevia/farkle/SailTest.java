/*
 * Drives the sea map through SeaAppTest helpers. startAppWith takes AppRMS setup as a lambda, and
 * openMap or the lobby Sail button reaches the map. Taps then go to ports, the ship and the sail
 * button, and popups and dialogs are read back through their ids. The tests follow a ship from sea
 * into port and on to trade, and cover picking destinations and spending flags. They also cover
 * port popups with news and countdown, NewsEvent persistence and random ranges over many draws,
 * and the ship status dialog with its turn-around switch.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 15 (sail), 16 (port info and news) and 19 (ship status, turn around), plus the map's help
 * icon: lobby Sail opens the map, and everything else is tapped on the map's own views.
 */
public class SailTest extends SeaAppTest {

    @Test
    public void sailMovesTheShipOneDayPerFlagAndArrivesInPortThenTrades() {
        // Four shares of good 3 are set before start so the arrival snapshot has something to
        // record.
        startAppWith(() -> AppRMS.setCargo(3, 4));
        openMap();
        assertEquals(ScreenManager.SCREEN.MAP, activity.appFragment.currentScreen);
        // a fresh install is at sea on route 0 (Freeport to Farm Haven), day 0
        assertFalse(AppRMS.getIsShipInPort());
        assertEquals(0, AppRMS.getCurrentRouteIdx());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapSailBtnRL).getVisibility());

        sail();
        // A fresh install holds 20 flags and each sail spends one, moving the ship one day.
        assertEquals(19, AppRMS.getNumSailFlags());
        assertEquals(1, AppRMS.getNumDaysOnCurrentTrip());
        assertNotNull("ship drawn on the route's day-1 point", ship());

        // The ship reaches port on the sail after day lastDay minus one. The first sail plus this
        // loop make lastDay sails, leaving 20 minus lastDay flags.
        int lastDay = ScreenMap.routes[0].getNumDaysOnRoute() - 1;
        for (int day = 2; day <= lastDay; day++) sail();
        assertEquals(20 - lastDay, AppRMS.getNumSailFlags());
        assertTrue(AppRMS.getIsShipInPort());
        assertEquals(ScreenMap.PORT_B_IDX, AppRMS.getCurrentPortIdx());
        assertEquals(1, AppRMS.getNumPortsVisited());
        // The cargo held at arrival is stored per good for later use on the trade screen.
        assertEquals("the cargo held on arrival", 4, AppRMS.getNumSharesInCargoWhenShipArrivedInPort(3));

        // the arrival dialog, then the trade screen
        assertEquals(ScreenManager.SCREEN.DIALOG_PORT_ARRIVAL, activity.appFragment.currentScreen);
        Dialog arrival = latestDialog();
        assertTrue(arrival.isShowing());
        // re-created here (e.g. on a system setting change), the app builds new screens and shows it again
        activity.screenManager = new ScreenManager(activity);
        activity.screenManager.showScreen(ScreenManager.SCREEN.DIALOG_PORT_ARRIVAL);
        arrival = latestDialog();
        assertTrue(arrival.isShowing());
        // Closing the arrival dialog moves on to the trade screen.
        tapInDialog(R.id.dialogOKButton);
        assertFalse(arrival.isShowing());
        assertEquals(ScreenManager.SCREEN.TRADE, activity.appFragment.currentScreen);
        assertNotNull(((ListView) activity.findViewById(R.id.tradeTable)).getAdapter());
    }

    @Test
    public void sailNeedsADestinationInPortAndAFlag() {
        startAppWith(() -> inPort(2));
        openMap();

        // in port with no destination the map offers Trade; the sail button, when touched, asks
        TextView pick = activity.findViewById(R.id.pickPortTV);
        assertEquals(activity.getString(R.string.PICK_A_DESTINATION), pick.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapTradeBtnRL).getVisibility());
        // Without a destination, sailing only shows a toast: no flag is spent and the ship stays
        // in port.
        sail();
        assertEquals("PICK A DESTINATION!", ShadowToast.getTextOfLatestToast());
        assertEquals(20, AppRMS.getNumSailFlags());
        assertTrue(AppRMS.getIsShipInPort());

        // a port two away is no neighbour: no route
        tap(port(0));
        assertEquals(-1, AppRMS.getNextRouteIdx());
        tap(port(0)); // closes the port popup
        // the neighbour below: route 2 -> 1, whose destination name shows
        tap(port(1));
        int route = AppRMS.getNextRouteIdx();
        assertEquals(2, ScreenMap.routes[route].sourcePortIdx);
        assertEquals(1, ScreenMap.routes[route].destPortIdx);
        TextView dest = activity.findViewById(R.id.mapDestNameTV);
        assertEquals("Farm Haven", dest.getText().toString());
        assertTrue("the name shows under the title", dest.getTop() >= pick.getBottom());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapSailBtnRL).getVisibility());
        // The second tap closes the popup.
        tap(port(1));
        // tapping the own port drops the destination
        tap(port(2));
        assertEquals(-1, AppRMS.getNextRouteIdx());
        tap(port(2));
        tap(port(3));
        int routeDown = AppRMS.getNextRouteIdx();
        assertEquals(3, ScreenMap.routes[routeDown].destPortIdx);

        // no flags: the no-more-flags bubble, and the ship stays
        AppRMS.decrSailFlags(20);
        sail();
        assertEquals(activity.getString(R.string.NO_MORE_FLAGS_TITLE), popupText(R.id.popupTitle).getText().toString());
        assertTrue(AppRMS.getIsShipInPort());
        // A refused sail keeps the picked destination.
        assertEquals(routeDown, AppRMS.getNextRouteIdx());

        // with a flag the ship leaves on the picked route
        AppRMS.incrSailFlags(1);
        sail();
        assertFalse(AppRMS.getIsShipInPort());
        assertEquals(routeDown, AppRMS.getCurrentRouteIdx());
        assertEquals(-1, AppRMS.getNextRouteIdx());
        assertEquals(1, AppRMS.getNumDaysOnCurrentTrip());
        assertEquals(0, AppRMS.getNumSailFlags());
        assertEquals(1, AppRMS.getNumFlagsSpent());
    }

    @Test
    public void tappingAPortShowsItsDescriptionOrTheNewsWithItsCountdown() {
        startApp();
        // The news event expires three hours from now.
        long inThreeHours = System.currentTimeMillis() + 3 * 3600 * 1000L;
        AppRMS.saveNewsEvent(inThreeHours, NewsEvent.TYPE_SURPLUS_GOODS, 4, 0, 3, 1);
        tap(R.id.lobbyButtonSail);

        tap(port(2));
        assertEquals("Wildwood", popupText(R.id.popupTitle).getText().toString());
        assertEquals(activity.getString(R.string.PORT_DESC_WILDWOOD), popupText(R.id.popupTitle2).getText().toString());
        tap(port(2));
        // popupText returns null once the popup is closed.
        assertNull("a second tap closes the popup", popupText(R.id.popupTitle));

        tap(port(4));
        assertEquals(activity.getString(R.string.ITEM_SURPLUS_RUM_2), popupText(R.id.popupMsg).getText().toString());
        // After one tick a little under three hours remain, and minutes are shown truncated, so
        // the countdown reads 2h 59m.
        idle(1100);
        String countdown = popupText(R.id.popupTimer).getText().toString();
        assertEquals("2h 59m", countdown);

        // the event's time runs out while the popup shows
        activity.screenManager.screenMap.createAndStartNewsCountdownTimer(1000);
        idle(1500);
        assertEquals(activity.getString(R.string.EXPIRED), popupText(R.id.popupTimer).getText().toString());
    }

    @Test
    public void newsEventsAreKeptUntilTheyExpireAndNeverAtTheShipsPort() {
        startApp();
        inPort(3);
        // While a stored event has not expired, each new NewsEvent loads that same event instead
        // of drawing another.
        NewsEvent first = new NewsEvent(activity);
        NewsEvent again = new NewsEvent(activity);
        assertEquals(first.timeExpires, again.timeExpires);
        assertEquals(first.portIdx, again.portIdx);
        assertEquals(first.description, again.description);

        for (int i = 0; i < 200; i++) {
            // Expiring the stored event forces each loop pass to draw a fresh event.
            AppRMS.expireNewsEvent();
            long now = System.currentTimeMillis();
            NewsEvent e = new NewsEvent(activity);
            // Ports 0 to 5 are valid, and port 3, where the ship lies, is never chosen.
            assertTrue(e.portIdx != 3 && e.portIdx >= 0 && e.portIdx < 6);
            // The extra minute absorbs the time passed since the draw: 2h minus a few ms plus 60 s
            // gives 2 whole hours.
            long hours = (e.timeExpires - now + 60000) / 3600000L;
            assertTrue("lasts 2 to 9 hours: " + hours, hours >= 2 && hours <= 9);
            assertNotNull(e.description);
            if (NewsEvent.TYPE_DICE == e.eventType) {
                // A dice event offers the dice set currently in stock.
                assertEquals(e.diceIdx, AppRMS.getDiceSetInStock());
            } else if (NewsEvent.TYPE_SURPLUS_GOODS == e.eventType) {
                // A surplus event names the most abundant good of its port.
                assertEquals(MapPort.mostAbundantItemForEachPort[e.portIdx], e.goodsIdx);
            }
        }

        // a stored event whose time has passed is replaced by a new one
        AppRMS.saveNewsEvent(System.currentTimeMillis() - 1, NewsEvent.TYPE_DICE, 1, 5, 0, 0);
        NewsEvent fresh = new NewsEvent(activity);
        assertTrue(fresh.timeExpires > System.currentTimeMillis());
        assertFalse(fresh.hasExistingEventExpired());
    }

    @Test
    public void shipStatusTurnAroundClosedWithBackSailsTheNewRoute() {
        startAppWith(() -> atSea(0, 2));
        openMap();
        tap(ship());
        Dialog status = latestDialog();
        // With no cargo damage the hold health reads 100.
        assertEquals(activity.getString(R.string.CARGO_HOLD_HEALTH, 100), dialogText(R.id.cargoSpaceTitleTV));
        assertEquals(View.VISIBLE, status.findViewById(R.id.shipSwitchRL).getVisibility());

        // Turning around switches the ship to the reverse route, and the trip day is recounted on
        // it as 6.
        tapInDialog(R.id.shipSwitchRL);
        assertEquals(1, AppRMS.getCurrentRouteIdx());
        assertEquals(6, AppRMS.getNumDaysOnCurrentTrip());
        // Back on the dialog closes it without other action.
        status.onBackPressed();
        idle(100);
        assertFalse(status.isShowing());

        // Each sail adds a day on the reversed route; the second one reaches port A.
        sail();
        assertEquals(7, AppRMS.getNumDaysOnCurrentTrip());
        assertNotNull("ship on the reversed route's day-7 point", ship());
        sail();
        assertTrue(AppRMS.getIsShipInPort());
        assertEquals(ScreenMap.PORT_A_IDX, AppRMS.getCurrentPortIdx());
    }

    @Test
    public void shipStatusInPortOffersNoTurnAroundAndMapHelpShows() {
        startAppWith(() -> {
            inPort(1);
            // A hold of four spaces with one damaged shows health 75, that is 3 of 4.
            AppRMS.setMaxCargoSpace(4);
            AppRMS.incrShipCargoDamage(1);
        });
        openMap();
        tap(ship());
        assertEquals(activity.getString(R.string.CARGO_HOLD_HEALTH, 75), dialogText(R.id.cargoSpaceTitleTV));
        assertEquals(activity.getString(R.string.IN_PORT), dialogText(R.id.shipStatusDestTitle));
        // In port the turn-around switch is hidden but keeps its space (INVISIBLE).
        assertEquals(View.INVISIBLE, latestDialog().findViewById(R.id.shipSwitchRL).getVisibility());
        tapInDialog(R.id.dialogOK);

        // The map's help icon opens a help dialog with the sailing title and map message.
        tap(R.id.mapHelpIV);
        assertEquals(activity.getString(R.string.SAILING_HELP), dialogText(R.id.titleText));
        assertEquals(activity.getString(R.string.HELP_MAP_MSG), dialogText(R.id.msgText));
    }
}
