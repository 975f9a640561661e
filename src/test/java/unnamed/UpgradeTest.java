package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpgradeTest {

	/** Free race garage on the first character (the only one open), left soft key: the upgrade screen. */
	private static void upgradeScreen(int coins) {
		GarageTest.garage(1, 0x01);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.waitScene(14);
		assertEquals(0, GameCanvas.cursor);
		// Coins are set only once the upgrade screen is open.
		CarUpgradeScreen.coins = coins;
	}

	/** Closes the popups a purchase opens (titles, then the new level) with fire; returns how many there were. */
	private static int closePopups() {
		int closed = 0;
		// The 200-pass cap ends a popup chain that never stops.
		for (int i = 0; i < 200; i++) {
			GameDriver.hold(true); // read both flags between two updates: a popup clears upgradeAnimating, then sets popupOpen
			boolean open = CarUpgradeScreen.popupOpen;
			boolean pending = (Boolean) GameDriver.field(CarUpgradeScreen.class, "upgradeAnimating");
			GameDriver.hold(false);
			if (open) {
				GameDriver.ticks(12);
				GameDriver.press(GameDriver.FIRE);
				closed++;
			} else if (!pending) {
				break;
			}
		}
		return closed;
	}

	@Test
	public void upgradeBuysALevelSavesItAndTheRaceCarHasIt() {
		// Level 3 to 4 costs 500 * 2^3 = 4000, exactly the coins given.
		upgradeScreen(4000);
		CarUpgradeScreen.levels[0][0] = 3;
		GameDriver.press(GameDriver.FIRE);
		assertEquals(0, CarUpgradeScreen.coins);
		assertEquals(4, CarUpgradeScreen.levels[0][0]);
		closePopups();
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(15);
		// Read after leaving for scene 15: save[0] is levels[0][0] and offset 319 holds the coins.
		byte[] save = GameCanvas.loadSaveData(0);
		assertEquals(4, save[0]);
		assertEquals(0, GameCanvas.readInt(save, 319));
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(11);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(12);
		// Level 4 top speed: (200 + 4*20) * 1080 = 302400.
		assertEquals((200 + 4 * 20) * 1080, CarUpgradeScreen.raceScene.cars[0].topSpeed);
	}

	/**
	 * The next level costs 500 * 2^level: one coin short is refused with a message, the exact sum buys it; a stat
	 * at its cap buys nothing; titles won by one purchase (10th upgrade, a car all at cap) each show before the level.
	 */
	@Test
	public void upgradeCostRefusalCapAndTitles() {
		// Row 4 at level 4 costs 500 * 2^4 = 8000, one coin more than given.
		upgradeScreen(7999);
		for (int i = 0; i < 4; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		assertEquals(4, CarUpgradeScreen.subCursor);
		CarUpgradeScreen.levels[4][0] = 4;
		GameDriver.press(GameDriver.FIRE);
		assertTrue(CarUpgradeScreen.popupOpen);
		assertEquals(7999, CarUpgradeScreen.coins);
		assertEquals(4, CarUpgradeScreen.levels[4][0]);
		// The refusal shows one popup.
		assertEquals(1, closePopups());

		CarUpgradeScreen.coins = 8000;
		GameDriver.press(GameDriver.FIRE);
		assertEquals(0, CarUpgradeScreen.coins);
		assertEquals(5, CarUpgradeScreen.levels[4][0]);
		closePopups();

		CarUpgradeScreen.levels[4][0] = CarUpgradeScreen.maxLevels[4][0];
		CarUpgradeScreen.coins = 1 << 20;
		// A stat at its cap takes no coins and shows no popup.
		GameDriver.press(GameDriver.FIRE);
		assertFalse(CarUpgradeScreen.popupOpen);
		assertEquals(1 << 20, CarUpgradeScreen.coins);
		assertEquals(CarUpgradeScreen.maxLevels[4][0], CarUpgradeScreen.levels[4][0]);

		// Rows 0 to 2 and row 4 are at their cap and row 3 is one below it, so buying row 3 caps
		// the whole car.
		CarUpgradeScreen.levels[3][0] = (byte) (CarUpgradeScreen.maxLevels[3][0] - 1);
		for (int row = 0; row < 3; row++) {
			CarUpgradeScreen.levels[row][0] = CarUpgradeScreen.maxLevels[row][0];
		}
		CarUpgradeScreen.achieveBits2 = 0x10;
		// upgradeCount 9 makes this purchase the 10th.
		GameDriver.setField(CarUpgradeScreen.class, "upgradeCount", Byte.valueOf((byte) 9));
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.FIRE);
		// Bit 0x10 was already set and stays. The purchase adds 0x20 and 0x4, and the three popups
		// are two titles and then the new level.
		assertEquals(0x10 | 0x20 | 0x4, CarUpgradeScreen.achieveBits2);
		assertEquals(3, closePopups());
	}
}
