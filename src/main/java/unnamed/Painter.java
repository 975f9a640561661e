package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Static drawing helpers shared by the screens. */
public final class Painter {
	/** one ARGB row of the last translucent fill */
	private static int[] row;
	private static Image rowImage;
	private static int rowColor;
	private static int rowWidth;

	/** Sets up the row buffer of the translucent fills (called once while loading). */
	public static void init() {
		row = new int[GameCanvas.screenWidth];
		rowImage = null;
	}

	/** Draws a region of an image with the given transform and anchor. */
	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x,
			int y, int anchor) {
		g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
	}

	/** Fills the whole screen with one colour. */
	public static void clearScreen(Graphics g, int rgb) {
		g.setColor(rgb);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Fills a rectangle with a colour at alpha percent (0-100) over what is drawn. Uses a one-row ARGB image
	 * drawn h times: drawImage blends on every MIDP 2.0 device, while MicroEmulator's drawRGB overwrites.
	 */
	public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int rgb, int alpha) {
		// Percent is mapped to 0-255, so 50 gives 127. Zero or a negative value draws nothing, and
		// values over 100 are capped at 255.
		int a = alpha * 255 / 100;
		if (w <= 0 || h <= 0 || a <= 0)
			return;
		if (a > 255)
			a = 255;
		int argb = a << 24 | rgb & 0xFFFFFF;
		// The image is rebuilt only when the colour or width changes, so repeated fills of the
		// same bar reuse it.
		if (rowImage == null || rowColor != argb || rowWidth != w) {
			// row only grows. createRGBImage reads just the first w entries.
			if (row == null || row.length < w)
				row = new int[w];
			for (int i = 0; i < w; i++)
				row[i] = argb;
			rowImage = Image.createRGBImage(row, w, 1, true);
			rowColor = argb;
			rowWidth = w;
		}
		for (int i = 0; i < h; i++)
			g.drawImage(rowImage, x, y + i, Graphics.TOP | Graphics.LEFT);
	}

	/** One step back: wraps to count - 1 below 0, or stays at 0. */
	public static int prevIndex(int value, int count, boolean wrap) {
		// With count 0 and no wrap, nextIndex returns -1 and prevIndex returns 0.
		if (--value < 0)
			value = wrap ? count - 1 : 0;
		return value;
	}

	/** One step forward: wraps to 0 at count, or stays at count - 1. */
	public static int nextIndex(int value, int count, boolean wrap) {
		if (++value >= count)
			value = wrap ? 0 : count - 1;
		return value;
	}

	/** True if the point (px, py) lies in the rectangle (rx, ry, rw, rh). */
	public static boolean overlaps(int px, int py, int rx, int ry, int rw, int rh) {
		// The right and bottom edges are outside the rectangle.
		return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
	}

	/** Shows a short notice (the drift messages) in the race's message banner. */
	public static void announce(String message) {
		if (CarUpgradeScreen.raceScene != null)
			CarUpgradeScreen.raceScene.showMessage(message);
	}
}
