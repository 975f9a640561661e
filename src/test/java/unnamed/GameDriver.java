package unnamed;

import org.microemu.app.Headless;

import st.STA;

/** Starts the MIDlet headless once, as the README starts it, and presses keys through GameCanvas. */
final class GameDriver {

	/**
	 * Raw key codes given to keyPressed. Other tests also pass 48, the character code of '0'.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static synchronized void start() {
		// Starts only once per JVM. Later tests reuse the running game and whatever state earlier
		// tests left.
		if (STA.canvas == null) {
			// The system class loader lets tests and game share one copy of each class, so the
			// tests read and set the game's static fields directly.
			Headless.main(new String[] { "--usesystemclassloader", "st.STA" });
			waitScene(0);
		}
	}

	/** Starts the game and takes it from the sound prompt (sound off) to the main menu. */
	static void toMainMenu() {
		toMainMenu(RIGHT_SOFT);
	}

	/** As toMainMenu(), answering the sound prompt with promptKey (LEFT_SOFT = sound on). */
	static void toMainMenu(int promptKey) {
		start();
		// Scene 0, the sound prompt, appears only on the first start. Later calls jump straight to
		// the menu.
		if (GameCanvas.currentScene == 0) {
			press(promptKey);
			waitScene(16);
			ticks(40);
			press(FIRE);
		} else {
			jump(3);
		}
		waitScene(3);
	}

	/** On the main menu (cursor at the top): waits out its opening animation, moves down to item, presses fire. */
	static void chooseMenuItem(int item) {
		ticks(15);
		for (int i = 0; i < item; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Paints the current scene into a 240x320 image, as the canvas would, while the loop is held (so it paints no scene). */
	static javax.microedition.lcdui.Image paintScene() {
		javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(240, 320);
		hold(true);
		CarUpgradeScreen.paintState(img.getGraphics());
		hold(false);
		return img;
	}

	/** Presses a key that should end the game; true once the MIDlet is no longer the emulator's current one. */
	static boolean pressToEnd(int key) {
		STA.canvas.keyPressed(key);
		long deadline = System.currentTimeMillis() + 5000;
		// Polls until the emulator has moved off this MIDlet, giving up after 5 s.
		while (org.microemu.MIDletBridge.getCurrentMIDlet() == GameCanvas.platform) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			sleep(5);
		}
		return true;
	}

	/** Calls a private static method without arguments of a game class; what it throws is thrown unwrapped. */
	static void call(Class<?> c, String name) throws Throwable {
		java.lang.reflect.Method m = c.getDeclaredMethod(name);
		m.setAccessible(true);
		try {
			m.invoke(null);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Unwrapping lets a test expect the game's own exception type.
			throw e.getCause();
		}
	}

	/** Reads a private static field of a game class. */
	static Object field(Class<?> c, String name) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets a private static field of a game class (progress as a saved game would hold it). */
	static void setField(Class<?> c, String name, Object value) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Holds (or lets go) the game loop's updates, as GameCanvas.paused does when the phone hides the game. */
	static void hold(boolean on) {
		setField(GameCanvas.class, "paused", Boolean.valueOf(on));
		ticks(on ? 2 : 3);
	}

	/** Starts a scene while the game loop is held, so no update runs during the change. */
	static void jump(int scene) {
		hold(true);
		GameCanvas.changeScene(scene);
		hold(false);
	}

	/** Gives a key a few ms after a tick has begun, so the loop's key reading (another thread) can't lose it. */
	static void press(int key) {
		// Starts just after a tick, then sleeps 5 ms so the press lands inside the next one. The
		// key is held 3 ticks and released 3 ticks before the next press.
		ticks(1);
		sleep(5);
		STA.canvas.keyPressed(key);
		ticks(3);
		STA.canvas.keyReleased(key);
		ticks(3);
	}

	static void ticks(int n) {
		// Returns after n ticks or 10 s without failing, so a stalled loop only slows the test
		// down.
		int end = GameCanvas.tickCount + n;
		long deadline = System.currentTimeMillis() + 10000;
		while (GameCanvas.tickCount < end && System.currentTimeMillis() < deadline) {
			sleep(2);
		}
	}

	static void waitScene(int scene) {
		// Fails after 60 s with the scene that was found, then gives the new scene 3 ticks to
		// settle.
		long deadline = System.currentTimeMillis() + 60000;
		while (GameCanvas.currentScene != scene) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("scene " + GameCanvas.currentScene + ", expected " + scene);
			}
			sleep(5);
		}
		ticks(3);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
