package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GarageTest {

	/** Main menu -> race mode (menu item 1 free, 2 coin) -> track select -> '0' -> garage, with the save's unlocks. */
	static void garage(int menuItem, int characterMask) {
		GameDriver.toMainMenu();
		// unlockMask has one bit per character: 0x3f sets the low six, and 0x01 only the first.
		GameDriver.setField(CarUpgradeScreen.class, "unlockFlags", Byte.valueOf((byte) 7));
		GameDriver.setField(CarUpgradeScreen.class, "unlockMask", Byte.valueOf((byte) characterMask));
		GameDriver.chooseMenuItem(menuItem);
		GameDriver.waitScene(11);
		// 48 is the '0' key.
		GameDriver.press(48);
		GameDriver.waitScene(15);
	}

	private static int lastSelected() {
		return ((Byte) GameDriver.field(CarUpgradeScreen.class, "lastSelected")).intValue();
	}

	@Test
	public void freeRaceGaragePicksTheCharacterForTheNextRaces() {
		garage(1, 0x3f);
		assertEquals(1, CarUpgradeScreen.mode);
		// LEFT raises the cursor, so 0 + 1 + 1 - 1 = 1. The cursor only shows a character;
		// playerCar changes on fire.
		GameDriver.press(GameDriver.LEFT);
		GameDriver.press(GameDriver.LEFT);
		GameDriver.press(GameDriver.RIGHT);
		assertEquals(1, GameCanvas.cursor);
		assertEquals(0, CarUpgradeScreen.playerCar);
		GameDriver.press(GameDriver.FIRE);
		assertEquals(1, CarUpgradeScreen.playerCar);
		// The right soft key goes back to track select, scene 11, and fire there starts the race,
		// scene 12.
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(11);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(12);
		assertEquals(1, CarUpgradeScreen.playerCar);
		assertEquals(1, lastSelected());
		// a later coin race starts with the same character, and its garage opens on it
		GameDriver.jump(3);
		GameDriver.chooseMenuItem(2);
		GameDriver.waitScene(11);
		assertEquals(2, CarUpgradeScreen.mode);
		assertEquals(1, CarUpgradeScreen.playerCar);
		// Waits for the coin race's rules popup, which only comes on its first visit.
		GameDriver.ticks(12);
		if (CarUpgradeScreen.popupOpen) {
			GameDriver.press(GameDriver.FIRE); // the coin race's rules, shown once
		}
		GameDriver.press(48);
		GameDriver.waitScene(15);
		assertEquals(1, GameCanvas.cursor);
	}

	/** A locked character is shown but can't be picked (a message) nor upgraded; story mode keeps the first one. */
	@Test
	public void lockedCharactersRefusedAndStoryModeKeepsTheFirst() {
		garage(1, 0x01);
		// Statics persist across tests in one JVM, so the picked character may come from an
		// earlier test.
		int shown = GameCanvas.cursor, picked = CarUpgradeScreen.playerCar; // 0, or the one an earlier test left
		GameDriver.press(GameDriver.LEFT);
		assertEquals(shown + 1, GameCanvas.cursor);
		GameDriver.press(GameDriver.FIRE);
		assertTrue(CarUpgradeScreen.popupOpen);
		assertEquals(picked, CarUpgradeScreen.playerCar);
		GameDriver.ticks(12);
		GameDriver.press(GameDriver.FIRE);
		assertFalse(CarUpgradeScreen.popupOpen);
		// The left soft key on a locked character leaves the garage screen as it is.
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(15, GameCanvas.currentScene);

		GameDriver.jump(3);
		GameDriver.chooseMenuItem(0);
		GameDriver.waitScene(11);
		GameDriver.press(48);
		GameDriver.waitScene(15);
		// Whatever the keys, story mode keeps the cursor on character 0.
		GameDriver.press(GameDriver.LEFT);
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.RIGHT);
		assertEquals(0, GameCanvas.cursor);
	}
}
