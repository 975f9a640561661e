package unnamed;

/** A map point: x, and y = -world z. */
public final class Vec2 {
	public long x;
	public long y;

	public Vec2() {
	}

	public Vec2(long x, long y) {
		this.x = x;
		this.y = y;
	}

	public void set(long x, long y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vec2 v) {
		x = v.x;
		y = v.y;
	}
}
