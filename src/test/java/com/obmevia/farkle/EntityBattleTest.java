/*
 * Sets up a kraken or pirate ahead of the ship in saved state, then drives the map, the encounter
 * dialog and the battle that follows. The tests check that each entity's rules and weapon counts
 * are applied, how firing changes the scores and the stock, and what resigning, a win or a loss
 * does to cargo damage, experience and the end dialogs. They also check that the user's own game
 * settings are back after a battle. The later tests call makeEntityAppear directly to check where
 * new appearances are placed, that an entity on the reverse route is met at the mirrored point,
 * and that none appears below level two or with two cargo damage.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * Job 21: the kraken and the pirate on the map, the encounter, the battle with its fixed rules and
 * weapons, its end (damage, defeat dialog, XP) and the user's own AI settings afterwards.
 */
public class EntityBattleTest extends SeaAppTest {

    /**
     * Ten minutes in milliseconds (600000), used to push a visibility timestamp past the end of
     * any test.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000L;

    /** Level 2, at sea on route 0 day 2, the entity due at route 0 point 3, the last game arcade. */
    private static void entityAhead(MapEntity.EntityType type) {
        atSea(0, 2);
        AppRMS.incrUserLevel();
        // A timestamp in the future marks the entity as visible on the map.
        long until = System.currentTimeMillis() + TEN_MINUTES;
        if (MapEntity.EntityType.KRAKEN == type) AppRMS.setKrakenVisibleTimestamp(until);
        else AppRMS.setPirateVisibleTimestamp(until);
        // Route 0, point 3: with the ship at route 0 day 2, a single Sail reaches it.
        AppRMS.saveEntityPosition(0, 3);
        AppRMS.incrNumHarpoons(7);
        AppRMS.incrNumCannon(2);
        // the user's own settings, then an arcade game played last
        AppRMS.setGameType(ScreenGame.GAME_TYPE.SINGLE_AI);
        AppRMS.setAIOpponentIdx(1);
        AppRMS.setPrefNumPointsToOnBoard(500);
        AppRMS.setPref3FarklePenalty(500);
        AppRMS.setPrefNumPointsToEndGame(7500);
        AppRMS.setGameType(ScreenGame.GAME_TYPE.ARCADE);
    }

    private static void assertUsersOwnSettings() {
        // Each value matches one set in entityAhead, so a battle that left its own rules behind
        // would fail here.
        assertEquals(ScreenGame.GAME_TYPE.SINGLE_AI, AppRMS.getGameType());
        assertEquals(1, AppRMS.getAIOpponentIdx());
        assertEquals(500, AppRMS.getPrefNumPointsToOnBoard());
        assertEquals(500, AppRMS.get3FarklePenalty());
        assertEquals(7500, AppRMS.getNumPointsToEndGame());
    }

    /** Lobby Sail, one Sail into the entity: the encounter dialog. */
    private Dialog sailIntoEntity() {
        // Sails once from the map; the caller must already have an entity placed on the next
        // point.
        openMap();
        sail();
        Dialog encounter = latestDialog();
        assertTrue(encounter.isShowing());
        return encounter;
    }

    /** Hands the last-chance turn to the entity, restarts the app into the battle and plays it out. */
    private void entityPlaysTheLastTurn() {
        // Under last chance, with player 1 (the entity) to move in an AI turn at state 0, the game
        // ends once that turn is over.
        AppRMS.setPrefLastChance(true);
        AppRMS.setCurrentPlayerIdx(1);
        AppRMS.setDoingAITurn(true);
        AppRMS.setAIState(0);
        // Destroying the activity and starting again makes the battle load from the saved state
        // set just above.
        controller.pause().stop().destroy();
        startApp();
        assertEquals(ScreenManager.SCREEN.GAME, activity.appFragment.currentScreen);
        // Waits at most 300 steps of one second, stopping early once the game is no longer active.
        for (int i = 0; i < 300 && AppRMS.getIsThereAnActiveGame(); i++) idle(1000);
        assertFalse(AppRMS.getIsThereAnActiveGame());
    }

    @Test
    public void krakenMetAtSeaClosedWithBackStartsOneBattleAndResigningCostsCargo() throws Exception {
        startAppWith(() -> entityAhead(MapEntity.EntityType.KRAKEN));
        openMap();
        View kraken = activity.findViewById(R.id.mapKraken);
        assertEquals(View.VISIBLE, kraken.getVisibility());
        Point at = ScreenMap.routes[0].routeGridPoints.get(3);
        // The kraken view is centred on the grid point: x is the point's x minus half the view
        // width (>> 1 halves it).
        int halfW = (int) activity.getResources().getDimension(R.dimen.krakenMapW) >> 1;
        assertEquals(at.x - halfW, (int) kraken.getX());

        sail();
        Dialog encounter = latestDialog();
        // The encounter dialog shows the kraken's 10000-point target.
        assertEquals("10000", ((TextView) encounter.findViewById(R.id.encounterPointsToWinTV)).getText().toString());
        // Back on the encounter dialog still starts the battle, as the next checks show.
        encounter.onBackPressed();
        idle(1000);
        assertFalse(encounter.isShowing());

        // the battle, on the kraken's rules, with at most 5 of the 7 harpoons
        assertEquals(ScreenManager.SCREEN.GAME, activity.appFragment.currentScreen);
        assertEquals(ScreenGame.GAME_TYPE.SINGLE_AI, AppRMS.getGameType());
        // The kraken's rules: AI 3, 300 points to get on board, a 1000-point penalty and a
        // 10000-point target.
        assertEquals(3, AppRMS.getAIOpponentIdx());
        assertEquals(300, AppRMS.getPrefNumPointsToOnBoard());
        assertEquals(1000, AppRMS.get3FarklePenalty());
        assertEquals(10000, AppRMS.getNumPointsToEndGame());
        // Only 5 of the 7 owned harpoons can be used in this battle.
        assertEquals(5, AppRMS.getNumHarpoonsAvailableInBattle());

        // a harpoon takes 300 off the kraken and comes back, also with the screen off the origin
        View weapon = activity.findViewById(R.id.weaponIV);
        ((View) weapon.getParent()).setTranslationY(40);
        // Shifting the weapon's parent by 40 px tests that the thrown weapon comes back to its
        // layout position and not to the screen origin.
        weapon.requestLayout();
        idle(100);
        tap(R.id.fireWeaponIV);
        // One harpoon takes 300 from player 1; the battle count drops from 5 to 4 and the owned
        // count from 7 to 6.
        assertEquals(-300, AppRMS.getTotalScoreForPlayer(1));
        assertEquals(4, AppRMS.getNumHarpoonsAvailableInBattle());
        assertEquals(6, AppRMS.getNumHarpoons());
        idle(500);
        assertEquals(weapon.getTop(), (int) weapon.getY());

        // give up: game Back, confirm
        tap(R.id.gameButtonBack);
        tapInDialog(R.id.dialogOKButton);
        idle(1000);
        assertFalse(AppRMS.getIsThereAnActiveGame());
        // Resigning adds one point of cargo damage and ends the kraken's visibility.
        assertEquals(1, AppRMS.getShipCargoDamage());
        assertFalse("the kraken is gone", AppRMS.getKrakenTimestamp() > System.currentTimeMillis());
        assertUsersOwnSettings();
        Thread.sleep(500);                                   // throws rest 500 ms of wall-clock time
        // Firing once the game is over uses nothing: the owned harpoons stay at 6.
        tap(R.id.fireWeaponIV);
        assertEquals("no harpoon after the game", 6, AppRMS.getNumHarpoons());

        // game-over OK: the defeat dialog, then the lobby
        tap(R.id.gameOKButton);
        assertEquals(activity.getString(R.string.DEFEAT), dialogText(R.id.titleText));
        // The loss message is formatted with the arguments 3 and 2.
        assertEquals(activity.getString(R.string.BATTLE_LOSS_MSG, 3, 2), dialogText(R.id.msgTV));
        tapInDialog(R.id.dialogOK);
        idle(1000);
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
    }

    /**
     * Fails if any listed view is hidden or if its on-screen rectangle meets that of an earlier
     * one; each pair is compared once, so five ids give ten checks.
     */
    private void assertShownApart(int... viewIds) {
        Rect[] rects = new Rect[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            View v = activity.findViewById(viewIds[i]);
            assertEquals(View.VISIBLE, v.getVisibility());
            int[] xy = new int[2];
            v.getLocationOnScreen(xy);
            // Built from getLocationOnScreen, so the rectangles also account for any translation
            // of parent views.
            rects[i] = new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
            for (int j = 0; j < i; j++) {
                assertFalse(rects[j] + " covers " + rects[i], Rect.intersects(rects[j], rects[i]));
            }
        }
    }

    @Test
    public void krakenBattleWonGivesTheXPOfItsOwnTargetAndNoDamage() {
        startAppWith(() -> entityAhead(MapEntity.EntityType.KRAKEN));
        sailIntoEntity();
        tapInDialog(R.id.dialogNewGameOK);
        idle(1000);
        assertEquals(3, AppRMS.getAIOpponentIdx());
        // With last chance set, firing does nothing: all 7 harpoons remain.
        AppRMS.setPrefLastChance(true);
        tap(R.id.fireWeaponIV);
        assertEquals("no harpoon on the last-chance turn", 7, AppRMS.getNumHarpoons());

        // 10000 points reach the kraken's target, so the entity's last-chance turn ends the game.
        AppRMS.addScoreForPlayer(0, 10000);
        entityPlaysTheLastTurn();
        // A win against the kraken's 10000 target gives 100 experience and no cargo damage.
        assertEquals("a 10000-point win", 100, AppRMS.getUserExperience());
        assertEquals(0, AppRMS.getShipCargoDamage());
        assertUsersOwnSettings();
        // once the victory art is gone: the message, the reward and the title, apart from the weapon
        idle(5000);
        assertShownApart(R.id.gameMessagePopup, R.id.gameOverRL, R.id.victoryTitleIV,
                R.id.fireWeaponIV, R.id.numWeaponsIV);
        tap(R.id.gameOKButton);
        idle(1000);
        assertEquals(ScreenManager.SCREEN.LOBBY, activity.appFragment.currentScreen);
    }

    @Test
    public void pirateBattleLostOnPointsShowsDefeatOnTheGameOverOK() {
        startAppWith(() -> entityAhead(MapEntity.EntityType.PIRATE));
        sailIntoEntity();
        tapInDialog(R.id.dialogNewGameOK);
        idle(1000);
        // The pirate's rules: AI 4, nothing needed to get on board, a 5000-point target and both
        // cannon usable.
        assertEquals(4, AppRMS.getAIOpponentIdx());
        assertEquals(0, AppRMS.getPrefNumPointsToOnBoard());
        assertEquals(5000, AppRMS.getNumPointsToEndGame());
        assertEquals(2, AppRMS.getNumCannonAvailableInBattle());

        tap(R.id.fireWeaponIV);
        // A cannon shot also takes 300 from player 1; owned cannon drop from 2 to 1.
        assertEquals(-300, AppRMS.getTotalScoreForPlayer(1));
        assertEquals(1, AppRMS.getNumCannon());

        // -300 + 5300 = 5000, so the pirate reaches its target before its last-chance turn.
        AppRMS.addScoreForPlayer(1, 5300);
        entityPlaysTheLastTurn();
        // The loss adds one point of cargo damage and gives 10 experience.
        assertEquals(1, AppRMS.getShipCargoDamage());
        assertEquals("a loss", 10, AppRMS.getUserExperience());
        assertUsersOwnSettings();
        tap(R.id.gameOKButton);
        assertEquals(activity.getString(R.string.DEFEAT), dialogText(R.id.titleText));
    }

    /** Places a new kraken appearance on the map's current state and returns its saved position. */
    private Point newAppearance() {
        // Zeroing the timestamp clears the current kraken so makeEntityAppear places a new one.
        AppRMS.setKrakenVisibleTimestamp(0);
        new MapEntity(activity, MapEntity.EntityType.KRAKEN).makeEntityAppear();
        assertTrue(AppRMS.getKrakenTimestamp() > System.currentTimeMillis());
        // The position is returned as (route, point).
        return AppRMS.getEntityPosition();
    }

    @Test
    public void entityIsPlacedAheadOnAnyRouteAndMetOnTheRouteOrItsReverse() {
        startAppWith(() -> {
            atSea(1, 2);
            AppRMS.incrUserLevel();
            // both gone an hour ago: the map rolls for no new one of its own
            AppRMS.setKrakenVisibleTimestamp(System.currentTimeMillis() - 3600 * 1000L);
            AppRMS.setPirateVisibleTimestamp(System.currentTimeMillis() - 3600 * 1000L);
        });
        openMap();
        // route 1 runs from Farm Haven (1) down to Freeport (0): still ahead of the ship
        assertEquals(new Point(1, 5), newAppearance());
        atSea(1, 4);
        assertEquals(new Point(1, 7), newAppearance());
        atSea(1, 6);
        // From day 6 of route 1 it is placed behind the ship, at point 3.
        assertEquals("too near the port: behind", new Point(1, 3), newAppearance());
        atSea(0, 6);
        assertEquals(new Point(0, 3), newAppearance());
        inPort(3);
        // In port 3 it is placed on the route between ports 3 and 2, at point 4.
        assertEquals(new Point(activity.screenManager.screenMap.getRouteIdxBetweenPorts(3, 2), 4), newAppearance());
        inPort(0);
        assertEquals(new Point(0, 4), newAppearance());

        // the reversed-route kraken is met three days on
        atSea(1, 4);
        // The same placement as above, at route 1 point 7, three Sails away.
        newAppearance();
        tap(R.id.mapBackIV);
        openMap();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapKraken).getVisibility());
        sail();
        sail();
        // latestDialog may be null before any dialog has opened, so null counts as no encounter.
        assertFalse(latestDialog() != null && latestDialog().isShowing());
        sail();
        assertTrue("encounter at day 7", latestDialog().isShowing());
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.encounterKrakenIV).getVisibility());
    }

    @Test
    public void entityOnTheReverseRouteIsMetAtTheMirroredPoint() {
        startAppWith(() -> {
            atSea(1, 4);
            AppRMS.incrUserLevel();
            AppRMS.setPirateVisibleTimestamp(System.currentTimeMillis() + TEN_MINUTES);
            // The pirate is saved on route 0 while the ship is on route 1 day 4.
            AppRMS.saveEntityPosition(0, 3);
        });
        openMap();
        sail(); // day 5 of route 1 is point 3 of route 0
        assertTrue(latestDialog().isShowing());
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.encounterPirateIV).getVisibility());
    }

    @Test
    public void noEntityBelowLevelTwoOrWithLessThanTwoSpaces() {
        // At the starting level, ten map openings create no entity: both timestamps stay 0.
        startAppWith(() -> atSea(0, 2));
        for (int i = 0; i < 10; i++) {
            openMap();
            tap(R.id.mapBackIV);
        }
        assertEquals(0, AppRMS.getKrakenTimestamp());
        assertEquals(0, AppRMS.getPirateTimestamp());

        AppRMS.incrUserLevel();
        // At level two but with two points of cargo damage, still no entity appears.
        AppRMS.incrShipCargoDamage(2);
        for (int i = 0; i < 10; i++) {
            openMap();
            tap(R.id.mapBackIV);
        }
        assertEquals(0, AppRMS.getKrakenTimestamp());
        assertEquals(0, AppRMS.getPirateTimestamp());
    }
}
