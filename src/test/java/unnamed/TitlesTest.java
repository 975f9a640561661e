package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TitlesTest {

	/** 50 titles in 10 pages of 5 rows, both wrapping; an earned title's name is drawn lit, others grey. */
	@Test
	public void pagesRowsAndEarnedTitles() {
		GameDriver.toMainMenu();
		CarUpgradeScreen.achieveBits = 1 << 1;
		// Subtraction binds tighter than the shift, so this is 1 << 24: title 49 is bit 24 of
		// achieveBits2 (49 - 25).
		CarUpgradeScreen.achieveBits2 = 1 << 49 - 25;
		GameDriver.chooseMenuItem(3);
		GameDriver.waitScene(10);
		Image img = GameDriver.paintScene();
		// Page 0 shows titles 0 to 4: only title 1 is earned.
		assertFalse(hasColour(img, 0), "row 0 lit");
		assertTrue(hasColour(img, 1), "row 1 lit");
		// Left from page 0 wraps to page 9, and up from row 0 wraps to row 4: title 9*5+4 = 49.
		GameDriver.press(GameDriver.LEFT);
		assertEquals(9, GameCanvas.cursor);
		GameDriver.press(GameDriver.UP);
		assertEquals(4, CarUpgradeScreen.subCursor);
		assertTrue(hasColour(GameDriver.paintScene(), 4), "title 49 lit");
		GameDriver.press(GameDriver.DOWN);
		assertEquals(0, CarUpgradeScreen.subCursor);
		GameDriver.press(GameDriver.RIGHT);
		assertEquals(0, GameCanvas.cursor);
		GameDriver.press(GameDriver.RIGHT_SOFT);
		GameDriver.waitScene(3);
	}

	/** True if the earned-name colour is drawn on the name line of the given row. */
	private static boolean hasColour(Image img, int row) {
		int[] rgb = new int[240 * 12];
		// Row r's name line spans y from 81+40r for 12 pixels, full width. The alpha byte is
		// masked off before the colour is compared.
		img.getRGB(rgb, 0, 240, 0, 81 + row * 40, 240, 12);
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xFFFFFF) == 10026754)
				return true;
		}
		return false;
	}

	/**
	 * Local wrappers that take the message second.
	 */
	private static void assertTrue(boolean b, String what) {
		org.junit.Assert.assertTrue(what, b);
	}

	private static void assertFalse(boolean b, String what) {
		org.junit.Assert.assertFalse(what, b);
	}
}
