package unnamed;

import javax.microedition.lcdui.Graphics;

public class ModelLayer {
	public int type;
	public Transform origin;
	public int originX;
	public int originY;
	public int scaleX;
	public int yaw;
	public Model[] parts;
	public int hiddenTimer = 0;
	public int projX;
	public int projY;
	public int projSize;

	public ModelLayer(int type) {
		this.type = type;
	}

	public final void setOrigin(Transform bank, int xx, int yy, int sx,
			int layerIdx) {
		origin = new Transform(bank);
		originX = xx;
		originY = yy;
		scaleX = sx;
		yaw = layerIdx;
	}

	public final void build(long[][] colors, int[][] colorIdx, int[] extraInfo) {
		parts = new Model[colorIdx.length];

		for (int i = 0; i < parts.length; i++) {
			parts[i] = new Model(colorIdx[i].length, type, extraInfo[i]);
			for (int j = 0; j < (parts[i]).points.length; j++) {
				int idx = colorIdx[i][j];
				parts[i].points[j].set(colors[idx][0], colors[idx][1],
						colors[idx][2]);
				if (origin != null) {
					parts[i].points[j].scale(originX, scaleX, originY);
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
