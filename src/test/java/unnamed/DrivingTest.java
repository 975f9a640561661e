package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import st.STA;

public class DrivingTest {

	/**
	 * Camera behind the car, left turns left; then the car drives on its own: nodes are passed one by one,
	 * the lap counts at node 1, an item from a box is used with key 1, and the ranks are a permutation.
	 */
	@Test
	public void steerPickItemAndCountLap() {
		RaceScene race = RaceDriver.startRace(1);
		RaceDriver.waitStart(race);
		BattleUnit me = race.cars[CarUpgradeScreen.playerCar];
		// The camera is behind the car: the direction from the camera to the car is within 10
		// degrees of the car's yaw.
		assertTrue(Trig.angleDiff(Trig.angleOf(me.origin.minus(race.camera.position)), me.yaw) <= 10);

		int heading = me.yaw;
		long x = me.origin.x;
		long z = me.origin.z;
		STA.canvas.keyPressed(GameDriver.LEFT);
		GameDriver.ticks(6);
		STA.canvas.keyReleased(GameDriver.LEFT);
		GameDriver.ticks(1);
		// Normalizing keeps a turn across the 0/360 wrap small and positive.
		int turned = Trig.normalize(me.yaw - heading);
		assertTrue("turned " + turned, turned > 0 && turned < 90);
		// This is the sideways move in the starting heading's frame, worked out as Camera works
		// out lx. A left turn makes it negative.
		long toRight = (me.origin.x - x) * Trig.cos(heading) - (me.origin.z - z) * Trig.sin(heading) >> 16;
		assertTrue("moved right by " + toRight, toRight < 0);

		int node = me.pathIndex;
		int laps = 0;
		boolean used = false;
		// A wall-clock limit turns a car that never laps into a failure instead of a hang.
		long deadline = System.currentTimeMillis() + 120000;
		while (me.lap < 1 || !used) {
			assertTrue("lap " + me.lap + ", item used " + used, System.currentTimeMillis() < deadline);
			RaceDriver.closePopup();
			if (me.itemSlotA != -1 && !used) {
				STA.canvas.keyPressed('1');
				GameDriver.ticks(2);
				STA.canvas.keyReleased('1');
				// The slot is cleared once the item is used, and the item from a box must be a
				// speed boost.
				used = me.itemSlotA == -1;
				assertTrue(!used || me.hasSpeedBoost());
			}
			GameDriver.ticks(1);
			if (me.pathIndex != node) {
				assertEquals((node + 1) % race.nodeCount, me.pathIndex);
				node = me.pathIndex;
				// Laps count on reaching node 1, not node 0.
				if (node == 1) {
					laps++;
				}
				assertEquals(laps, me.lap);
			}
		}
		GameDriver.hold(true);
		int ranks = 0;
		for (int i = 0; i < race.carCount; i++) {
			// Each rank sets one bit. With 4 cars, ranks 0 to 3 give 0b1111 = 15 only if no rank
			// repeats.
			ranks |= 1 << race.cars[i].rank;
		}
		assertEquals((1 << race.carCount) - 1, ranks);
		GameDriver.hold(false);
	}
}
