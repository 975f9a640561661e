package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	/** Exit dialog: "no" returns to the menu; "yes" shows the more-games page, whose right soft key ends the game. */
	@Test
	public void noReturnsYesShowsMoreGamesRightSoftEnds() {
		GameDriver.toMainMenu();
		// Item 8 opens the exit dialog in scene 7.
		GameDriver.chooseMenuItem(8);
		GameDriver.waitScene(7);
		// The right soft key answers "no" and goes back to the menu without the more-games page.
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(3);
		assertEquals(Boolean.FALSE, GameDriver.field(GameCanvas.class, "moreGamesMode"));
		GameDriver.chooseMenuItem(8);
		GameDriver.waitScene(7);
		GameDriver.press(GameDriver.LEFT_SOFT);
		assertEquals(Boolean.TRUE, GameDriver.field(GameCanvas.class, "moreGamesMode"));
		// The MIDlet is still the current one until the right soft key on the page.
		assertEquals(GameCanvas.platform, MIDletBridge.getCurrentMIDlet());
		assertTrue(GameDriver.pressToEnd(GameDriver.RIGHT_SOFT));
	}
}
