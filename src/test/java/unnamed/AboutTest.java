package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {

	/** About chosen with the left soft key (from the bottom of the wrapped menu); right soft returns. */
	@Test
	public void aboutShownAndRightSoftReturns() {
		GameDriver.toMainMenu();
		GameDriver.ticks(15);
		// Two steps up from the top item wrap round to the About entry near the end of the menu.
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.waitScene(5);
		assertTrue(((String) GameDriver.field(TextPanel.class, "text")).startsWith("版本"));
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(3);
	}
}
