package unnamed;

/**
 * Fixed-point trigonometry in whole degrees; 65536 = 1.0.
 *
 * Headings: a car with heading h moves along (x, z) = (-sin h, -cos h), so
 * heading 0 points to -z and a growing heading turns left (counter-clockwise
 * on the map, x to the right and -z up). Vec2 points are map points (x, -z).
 */
public final class Trig {
	// sin of 0..90 degrees, 65536 = 1.0
	private static final int[] SIN = new int[91];
	// tan of 0..45 degrees, 65536 = 1.0
	private static final int[] TAN = new int[46];

	static {
		for (int i = 0; i <= 90; i++) {
			SIN[i] = (int) (Math.sin(Math.toRadians(i)) * 65536.0 + 0.5);
		}
		for (int i = 0; i <= 45; i++) {
			TAN[i] = (int) (Math.tan(Math.toRadians(i)) * 65536.0 + 0.5);
		}
	}

	public static int normalize(int a) {
		a %= 360;
		return a < 0 ? a + 360 : a;
	}

	public static int sin(int a) {
		a = normalize(a);
		if (a <= 90) {
			return SIN[a];
		}
		if (a <= 180) {
			return SIN[180 - a];
		}
		if (a <= 270) {
			return -SIN[a - 180];
		}
		return -SIN[360 - a];
	}

	public static int cos(int a) {
		return sin(a + 90);
	}

	public static long sqrt(long n) {
		if (n <= 0) {
			return 0;
		}
		long r = n;
		long next = (r + 1) >> 1;
		while (next < r) {
			r = next;
			next = (r + n / r) >> 1;
		}
		return r;
	}

	// angle of the vector (x, y) counter-clockwise from +x, 0..359
	private static int direction(long y, long x) {
		if (x == 0 && y == 0) {
			return 0;
		}
		long ax = Math.abs(x);
		long ay = Math.abs(y);
		boolean steep = ay > ax;
		long num = steep ? ax : ay;
		long den = steep ? ay : ax;
		long t = (num << 16) / den;
		int a = 0;
		while (a < 45 && TAN[a + 1] <= t) {
			a++;
		}
		if (a < 45 && TAN[a + 1] - t < t - TAN[a]) {
			a++;
		}
		if (steep) {
			a = 90 - a;
		}
		if (x < 0) {
			a = 180 - a;
		}
		if (y < 0) {
			a = -a;
		}
		return normalize(a);
	}

	/** Heading of the world vector (x, z). */
	public static int angleOf(long x, long z) {
		return direction(-x, -z);
	}

	/** Heading of the world vector v (x, z). */
	public static int angleOf(Transform v) {
		return angleOf(v.x, v.z);
	}

	/** Heading of the map vector (x, y), y = -z. */
	public static int atan2(long x, long y) {
		return angleOf(x, -y);
	}

	/** Difference of two angles, 0..180. */
	public static int angleDiff(int a, int b) {
		int d = normalize(b - a);
		return d > 180 ? 360 - d : d;
	}

	/** Whether turning from a to b is a turn to the right (clockwise seen from above). */
	public static boolean isClockwise(int a, int b) {
		return normalize(b - a) > 180;
	}

	private static long cross(long ax, long ay, long bx, long by) {
		return ax * by - ay * bx;
	}

	private static int side(Vec2 a, Vec2 b, Vec2 p) {
		long c = cross(b.x - a.x, b.y - a.y, p.x - a.x, p.y - a.y);
		return c > 0 ? 1 : (c < 0 ? -1 : 0);
	}

	private static boolean within(Vec2 a, Vec2 b, Vec2 p) {
		return Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x) && Math.min(a.y, b.y) <= p.y
				&& p.y <= Math.max(a.y, b.y);
	}

	/** Whether the segments p1-p2 and q1-q2 meet (end points count). */
	public static boolean intersects(Vec2 p1, Vec2 p2, Vec2 q1, Vec2 q2) {
		int d1 = side(q1, q2, p1);
		int d2 = side(q1, q2, p2);
		int d3 = side(p1, p2, q1);
		int d4 = side(p1, p2, q2);
		if (d1 * d2 < 0 && d3 * d4 < 0) {
			return true;
		}
		return d1 == 0 && within(q1, q2, p1) || d2 == 0 && within(q1, q2, p2) || d3 == 0 && within(p1, p2, q1)
				|| d4 == 0 && within(p1, p2, q2);
	}

	/** The point where the line p1-p2 meets the line q1-q2. */
	public static Vec2 intersection(Vec2 p1, Vec2 p2, Vec2 q1, Vec2 q2) {
		long dx = p2.x - p1.x;
		long dy = p2.y - p1.y;
		long den = cross(dx, dy, q2.x - q1.x, q2.y - q1.y);
		if (den == 0) {
			return new Vec2(p1.x, p1.y);
		}
		long num = cross(q1.x - p1.x, q1.y - p1.y, q2.x - q1.x, q2.y - q1.y);
		return new Vec2(p1.x + dx * num / den, p1.y + dy * num / den);
	}

	private static int side(Transform a, Transform b, Transform p) {
		long c = cross(b.x - a.x, b.z - a.z, p.x - a.x, p.z - a.z);
		return c > 0 ? 1 : (c < 0 ? -1 : 0);
	}

	private static boolean inTriangle(Transform p, Transform a, Transform b, Transform c) {
		int s1 = side(a, b, p);
		int s2 = side(b, c, p);
		int s3 = side(c, a, p);
		return (s1 >= 0 && s2 >= 0 && s3 >= 0) || (s1 <= 0 && s2 <= 0 && s3 <= 0);
	}

	/** Whether p (x, z) lies in the quad a-b-c-d, edges inside. */
	public static boolean inRoad(Transform p, Transform a, Transform b, Transform c, Transform d) {
		return inTriangle(p, a, b, c) || inTriangle(p, a, c, d);
	}

	/** Distance in x, z from p to the line through a and b. */
	public static long distToLine(Transform p, Transform a, Transform b) {
		long dx = b.x - a.x;
		long dz = b.z - a.z;
		long len = sqrt(dx * dx + dz * dz);
		if (len == 0) {
			return p.distanceTo(a);
		}
		return Math.abs(cross(dx, dz, p.x - a.x, p.z - a.z)) / len;
	}
}
