package unnamed;

import javax.microedition.lcdui.Graphics;

public class ModelLayer {
	public int type;
	public ImageBank origin;
	public int originX;
	public int originY;
	public int scaleX;
	public int layer;
	public Model[] parts;
	public int current = 0;
	public int count;
	public int extra;
	public int extra2;

	public ModelLayer(int type) {
		this.type = type;
	}

	public final void setOrigin(ImageBank bank, int xx, int yy, int sx,
			int layerIdx) {
		origin = new ImageBank(bank);
		originX = xx;
		originY = yy;
		scaleX = sx;
		layer = layerIdx;
	}

	public final void build(long[][] colors, int[][] colorIdx, int[] extraInfo) {
		parts = new Model[colorIdx.length];

		for (int i = 0; i < parts.length; i++) {
			parts[i] = new Model(colorIdx[i].length, type, extraInfo[i]);
			for (int j = 0; j < (parts[i]).items.length; j++) {
				int idx = colorIdx[i][j];
				parts[i].items[j].setValues(colors[idx][0], colors[idx][1],
						colors[idx][2]);
				if (origin != null) {
					parts[i].items[j].setOrigin(originX, scaleX, originY);
					parts[i].items[j].setLayer(layer);
					parts[i].items[j].setBank(origin);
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
				if (child.items != null) {
					for (int j = 0; j < child.items.length; j++) {
						child.items[j] = null;
					}
					child.items = null;
				}
				parts[i] = null;
			}
			parts = null;
		}
	}
}
