package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {

	private static boolean paused() {
		return ((Boolean) GameDriver.field(CarUpgradeScreen.class, "pauseMenuOpen")).booleanValue();
	}

	/** Left soft key in a race: options and back keep the race, resume, restart and main menu after yes. */
	@Test
	public void optionsResumeRestartMainMenu() {
		RaceScene race = RaceDriver.startRace(1);
		RaceDriver.waitStart(race);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertTrue(paused());
		// raceClock must stay put while the menu is open, even through the options scene.
		int progress = race.raceClock;
		// Item 2 is options. Back from it returns to scene 12 with the same RaceScene.
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.ticks(80); // a while on the menu: the race must still wait
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(6);
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(12);
		assertSame(race, CarUpgradeScreen.raceScene);
		assertEquals(progress, race.raceClock);

		GameDriver.press(GameDriver.FIRE); // "resume" is the first item
		GameDriver.ticks(20);
		assertTrue(!paused() && race.raceClock > progress);

		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		// As in RaceDriver.closePopup, 12 ticks pass before the confirmation takes a key.
		GameDriver.ticks(12);
		GameDriver.press(GameDriver.FIRE); // "restart?" yes
		GameDriver.waitScene(12);
		RaceScene again = CarUpgradeScreen.raceScene;
		// Restart builds a new RaceScene: the clock is back at 0 and the player's car is on path
		// node 1.
		assertNotSame(race, again);
		assertEquals(0, again.raceClock);
		assertEquals(1, again.cars[CarUpgradeScreen.playerCar].pathIndex);

		RaceDriver.waitStart(again);
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.press(GameDriver.UP); // wraps to "main menu"
		GameDriver.press(GameDriver.FIRE);
		GameDriver.ticks(12);
		// Answering no keeps the pause menu open in the race scene.
		GameDriver.press(GameDriver.RIGHT_SOFT); // no
		assertTrue(paused());
		assertEquals(12, GameCanvas.currentScene);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.ticks(12);
		GameDriver.press(GameDriver.FIRE); // yes
		GameDriver.waitScene(3);
		// Leaving for the main menu drops the race.
		assertNull(CarUpgradeScreen.raceScene);
	}
}
