/*
 * Drives a coin race, chosen as main menu item 2, through the emulated game by key presses alone.
 * It checks that the lap clock starts at the track's time limit and falls, and that picked-up
 * coins raise the player's count. The final count must become the score, the best record and the
 * saved value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoinRaceTest {

	/** Coin race: rules popup on the first visit only, the lap clock counts down, coins picked up count, best kept. */
	@Test
	public void coinsCountedAndBestKept() {
		RaceScene race = RaceDriver.startRace(2);
		assertEquals(2, CarUpgradeScreen.mode);
		assertEquals(1, CarUpgradeScreen.coinTipStep);
		assertEquals(RaceScene.coinTimeLimits[0], race.raceClock);
		RaceDriver.waitStart(race);
		GameDriver.ticks(50);
		assertTrue(race.raceClock < RaceScene.coinTimeLimits[0]);

		BattleUnit me = race.cars[CarUpgradeScreen.playerCar];
		int picked = 0;
		int score = 0;
		// Stops at the finish phase 5 or once the car passes node 30, counting each tick on which
		// raceCoins rose.
		while (CarUpgradeScreen.phase != 5 && me.pathIndex < 30) {
			RaceDriver.closePopup();
			GameDriver.ticks(1);
			if (me.raceCoins > score) {
				picked++;
				score = me.raceCoins;
			}
		}
		assertTrue(picked > 0);
		RaceDriver.finish(race);
		assertFalse(CarUpgradeScreen.timedOut);
		assertTrue(me.raceCoins >= score);
		assertEquals(me.raceCoins, CarUpgradeScreen.scores[0]);
		assertEquals(me.raceCoins, CarUpgradeScreen.bestRecords[2][0]);

		RaceDriver.toTrackSelect();
		assertFalse(CarUpgradeScreen.popupOpen);
		// Records are ints from offset 78, 16 per mode row, so bestRecords[2][0] sits at 78 + 32 *
		// 4 = 206.
		assertEquals(me.raceCoins, GameCanvas.readInt(GameCanvas.loadSaveData(0), 30 + 48 + 32 * 4));
	}
}
