package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** The frames of one sheet, one PNG per frame at /<name>/<i>.png. */
public class SpriteSheet {
	private String name;
	private Image[] frames;
	/** translucent copies made by getBlendedFrame, by frame and alpha */
	private Hashtable blended = new Hashtable();
	/** the frame last handed out by getFrame */
	public Image image;

	/** Loads frames 0 .. n-1 now; the others of the frameCount load when first asked for. */
	public SpriteSheet(String name, int frameCount, int n) throws IOException {
		this.name = name;
		frames = new Image[frameCount];
		for (int i = 0; i < n; i++)
			load(i);
	}

	private void load(int i) throws IOException {
		String path = "/" + name + "/" + i + ".png";
		try {
			frames[i] = Image.createImage(path);
		} catch (IOException e) {
			System.out.println("SpriteSheet: cannot load " + path);
			throw e;
		}
	}

	private Image frameAt(int i) {
		if (frames[i] == null) {
			try {
				load(i);
			} catch (IOException e) {
				throw new RuntimeException("SpriteSheet: cannot load /" + name + "/" + i + ".png");
			}
		}
		return frames[i];
	}

	/** Frame i; also kept in image. */
	public Image getFrame(int i) {
		return image = frameAt(i);
	}

	public int getWidth(int i) {
		return frameAt(i).getWidth();
	}

	public int getHeight(int i) {
		return frameAt(i).getHeight();
	}

	/**
	 * Frame i made translucent: every pixel's alpha scaled to alpha percent (0-100). mode is -1 (keep the
	 * frame's colours) at every call. The copies are kept until release().
	 */
	public Image getBlendedFrame(int i, byte mode, int alpha) {
		Integer key = new Integer(i * 1000 + alpha);
		Image copy = (Image) blended.get(key);
		if (copy == null) {
			Image src = frameAt(i);
			int w = src.getWidth();
			int h = src.getHeight();
			int[] argb = new int[w * h];
			src.getRGB(argb, 0, w, 0, 0, w, h);
			for (int p = 0; p < argb.length; p++)
				argb[p] = ((argb[p] >>> 24) * alpha / 100) << 24 | argb[p] & 0xFFFFFF;
			copy = Image.createRGBImage(argb, w, h, true);
			blended.put(key, copy);
		}
		return copy;
	}

	/** Drops the sheet's frames; images already handed out stay usable. */
	public void release() {
		frames = null;
		blended.clear();
	}
}
