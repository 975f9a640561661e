package unnamed;

/** A point or vector in the world: x, y up, z. */
public final class Transform {
	public long x;
	public long y;
	public long z;

	public Transform() {
	}

	public Transform(long x, long y, long z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Transform(Transform t) {
		x = t.x;
		y = t.y;
		z = t.z;
	}

	public void set(long x, long y, long z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Transform t) {
		x = t.x;
		y = t.y;
		z = t.z;
	}

	/** This minus t, as a new object. */
	public Transform minus(Transform t) {
		return new Transform(x - t.x, y - t.y, z - t.z);
	}

	/** This plus t, as a new object. */
	public Transform add(Transform t) {
		return new Transform(x + t.x, y + t.y, z + t.z);
	}

	/** This times num / den, as a new object. */
	public Transform scale(int num, int den) {
		return new Transform(x * num / den, y * num / den, z * num / den);
	}

	/** Scales in place by percentages per axis. */
	public void scale(int sx, int sy, int sz) {
		x = x * sx / 100;
		y = y * sy / 100;
		z = z * sz / 100;
	}

	/** Rotates in place about the y axis: a heading h becomes h + angle. */
	public void rotate(int angle) {
		long c = Trig.cos(angle);
		long s = Trig.sin(angle);
		long nx = x * c + z * s >> 16;
		long nz = z * c - x * s >> 16;
		x = nx;
		z = nz;
	}

	/** Moves in place by t. */
	public void translate(Transform t) {
		x += t.x;
		y += t.y;
		z += t.z;
	}

	public long length() {
		return Trig.sqrt(x * x + y * y + z * z);
	}

	public long distanceTo(Transform t) {
		return minus(t).length();
	}
}
