/*
 * Starts the game by showing one shared GameCanvas. It is built on the first start and shown again
 * on each later start. exitApp ends the app.
 */
package st;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class STA extends MIDlet {

	public static GameCanvas canvas;

	protected void startApp() {
		// startApp also runs on resume, so the existing canvas is kept instead of being rebuilt.
		if (canvas == null) {
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}
}
