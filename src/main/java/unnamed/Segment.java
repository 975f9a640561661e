package unnamed;

/**
 * A track node: its left and right road edge, and the objects on the stretch
 * of road from this node to the next one.
 */
public final class Segment {
	public Transform left;
	public Transform right;
	public Transform center;
	public ModelLayer[] layers;

	public Segment(Transform left, Transform right) {
		this.left = left;
		this.right = right;
		center = pointAt(50);
	}

	/** The point pct percent of the way from left to right (may lie outside). */
	public Transform pointAt(int pct) {
		return new Transform(left.x + (right.x - left.x) * pct / 100, left.y + (right.y - left.y) * pct / 100,
				left.z + (right.z - left.z) * pct / 100);
	}

	public void setLayers(ModelLayer[] m) {
		layers = m;
	}

	public void addLayer(ModelLayer m) {
		if (layers == null) {
			layers = new ModelLayer[] { m };
			return;
		}
		ModelLayer[] a = new ModelLayer[layers.length + 1];
		System.arraycopy(layers, 0, a, 0, layers.length);
		a[layers.length] = m;
		layers = a;
	}

	/** Removes the layer at index i; the later ones move up. */
	public void removeLayer(int i) {
		ModelLayer[] a = new ModelLayer[layers.length - 1];
		System.arraycopy(layers, 0, a, 0, i);
		System.arraycopy(layers, i + 1, a, i, layers.length - i - 1);
		layers = a;
	}

	/** Removes the layer m, if it is here. */
	public void removeLayer(ModelLayer m) {
		if (layers == null) {
			return;
		}
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] == m) {
				removeLayer(i);
				return;
			}
		}
	}

	private static Transform raised(Transform p, long dy) {
		return new Transform(p.x, p.y + dy, p.z);
	}

	/** Adds one layer holding the quads, one colour each. */
	private void addQuads(Transform[][] quads, int[] colours) {
		long[][] v = new long[quads.length * 4][];
		int[][] f = new int[quads.length][];
		for (int q = 0; q < quads.length; q++) {
			for (int k = 0; k < 4; k++) {
				Transform p = quads[q][k];
				v[q * 4 + k] = new long[] { p.x, p.y, p.z };
			}
			f[q] = new int[] { q * 4, q * 4 + 1, q * 4 + 2, q * 4 + 3 };
		}
		ModelLayer m = new ModelLayer(-1);
		m.build(v, f, colours);
		addLayer(m);
	}

	/** A flat band across the road from a to b percent, on this stretch, dy above the road. */
	private static Transform[] band(Segment cur, Segment next, int a, int b, long dy) {
		return new Transform[] { raised(cur.pointAt(a), dy), raised(cur.pointAt(b), dy),
				raised(next.pointAt(b), dy), raised(next.pointAt(a), dy) };
	}

	/** An upright band along the road at pct percent across, from height y0 to y1. */
	private static Transform[] fence(Segment cur, Segment next, int pct, long y0, long y1) {
		Transform a = cur.pointAt(pct);
		Transform b = next.pointAt(pct);
		return new Transform[] { raised(a, y0), raised(b, y0), raised(b, y1), raised(a, y1) };
	}

	/** The pit of a gap node: a sunken surface, with a lighter band in the middle unless light is -1. */
	public void addSurface(Transform nextLeft, Transform nextRight, int colour, int light) {
		Segment next = new Segment(nextLeft, nextRight);
		int mid = light == -1 ? colour : light;
		addQuads(new Transform[][] { band(this, next, 0, 35, -400), band(this, next, 35, 65, -400),
				band(this, next, 65, 100, -400) }, new int[] { colour, mid, colour });
	}

	/** Railings on both road edges: bottom c3, middle c2, top c1. */
	public void addRailing(Transform nextLeft, Transform nextRight, int c1, int c2, int c3) {
		Segment next = new Segment(nextLeft, nextRight);
		addQuads(new Transform[][] { fence(this, next, 0, 0, 100), fence(this, next, 0, 100, 250),
				fence(this, next, 0, 250, 300), fence(this, next, 100, 0, 100), fence(this, next, 100, 100, 250),
				fence(this, next, 100, 250, 300) }, new int[] { c3, c2, c1, c3, c2, c1 });
	}

	/** Edge strips outside both road edges, c1 on the first half of the stretch and c2 on the second. */
	public void addEdge(Transform nextLeft, Transform nextRight, int c1, int c2) {
		Segment next = new Segment(nextLeft, nextRight);
		Segment half = new Segment(new Segment(left, nextLeft).pointAt(50), new Segment(right, nextRight).pointAt(50));
		addQuads(new Transform[][] { band(this, half, -10, 0, 0), band(half, next, -10, 0, 0),
				band(this, half, 100, 110, 0), band(half, next, 100, 110, 0) }, new int[] { c1, c2, c1, c2 });
	}

	/** Four ground bands outside each road edge, width percent of the road wide in all, c1 nearest. */
	public void addCurb(Transform nextLeft, Transform nextRight, int width, int c1, int c2, int c3, int c4) {
		Segment next = new Segment(nextLeft, nextRight);
		int w = width / 4;
		addQuads(new Transform[][] { band(this, next, -w, 0, 0), band(this, next, -2 * w, -w, 0),
				band(this, next, -3 * w, -2 * w, 0), band(this, next, -4 * w, -3 * w, 0),
				band(this, next, 100, 100 + w, 0), band(this, next, 100 + w, 100 + 2 * w, 0),
				band(this, next, 100 + 2 * w, 100 + 3 * w, 0), band(this, next, 100 + 3 * w, 100 + 4 * w, 0) },
				new int[] { c1, c2, c3, c4, c1, c2, c3, c4 });
	}

	/** An arch over the road at this node: two pillars and a beam. */
	public void addArch(Transform nextLeft, Transform nextRight) {
		Transform[][] q = new Transform[3][];
		q[0] = new Transform[] { pointAt(-8), pointAt(0), raised(pointAt(0), 1700), raised(pointAt(-8), 1700) };
		q[1] = new Transform[] { pointAt(100), pointAt(108), raised(pointAt(108), 1700), raised(pointAt(100), 1700) };
		q[2] = new Transform[] { raised(pointAt(-8), 1700), raised(pointAt(108), 1700), raised(pointAt(108), 2000),
				raised(pointAt(-8), 2000) };
		addQuads(q, new int[] { 0x8b5a2b, 0x8b5a2b, 0x6b4226 });
	}

	/** High walls on both road edges: bottom c2, face c1, top c3. */
	public void addWall(Transform nextLeft, Transform nextRight, int c1, int c2, int c3) {
		Segment next = new Segment(nextLeft, nextRight);
		addQuads(new Transform[][] { fence(this, next, 0, 0, 150), fence(this, next, 0, 150, 1000),
				fence(this, next, 0, 1000, 1200), fence(this, next, 100, 0, 150), fence(this, next, 100, 150, 1000),
				fence(this, next, 100, 1000, 1200) }, new int[] { c2, c1, c3, c2, c1, c3 });
	}
}
