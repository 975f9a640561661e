/*
 * Holds one 3D object as an array of Model parts. setOrigin stores a Transform built from the
 * given position, plus per-axis scales and a yaw. build then makes one part per face index list,
 * filling its points from the vertex table; only if setOrigin was called first does it scale,
 * rotate and translate each point, in that order. release nulls every point and part.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ModelLayer {
	public int type;
	public Transform origin;
	public int scaleX;
	public int scaleZ;
	public int scaleY;
	public int yaw;
	public Model[] parts;
	public int hiddenTimer = 0;
	public int projX;
	public int projY;
	public int projSize;

	public ModelLayer(int type) {
		this.type = type;
	}

	public final void setOrigin(Transform position, int sx, int sz, int sy,
			int angle) {
		origin = new Transform(position);
		scaleX = sx;
		scaleZ = sz;
		scaleY = sy;
		yaw = angle;
	}

	/**
	 * colors needs at least as many entries as faces, and every index in faces must be a valid row
	 * of vertices.
	 */
	public final void build(long[][] vertices, int[][] faces, int[] colors) {
		parts = new Model[faces.length];

		for (int i = 0; i < parts.length; i++) {
			parts[i] = new Model(faces[i].length, type, colors[i]);
			for (int j = 0; j < (parts[i]).points.length; j++) {
				int idx = faces[i][j];
				parts[i].points[j].set(vertices[idx][0], vertices[idx][1],
						vertices[idx][2]);
				if (origin != null) {
					parts[i].points[j].scale(scaleX, scaleY, scaleZ);
					parts[i].points[j].rotate(yaw);
					parts[i].points[j].translate(origin);
				}
			}
		}
	}

	public void draw(Graphics g) {
	}

	public void release() {
		origin = null;
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				Model child = parts[i];
				if (child.points != null) {
					for (int j = 0; j < child.points.length; j++) {
						child.points[j] = null;
					}
					child.points = null;
				}
				parts[i] = null;
			}
			parts = null;
		}
	}
}
