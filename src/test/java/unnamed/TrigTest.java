/*
 * Checks Trig's fixed-point trigonometry, where 65536 stands for 1.0, together with angle
 * normalization, headings from x/z offsets, short-way angle differences, segment intersection and
 * a point-in-quad test. Each case pins exact integer results, so any change to rounding or to edge
 * handling shows up here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrigTest {

	@Test
	public void sinCosNormalizeAtKnownAngles() {
		int[] angles = { 0, 30, 90, 180, 270, -90, -180, 450, 720, -450 };
		// sin 30 is 0.5 * 65536 = 32768, and cos 30 is 0.866 * 65536, rounded to 56756.
		int[] sin = { 0, 32768, 65536, 0, -65536, -65536, 0, 65536, 0, -65536 };
		int[] cos = { 65536, 56756, 0, -65536, 0, 0, -65536, 0, 65536, 0 };
		for (int i = 0; i < angles.length; i++) {
			assertEquals("sin " + angles[i], sin[i], Trig.sin(angles[i]));
			assertEquals("cos " + angles[i], cos[i], Trig.cos(angles[i]));
		}
		// Results always land in 0..359: -1 becomes 359, and 725 becomes 725 - 720 = 5.
		assertEquals(359, Trig.normalize(-1));
		assertEquals(0, Trig.normalize(360));
		assertEquals(0, Trig.normalize(-720));
		assertEquals(5, Trig.normalize(725));
	}

	/** Headings: 0 looks along -z, a growing heading turns left; differences go the short way round. */
	@Test
	public void headingsAndDifferences() {
		assertEquals(0, Trig.angleOf(0, -1000));
		assertEquals(90, Trig.angleOf(-1000, 0));
		assertEquals(180, Trig.angleOf(0, 1000));
		assertEquals(270, Trig.angleOf(1000, 0));
		assertEquals(45, Trig.angleOf(-1000, -1000));
		// The difference is unsigned and goes the short way, so 350 to 10 is 20, not 340.
		assertEquals(20, Trig.angleDiff(350, 10));
		assertEquals(20, Trig.angleDiff(10, 350));
		assertEquals(180, Trig.angleDiff(0, 180));
		assertEquals(0, Trig.angleDiff(90, -270));
		// Going from 0 to 350 the short way lowers the heading, which counts as clockwise.
		assertTrue(Trig.isClockwise(0, 350));
		assertFalse(Trig.isClockwise(0, 10));
	}

	@Test
	public void segmentsMeetAtTheirEnds() {
		assertTrue(Trig.intersects(v(0, 0), v(10, 10), v(0, 10), v(10, 0)));
		assertTrue(Trig.intersects(v(0, 0), v(10, 0), v(10, 0), v(20, 5)));
		assertTrue(Trig.intersects(v(0, 0), v(10, 0), v(5, 0), v(5, 8)));
		// Collinear segments that overlap on 8..10 intersect; 105 shows a gap of one unit does
		// not.
		assertTrue(Trig.intersects(v(0, 0), v(10, 0), v(8, 0), v(20, 0)));
		assertFalse(Trig.intersects(v(0, 0), v(10, 0), v(11, 0), v(20, 0)));
		assertFalse(Trig.intersects(v(0, 0), v(10, 0), v(0, 1), v(10, 1)));
		assertFalse(Trig.intersects(v(0, 0), v(10, 0), v(5, 1), v(5, 8)));
		Vec2 p = Trig.intersection(v(0, 0), v(10, 10), v(0, 10), v(10, 0));
		assertEquals(5, p.x);
		assertEquals(5, p.y);
	}

	@Test
	public void pointInRoadQuadEdgesInside() {
		// The right edge runs from (100,0) to (120,100), so at z=50 it is at x=110. That puts 110
		// inside and 111 outside.
		Transform a = new Transform(0, 0, 0), b = new Transform(100, 0, 0), c = new Transform(120, 0, 100),
				d = new Transform(-20, 0, 100);
		assertTrue(Trig.inRoad(new Transform(50, 0, 50), a, b, c, d));
		assertTrue(Trig.inRoad(new Transform(50, 0, 0), a, b, c, d));
		assertTrue(Trig.inRoad(new Transform(120, 0, 100), a, b, c, d));
		assertTrue(Trig.inRoad(new Transform(110, 0, 50), a, b, c, d));
		assertFalse(Trig.inRoad(new Transform(111, 0, 50), a, b, c, d));
		assertFalse(Trig.inRoad(new Transform(50, 0, -1), a, b, c, d));
		assertFalse(Trig.inRoad(new Transform(50, 0, 101), a, b, c, d));
	}

	private static Vec2 v(long x, long y) {
		return new Vec2(x, y);
	}
}
