package unnamed;

/** Takes the game from its start into a free or coin race and through it, by keys only. */
final class RaceDriver {

	/**
	 * Main menu item (1 free race, 2 coin race) with the story begun, as the story's first scene sets it
	 * (unlockFlags bit 0); closes a popup on the track select, takes the first track and waits for the
	 * race scene.
	 */
	static RaceScene startRace(int menuItem) {
		GameDriver.toMainMenu();
		GameDriver.setField(CarUpgradeScreen.class, "unlockFlags", Byte.valueOf((byte) 1));
		GameDriver.chooseMenuItem(menuItem);
		GameDriver.waitScene(11);
		closePopup();
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(12);
		return CarUpgradeScreen.raceScene;
	}

	/** Waits for the countdown to end (RaceScene.raceRunning), closing popups. */
	static void waitStart(RaceScene race) {
		// Wall-clock limit, so a race that never leaves the countdown fails through check instead
		// of looping forever.
		long deadline = System.currentTimeMillis() + 60000;
		// A popup can still be up after the countdown ends, so both conditions are waited out.
		while (!race.raceRunning || CarUpgradeScreen.popupOpen) {
			check(deadline, "countdown");
			closePopup();
			GameDriver.ticks(1);
		}
	}

	/** Lets the player's car drive itself (no key: it accelerates) until it finishes, closing hint popups. */
	static BattleUnit finish(RaceScene race) {
		long deadline = System.currentTimeMillis() + 240000;
		// Phase 5 is what this loop takes as the player's finish.
		while (CarUpgradeScreen.phase != 5) {
			check(deadline, "race");
			closePopup();
			GameDriver.ticks(2);
		}
		return race.cars[CarUpgradeScreen.playerCar];
	}

	/** From the finished race through the result list and the reward tally (closing its popups) to the track select. */
	static void toTrackSelect() {
		long deadline = System.currentTimeMillis() + 90000;
		while (GameCanvas.currentScene != 11) {
			check(deadline, "tally");
			if (CarUpgradeScreen.popupOpen) {
				closePopup();
			} else {
				// Each pass presses both fire and right soft, so every screen on the way to scene
				// 11 moves on with whichever key it takes.
				GameDriver.press(GameDriver.FIRE);
				GameDriver.press(GameDriver.RIGHT_SOFT);
			}
		}
		GameDriver.ticks(3);
	}

	/**
	 * Does nothing without a popup. Otherwise it waits 12 ticks before fire, as the other tests do
	 * wherever they close a popup.
	 */
	static void closePopup() {
		if (CarUpgradeScreen.popupOpen) {
			GameDriver.ticks(12);
			GameDriver.press(GameDriver.FIRE);
		}
	}

	/**
	 * Fails with the scene and phase, to show where the game stuck.
	 */
	private static void check(long deadline, String what) {
		if (System.currentTimeMillis() > deadline) {
			throw new AssertionError(what + " not over: scene " + GameCanvas.currentScene + ", phase " + CarUpgradeScreen.phase);
		}
	}
}
