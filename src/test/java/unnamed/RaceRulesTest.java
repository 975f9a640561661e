package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/** The race's rank and medal rules, on a race loaded from the start of the game and held still. */
public class RaceRulesTest {

	/**
	 * Calls a private method of RaceScene that takes no arguments.
	 */
	private static Object call(RaceScene race, String name) throws Exception {
		Method m = RaceScene.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(race);
	}

	@Test
	public void ranksByLapNodeAndDistanceThenMedalsThenItemUse() throws Exception {
		RaceScene race = RaceDriver.startRace(1);
		// Updates are held so that the fields set below are not overwritten before the private
		// methods read them.
		GameDriver.hold(true);
		BattleUnit[] car = race.cars;
		Segment[] seg = race.segments;
		int[] laps = { 1, 0, 0, 0, 0, 0 };
		// Expected ranks: car 5 keeps 0 because it has finished. Car 0 on lap 1 comes next. Car 1
		// on node 0 ranks above the cars on node 37. Car 3 is nearer node 0 and beats car 2. Car 4
		// on node 5 is last.
		int[] node = { 3, 0, 37, 37, 5, 9 };
		for (int i = 0; i < 6; i++) {
			car[i].lap = (byte) laps[i];
			car[i].pathIndex = node[i];
			car[i].origin.set(seg[node[i]].center);
		}
		// car 3 nearer than car 2 to the line of node 0 (the next node after 37)
		car[3].origin.set((seg[37].center.x + 3 * seg[0].center.x) / 4, 0, (seg[37].center.z + 3 * seg[0].center.z) / 4);
		car[5].finished = true; // a finished car keeps its rank
		car[5].rank = 0;
		call(race, "updateRanks");
		int[] rank = { 1, 2, 4, 3, 5, 0 };
		for (int i = 0; i < 6; i++) {
			assertEquals("car " + i, rank[i], car[i].rank);
		}

		// coin race places: more coins first, a tie goes to the better time rank
		int[] coins = { 50, 200, 200, 10, 80, 0 };
		for (int i = 0; i < 6; i++) {
			car[i].raceCoins = coins[i];
		}
		// Cars 1 and 2 tie at 200 coins, and car 2's better time rank (1 against 3) gives it place
		// 0.
		car[1].rank = 3;
		car[2].rank = 1;
		call(race, "assignCoinRanks");
		int[] place = { 3, 1, 0, 4, 2, 5 };
		for (int i = 0; i < 6; i++) {
			assertEquals("car " + i, place[i], car[i].coinRank);
		}

		// medals on track 1: time (ticks) at most 2900 / 2360 / 2000, coins at least 170 / 190 / 210
		BattleUnit me = car[CarUpgradeScreen.playerCar];
		// Each pair lies on either side of one limit by a tick or a coin, so every limit is
		// inclusive.
		int[] times = { 2901, 2900, 2361, 2360, 2001, 2000 };
		int[] tiers = { 0, 1, 1, 2, 2, 3 };
		for (int i = 0; i < times.length; i++) {
			me.finishTime = times[i];
			assertEquals("time " + times[i], tiers[i], ((Byte) call(race, "prizeTier")).intValue());
		}
		// Mode 2 is the coin race, where prizeTier goes by coins instead of time.
		CarUpgradeScreen.mode = 2;
		int[] scores = { 169, 170, 189, 190, 209, 210 };
		for (int i = 0; i < scores.length; i++) {
			me.raceCoins = scores[i];
			assertEquals("coins " + scores[i], tiers[i], ((Byte) call(race, "prizeTier")).intValue());
		}

		// a computer car at level 0 weighing items 0 and 3 on a node that holds no objects (no layer array)
		BattleUnit ai = car[(CarUpgradeScreen.playerCar + 1) % 6];
		ai.setAiLevel((byte) 0);
		// With a null layer array, aiWantsItem must return false rather than throw.
		seg[ai.pathIndex].layers = null;
		Method use = BattleUnit.class.getDeclaredMethod("aiWantsItem", byte.class);
		use.setAccessible(true);
		assertEquals(Boolean.FALSE, use.invoke(ai, Byte.valueOf((byte) 0)));
		assertEquals(Boolean.FALSE, use.invoke(ai, Byte.valueOf((byte) 3)));
	}
}
