package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The race view: a camera at a point with a heading (no pitch, horizon at
 * GameCanvas.centerY). Each frame: clear, addLayer for every object, endFrame
 * (projects), paint (flat ground first, then the rest, far to near).
 */
public final class Camera {
	// nearest depth drawn
	private static final int NEAR = 20;
	// focal length in pixels, from the horizontal field of view
	private static long focal = 120;

	public int angle;
	public Transform position = new Transform();
	// size of the object whose screen size projSize gives
	private int size;

	private ModelLayer[] layers = new ModelLayer[64];
	private int layerCount;

	// the draw list: polygons (owner null) and sprites
	private int entryCount;
	private int[] depth = new int[256];
	private boolean[] ground = new boolean[256];
	private int[] colour = new int[256];
	private int[] vertexCount = new int[256];
	private int[][] xs = new int[256][];
	private int[][] ys = new int[256][];
	private ModelLayer[] owner = new ModelLayer[256];
	private int[] order = new int[256];

	// one polygon in camera space while it is clipped
	private long[] cx = new long[16], cy = new long[16], cd = new long[16];
	private long[] kx = new long[32], ky = new long[32], kd = new long[32];

	public Camera(int size) {
		this.size = size;
	}

	/** Sets the horizontal field of view in degrees. */
	public static void setFov(int degrees) {
		// focal = centerX * cot(fov / 2), so a point on the edge of the view angle lands on the
		// screen edge. With a 90 degree fov, cot 45 = 1 and focal = centerX, for example 120. Odd
		// degrees are halved with truncation.
		focal = (long) GameCanvas.centerX * Trig.cos(degrees / 2) / Trig.sin(degrees / 2);
	}

	public void setHeading(int a) {
		angle = Trig.normalize(a);
	}

	/** Turns to look along the world vector v. */
	public void lookAlong(Transform v) {
		angle = Trig.angleOf(v);
	}

	public void setPosition(Transform p) {
		position.set(p);
	}

	public void clear() {
		layerCount = 0;
	}

	public void addLayer(ModelLayer m) {
		if (layerCount == layers.length) {
			ModelLayer[] a = new ModelLayer[layerCount * 2];
			System.arraycopy(layers, 0, a, 0, layerCount);
			layers = a;
		}
		layers[layerCount++] = m;
	}

	private void grow() {
		int n = depth.length * 2;
		int[] i1 = new int[n];
		System.arraycopy(depth, 0, i1, 0, entryCount);
		depth = i1;
		boolean[] b = new boolean[n];
		System.arraycopy(ground, 0, b, 0, entryCount);
		ground = b;
		i1 = new int[n];
		System.arraycopy(colour, 0, i1, 0, entryCount);
		colour = i1;
		i1 = new int[n];
		System.arraycopy(vertexCount, 0, i1, 0, entryCount);
		vertexCount = i1;
		int[][] a = new int[n][];
		System.arraycopy(xs, 0, a, 0, entryCount);
		xs = a;
		a = new int[n][];
		System.arraycopy(ys, 0, a, 0, entryCount);
		ys = a;
		ModelLayer[] o = new ModelLayer[n];
		System.arraycopy(owner, 0, o, 0, entryCount);
		owner = o;
		// order is not copied, because endFrame rebuilds it only after every entry has been added.
		order = new int[n];
	}

	/** Projects everything added since clear() and sorts it for paint(). */
	public void endFrame() {
		long c = Trig.cos(angle);
		long s = Trig.sin(angle);
		entryCount = 0;
		for (int l = 0; l < layerCount; l++) {
			ModelLayer layer = layers[l];
			int layerDepth = Integer.MAX_VALUE;
			if (layer.origin != null) {
				long dx = layer.origin.x - position.x;
				long dz = layer.origin.z - position.z;
				// The dx, dz offset is rotated into the heading's frame. Trig values carry 16
				// fraction bits, hence >> 16. d is positive in front of the camera.
				long lx = dx * c - dz * s >> 16;
				long d = -(dz * c + dx * s >> 16);
				// Set even when the origin is behind the camera, because it is still this layer's
				// sprite sort key.
				layerDepth = (int) d;
				if (d >= NEAR) {
					layer.projX = GameCanvas.centerX + (int) (lx * focal / d);
					layer.projY = GameCanvas.centerY - (int) ((layer.origin.y - position.y) * focal / d);
					layer.projSize = (int) (size * focal / d);
				} else {
					// An off-screen point and projSize -1 mark an origin that is behind or nearer
					// than NEAR.
					layer.projX = -10000;
					layer.projY = -10000;
					layer.projSize = -1;
				}
			}
			if (layer.parts == null) {
				continue;
			}
			for (int p = 0; p < layer.parts.length; p++) {
				Model m = layer.parts[p];
				if (m == null || m.points == null) {
					continue;
				}
				int n = m.points.length;
				// The scratch arrays only grow. Clipping adds at most one point per edge, so 2n is
				// room enough.
				if (n > cx.length) {
					cx = new long[n];
					cy = new long[n];
					cd = new long[n];
					kx = new long[n * 2];
					ky = new long[n * 2];
					kd = new long[n * 2];
				}
				boolean flat = true;
				long sum = 0;
				for (int i = 0; i < n; i++) {
					Transform t = m.points[i];
					long dx = t.x - position.x;
					long dz = t.z - position.z;
					cx[i] = dx * c - dz * s >> 16;
					cy[i] = t.y - position.y;
					cd[i] = -(dz * c + dx * s >> 16);
					sum += cd[i];
					// The face counts as ground only if no point is above height 0. Ground is
					// painted before everything else.
					if (t.y > 0) {
						flat = false;
					}
				}
				// The sort key is the mean camera depth of the points. A part with no points gets
				// 0.
				int key = n > 0 ? (int) (sum / n) : 0;
				// A negative colour draws no polygon, and the part may still add a sprite entry.
				if (m.colour >= 0 && n >= 3) {
					// clip against the near plane
					int k = 0;
					for (int i = 0; i < n; i++) {
						int j = i + 1 == n ? 0 : i + 1;
						boolean inI = cd[i] >= NEAR;
						boolean inJ = cd[j] >= NEAR;
						if (inI) {
							kx[k] = cx[i];
							ky[k] = cy[i];
							kd[k] = cd[i];
							k++;
						}
						// The edge crosses the near plane, so the point where depth equals NEAR is
						// added. With cd[i] = 10 and cd[j] = 30, num / den = 10 / 20 gives the
						// midpoint. den is never 0 here, because one end is in and one is out.
						if (inI != inJ) {
							long num = NEAR - cd[i];
							long den = cd[j] - cd[i];
							kx[k] = cx[i] + (cx[j] - cx[i]) * num / den;
							ky[k] = cy[i] + (cy[j] - cy[i]) * num / den;
							kd[k] = NEAR;
							k++;
						}
					}
					// Fewer than 3 points means the face is wholly too near or behind, and nothing
					// is drawn.
					if (k >= 3) {
						if (entryCount == depth.length) {
							grow();
						}
						int e = entryCount++;
						int[] px = new int[k];
						int[] py = new int[k];
						for (int i = 0; i < k; i++) {
							px[i] = GameCanvas.centerX + (int) (kx[i] * focal / kd[i]);
							py[i] = GameCanvas.centerY - (int) (ky[i] * focal / kd[i]);
						}
						depth[e] = key;
						ground[e] = flat;
						colour[e] = m.colour;
						vertexCount[e] = k;
						xs[e] = px;
						ys[e] = py;
						owner[e] = null;
					}
				}
				if (m.owner != null) {
					if (entryCount == depth.length) {
						grow();
					}
					int e = entryCount++;
					// A sprite owned by this layer sorts at the layer origin's depth. Otherwise it
					// sorts at the part's mean depth.
					depth[e] = m.owner == layer && layer.origin != null ? layerDepth : key;
					ground[e] = false;
					owner[e] = m.owner;
					xs[e] = null;
					ys[e] = null;
				}
			}
		}
		// flat ground first, then the rest; each far to near (stable)
		for (int i = 0; i < entryCount; i++) {
			int e = i;
			int j = i - 1;
			while (j >= 0 && before(e, order[j])) {
				order[j + 1] = order[j];
				j--;
			}
			order[j + 1] = e;
		}
	}

	// whether entry a is painted before entry b
	private boolean before(int a, int b) {
		if (ground[a] != ground[b]) {
			return ground[a];
		}
		// A larger depth is farther away, so it is painted first.
		return depth[a] > depth[b];
	}

	public void paint(Graphics g) {
		for (int i = 0; i < entryCount; i++) {
			int e = order[i];
			if (owner[e] != null) {
				owner[e].draw(g);
				continue;
			}
			int[] px = xs[e];
			int[] py = ys[e];
			g.setColor(colour[e]);
			// Fan from point 0. This is right for convex faces, and clipping a convex face against
			// one plane keeps it convex.
			for (int k = 1; k + 1 < vertexCount[e]; k++) {
				g.fillTriangle(px[0], py[0], px[k], py[k], px[k + 1], py[k + 1]);
			}
		}
	}

	/**
	 * Arrays are dropped, so this Camera cannot be used again after this call.
	 */
	public void release() {
		layers = null;
		layerCount = 0;
		entryCount = 0;
		xs = null;
		ys = null;
		owner = null;
		position = null;
	}
}
