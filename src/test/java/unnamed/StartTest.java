package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	/** Sound prompt (left soft = sound on), logo, loading, cover, main menu; the cursor wraps; fire chooses. */
	@Test
	public void soundPromptLogoLoadingCoverToMainMenu() {
		GameDriver.toMainMenu(GameDriver.LEFT_SOFT);
		assertEquals(15, CarUpgradeScreen.optionFlags);
		// musicIndex 1 is the main menu's tune. The options scene plays 2.
		assertEquals(1, GameDriver.field(SoundPlayer.class, "musicIndex"));
		GameDriver.ticks(15);
		// Up from item 0 wraps to 8, so the menu has 9 items. Two downs then give 0 and 1, and
		// three ups give 0, 8 and 7.
		GameDriver.press(GameDriver.UP);
		assertEquals(8, GameCanvas.cursor);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.DOWN);
		assertEquals(1, GameCanvas.cursor);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(5);
	}

	/** The second sound prompt shows its sheet; left soft turns sound on and loads the game again. */
	@Test
	public void secondSoundPrompt() {
		GameDriver.start();
		GameDriver.jump(2);
		// Paints once so the prompt's sheet is drawn before the key is pressed.
		GameDriver.paintScene();
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.waitScene(16);
		assertEquals(15, CarUpgradeScreen.optionFlags);
	}
}
