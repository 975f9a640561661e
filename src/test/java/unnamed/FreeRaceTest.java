/*
 * Races the first track in free mode through the finish and the tally. It checks the rank against
 * the finish times and the coin reward. It also checks that the finish time replaces the starting
 * best record, both in memory and in the save.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FreeRaceTest {

	/** Free race on track 1 to the tally: finish rank by time, coins added, the record set and saved. */
	@Test
	public void raceToTallyAddsCoinsAndKeepsRecord() {
		RaceScene race = RaceDriver.startRace(1);
		assertEquals(1, CarUpgradeScreen.mode);
		assertEquals(0, CarUpgradeScreen.level);
		assertEquals(119980, CarUpgradeScreen.bestRecords[1][0]);
		int coins = CarUpgradeScreen.coins;
		BattleUnit me = RaceDriver.finish(race);
		assertTrue(me.finished);
		assertEquals(3, me.lap);
		// Rank is the count of cars with a strictly smaller finish time; two faster cars give rank
		// 2.
		int faster = 0;
		for (int i = 0; i < race.carCount; i++) {
			if (race.cars[i].finishTime < me.finishTime) {
				faster++;
			}
		}
		assertEquals(faster, me.rank);
		int[] s = CarUpgradeScreen.scores;
		assertEquals(me.raceCoins, s[0]);
		// The player's coins count ten each, the other scores one; scores {5, 1, 2, 3} add 56.
		assertEquals(coins + s[0] * 10 + s[1] + s[2] + s[3], CarUpgradeScreen.coins);
		assertEquals(me.finishTime, CarUpgradeScreen.bestRecords[1][0]);

		RaceDriver.toTrackSelect();
		byte[] saved = GameCanvas.loadSaveData(0);
		// Offset 30 + 48 + 16 * 4 = 142 is bestRecords[1][0].
		assertEquals(me.finishTime, GameCanvas.readInt(saved, 30 + 48 + 16 * 4));
		assertEquals(CarUpgradeScreen.coins, GameCanvas.readInt(saved, 319));
	}
}
