/*
 * Opens help as main menu item 6, checks that page turning wraps and that the last page scrolls
 * within its bounds, then returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

	/** Pages turn with wrap; the long last page scrolls down to its end and back; right soft returns. */
	@Test
	public void pagesTurnAndLongPageScrolls() {
		GameDriver.toMainMenu();
		GameDriver.chooseMenuItem(6);
		GameDriver.waitScene(4);
		GameDriver.press(GameDriver.RIGHT);
		assertEquals(1, GameCanvas.cursor);
		GameDriver.press(GameDriver.LEFT);
		// From page 1, the first LEFT goes to page 0 and the second wraps to the last page.
		GameDriver.press(GameDriver.LEFT);
		assertEquals(TextPanel.helpPages.length - 1, GameCanvas.cursor);
		for (int i = 0; i < 20; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		// Twenty DOWN presses overshoot, so the offset must stop at totalHeight minus
		// visibleHeight.
		int bottom = (Integer) GameDriver.field(TextPanel.class, "totalHeight") - TextPanel.visibleHeight;
		assertEquals(true, bottom > 0);
		assertEquals(bottom, GameDriver.field(TextPanel.class, "scrollOffset"));
		GameDriver.press(GameDriver.UP);
		assertEquals(bottom - GameCanvas.fontHeight, GameDriver.field(TextPanel.class, "scrollOffset"));
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(3);
	}
}
