/*
 * Starts with sound on, opens options as menu item 5, and flips each of the four rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionsTest {

	/** The four toggles flip bits 0-3 of optionFlags; music stops and starts again; back keeps them. */
	@Test
	public void togglesChangeFlagsAndMusic() {
		GameDriver.toMainMenu(GameDriver.LEFT_SOFT);
		GameDriver.chooseMenuItem(5);
		GameDriver.waitScene(6);
		assertEquals(2, GameDriver.field(SoundPlayer.class, "musicIndex"));
		GameDriver.press(GameDriver.LEFT);
		// LEFT flips bit 0, so 15 becomes 14, and musicIndex -1 means the music stopped.
		assertEquals(14, CarUpgradeScreen.optionFlags);
		assertEquals(-1, GameDriver.field(SoundPlayer.class, "musicIndex"));
		GameDriver.press(GameDriver.RIGHT);
		assertEquals(15, CarUpgradeScreen.optionFlags);
		assertEquals(2, GameDriver.field(SoundPlayer.class, "musicIndex"));
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.LEFT);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.LEFT);
		// Rows 1 to 3 are each flipped once, so 15 loses bits 1, 2 and 3 and leaves 1.
		assertEquals(1, CarUpgradeScreen.optionFlags);
		GameDriver.press(GameDriver.DOWN);
		// DOWN from the fourth row wraps to the first.
		assertEquals(0, GameCanvas.cursor);
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(3);
		assertEquals(1, CarUpgradeScreen.optionFlags);
	}
}
