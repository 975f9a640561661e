package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest {

	private static int storyIndex() {
		return ((Byte) GameDriver.field(CarUpgradeScreen.class, "storyIndex")).intValue();
	}

	/** Main menu -> story with progress fields as a save holds them (unlockFlags bit 0: story begun). */
	private static void story(int unlockFlags, int clearedTracks) {
		GameDriver.toMainMenu();
		GameDriver.setField(CarUpgradeScreen.class, "unlockFlags", Byte.valueOf((byte) unlockFlags));
		// Progress and open track count are set equal, as in a save where every open track has
		// been reached.
		CarUpgradeScreen.storyProgress = CarUpgradeScreen.unlockedTrackCount = (byte) clearedTracks;
		GameDriver.chooseMenuItem(0);
	}

	/** Pages the script with fire until its question pops up; returns the scripts (storyIndex bits) seen. */
	private static int pageToQuestion() {
		int seen = 0;
		// The 40-page cap turns a script that never asks into a failed assert instead of a hang.
		// seen holds one bit per script, so 0xF means scripts 0 to 3.
		for (int i = 0; i < 40 && !CarUpgradeScreen.popupOpen; i++) {
			seen |= 1 << storyIndex();
			GameDriver.ticks(12);
			GameDriver.press(GameDriver.FIRE);
		}
		assertTrue(CarUpgradeScreen.popupOpen);
		// The question belongs to script 3, at panel 12.
		assertEquals(3, storyIndex());
		assertEquals(12, CarUpgradeScreen.currentPanel);
		GameDriver.ticks(12);
		return seen;
	}

	/** Pages on (fire) or skips (right soft) the script until the race runs. */
	private static void toRace(int key) {
		// The 20-press cap bounds the loop, and waitScene then fails if the race never came.
		for (int i = 0; i < 20 && GameCanvas.currentScene != 12; i++) {
			GameDriver.ticks(12);
			GameDriver.press(key);
		}
		GameDriver.waitScene(12);
	}

	/** Takes the tally (with fire for its popups, right soft to go on) out to the given scene. */
	private static void tallyTo(int scene) {
		// Jumps straight into the tally, whatever the race left.
		GameDriver.jump(13);
		for (int i = 0; i < 10 && GameCanvas.currentScene == 13; i++) {
			GameDriver.ticks(12);
			// Popups close with fire, and the tally itself goes on with right soft.
			GameDriver.press(CarUpgradeScreen.popupOpen ? GameDriver.FIRE : GameDriver.RIGHT_SOFT);
		}
		GameDriver.waitScene(scene);
	}

	@Test
	public void newStoryPagesScriptsZeroToThreeAnswersNoAndRacesTrackOne() {
		// level is static and carries over between tests in one run.
		CarUpgradeScreen.level = 0; // as in a new game (other tests here race track 16)
		// With unlockFlags 0, item 0 opens the story at once (scene 9). With bit 0 set, it goes to
		// the track select (scene 11) first.
		story(0, 1);
		GameDriver.waitScene(9);
		assertEquals(0, CarUpgradeScreen.mode);
		assertEquals(0xF, pageToQuestion());
		// Right moves to the second answer, no, and fire gives it. The script goes past panel 12.
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.press(GameDriver.FIRE);
		assertEquals(3, storyIndex());
		assertTrue(CarUpgradeScreen.currentPanel >= 13);
		toRace(GameDriver.FIRE);
		assertEquals(4, storyIndex());
		assertEquals(0, CarUpgradeScreen.level);
		assertFalse(CarUpgradeScreen.tutorialMode);
		assertEquals(6, CarUpgradeScreen.raceScene.carCount);
	}

	@Test
	public void tutorialYesPromptsStepByStepAndEndsBackInTheStoryAtPanel13() {
		// Bit 0 is set, so the track select comes first and fire takes its track into the story.
		story(1, 1);
		GameDriver.waitScene(11);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(9);
		pageToQuestion();
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(12);
		assertTrue(CarUpgradeScreen.tutorialMode);
		RaceScene race = CarUpgradeScreen.raceScene;
		assertEquals(2, race.carCount);
		// prompts 0-4 page with fire; at the green light the tutorial waits for '2' (up)
		for (int i = 0; i < 100 && (CarUpgradeScreen.tutorialStage < 2 || CarUpgradeScreen.tutorialWaiting || !race.raceRunning); i++) {
			if (CarUpgradeScreen.tutorialWaiting || CarUpgradeScreen.popupOpen) {
				GameDriver.press(CarUpgradeScreen.tutorialStage == 1 ? GameDriver.UP : GameDriver.FIRE);
			} else {
				GameDriver.ticks(5);
			}
		}
		assertEquals(2, CarUpgradeScreen.tutorialStage);
		// Left soft, then fire on the popup after 12 ticks, leaves the tutorial race for story
		// scene 9.
		GameDriver.press(GameDriver.LEFT_SOFT);
		GameDriver.ticks(12);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(9);
		assertFalse(CarUpgradeScreen.tutorialMode);
		assertEquals(3, storyIndex());
		assertTrue(CarUpgradeScreen.currentPanel >= 13);
		toRace(GameDriver.FIRE);
		assertEquals(4, storyIndex());
		assertEquals(0, CarUpgradeScreen.level);
	}

	/**
	 * canAdvance: only the newest open track in story mode unlocks, with 4th place on tracks 1-4, 3rd on 5-8, 2nd on
	 * 9-13, 1st on 14-16; the tally then goes back to the track select, which opens the next track and moves to it.
	 */
	@Test
	public void storyWinUnlocksTheNextTrackByPlace() {
		// Flags 5 (bits 0 and 2) with 4 tracks cleared: the cursor opens on track 4 (index 3),
		// whose scripts run from 6 to 8.
		story(5, 4);
		GameDriver.waitScene(11);
		assertEquals(3, GameCanvas.cursor);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(9);
		assertEquals(6, storyIndex());
		toRace(GameDriver.RIGHT_SOFT);
		assertEquals(8, storyIndex());
		assertEquals(3, CarUpgradeScreen.level);
		GameDriver.hold(true);
		BattleUnit me = CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar];
		// Pairs of {level, worst rank that still unlocks}, taken at both ends of each band. Level
		// 3 is track 4, and rank 3 is 4th place. Setting storyProgress to level+1 makes each level
		// the newest open track.
		int[][] placeNeeded = { { 3, 3 }, { 4, 2 }, { 8, 1 }, { 12, 1 }, { 13, 0 }, { 15, 0 } };
		for (int i = 0; i < placeNeeded.length; i++) {
			CarUpgradeScreen.level = placeNeeded[i][0];
			CarUpgradeScreen.storyProgress = (byte) (CarUpgradeScreen.level + 1);
			me.rank = placeNeeded[i][1];
			assertTrue(CarUpgradeScreen.canAdvance());
			me.rank++;
			assertFalse(CarUpgradeScreen.canAdvance());
		}
		me.rank = 0;
		CarUpgradeScreen.storyProgress = 4;
		// Level 2 with progress 4 is not the newest track, so it cannot unlock.
		CarUpgradeScreen.level = 2;
		assertFalse(CarUpgradeScreen.canAdvance());
		CarUpgradeScreen.level = 3;
		// Mode 1 is not story mode.
		CarUpgradeScreen.mode = 1;
		assertFalse(CarUpgradeScreen.canAdvance());
		CarUpgradeScreen.mode = 0;
		// Sets the flag the race would set. The tally then raises progress and the track count to
		// 5, puts the cursor on track 5 and clears the flag.
		CarUpgradeScreen.nextTrackUnlocked = CarUpgradeScreen.canAdvance();
		GameDriver.hold(false);
		tallyTo(11);
		GameDriver.ticks(5);
		assertEquals(5, CarUpgradeScreen.storyProgress);
		assertEquals(5, CarUpgradeScreen.unlockedTrackCount);
		assertEquals(4, GameCanvas.cursor);
		assertFalse(CarUpgradeScreen.nextTrackUnlocked);
	}

	/** Track 16 lost: back to the track select; won (storyCleared, set by the race for 1st place): /9, ending, cover. */
	@Test
	public void lastTrackWinPlaysEndingThenCover() {
		// All 16 tracks are open, so the cursor starts on the last one (index 15).
		story(5, 16);
		GameDriver.waitScene(11);
		assertEquals(15, GameCanvas.cursor);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(12);
		// A loss on track 16 leads only back to the track select.
		CarUpgradeScreen.storyCleared = false;
		tallyTo(11);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(12);
		assertEquals(15, CarUpgradeScreen.level);
		CarUpgradeScreen.storyCleared = true;
		// A win leads to script 9, then the ending scene 17, and then the cover scene 16.
		tallyTo(9);
		assertEquals(9, storyIndex());
		for (int i = 0; i < 20 && GameCanvas.currentScene == 9; i++) {
			GameDriver.ticks(12);
			GameDriver.press(GameDriver.FIRE);
		}
		GameDriver.waitScene(17);
		GameDriver.ticks(30);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitScene(16);
	}
}
