package unnamed;

import org.microemu.app.Headless;

import st.STA;

/** Starts the MIDlet headless once, as the README starts it, and presses keys through GameCanvas. */
final class GameDriver {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static synchronized void start() {
		if (STA.canvas == null) {
			Headless.main(new String[] { "--usesystemclassloader", "st.STA" });
		}
		waitScene(0);
	}

	/** Starts the game and takes it from the sound prompt (sound off) to the main menu. */
	static void toMainMenu() {
		start();
		if (GameCanvas.nextScene == 0) {
			press(RIGHT_SOFT);
			waitScene(16);
			ticks(40);
			press(FIRE);
		} else {
			GameCanvas.startLevel(3);
		}
		waitScene(3);
	}

	static void press(int key) {
		STA.canvas.keyPressed(key);
		ticks(3);
		STA.canvas.keyReleased(key);
		ticks(3);
	}

	static void ticks(int n) {
		int end = GameCanvas.tickCount + n;
		long deadline = System.currentTimeMillis() + 10000;
		while (GameCanvas.tickCount < end && System.currentTimeMillis() < deadline) {
			sleep(2);
		}
	}

	static void waitScene(int scene) {
		long deadline = System.currentTimeMillis() + 30000;
		while (GameCanvas.nextScene != scene) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("scene " + GameCanvas.nextScene + ", expected " + scene);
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
