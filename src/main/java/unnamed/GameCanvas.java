/*
 * Runs the whole program on one full-screen canvas. A thread started by the constructor ticks
 * every 50 ms: it turns key events into bit masks, then either waits for the resume key while
 * paused or lets CarUpgradeScreen update, and finally repaints synchronously. Key handlers on the
 * UI thread only OR bits into pending masks under the canvas lock. Each tick moves those bits into
 * keysJustPressed and keysDown, which the static wasPressed and isDown read. Static helpers here
 * also run the intro and exit screens, save one byte array to a record store, pack big-endian ints
 * and draw random numbers, and all state is static and shared with the screen classes.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import st.STA;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Owning MIDlet, set by the constructor; the exit screen calls exitApp and platformRequest on
	 * it.
	 */
	public static STA platform;
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Small plain system font used for all text here; fontHeight also sizes the soft-key boxes of
	 * the exit screen.
	 */
	public static final int fontHeight = GameCanvas.font.getHeight();

	static {
		// Result unused; only the font is queried.
		font.stringWidth("宽");
	}

	/**
	 * Logical screen size, fixed at 240 x 320 by the constructor whatever the real canvas size;
	 * the centre and offsets are derived from it.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static int offsetX;
	public static int offsetY;
	private boolean firstShow = true;
	/**
	 * Scene id, -1 until the first changeScene; sceneTimer and cursor are zeroed whenever it
	 * changes.
	 */
	public static int currentScene = -1;
	public static int sceneTimer = 0;
	public static int cursor = 0;
	/**
	 * Pause screen text: the first entry is drawn centred, the second at the bottom-left corner.
	 */
	private static final String[] pauseLabels = { "游戏暂停",
			"继续游戏" };
	private static boolean running = true;
	private static boolean paused = false;
	/**
	 * Counts passes of run(), reset to 0 on reaching Integer.MAX_VALUE so it never goes negative.
	 */
	public static int tickCount = 0;
	private int frameTime = 0;
	/**
	 * Base for the loop's millisecond clock; showNotify moves it forward by the time the canvas
	 * was hidden.
	 */
	private long startTime = 0L;
	private long hideTime = 0L;
	/**
	 * Bits of keys first pressed in the current tick; keysDown holds keys still held, while
	 * keyPressMask and keyReleaseMask collect events until the next tick.
	 */
	public static int keysJustPressed = 0;
	private static int keysDown = 0;
	private static int keyPressMask = 0;
	private static int keyReleaseMask = 0;
	public static final Random random = new Random();
	private static Image backgroundImage = null;
	private static Image[] logoImages;
	private static Image gameLogo;
	private static Image soundAskImage;
	private static Image logo51Image = null;
	private static Image logo52Image = null;
	/**
	 * Intro phases run in order: splash, then sound question, then logo animation; each flag is
	 * cleared once its phase ends.
	 */
	private static boolean introPlaying = true;
	private static boolean splashActive = true;
	private static boolean soundAskActive = true;
	private static long lastAnimTime = 0L;
	/**
	 * Milliseconds per animation step; its value is read when ANIM_TABLE is built, so changing it
	 * later does not change the table's delays.
	 */
	private static int animDelay = 70;
	/**
	 * Frame index of the narrow-screen intro (0..2); animStep is the current ANIM_TABLE row.
	 */
	private static int logoFrame = 0;
	private static int animStep = 0;
	/**
	 * X centres of the three logo slots in the wide-screen animation.
	 */
	private static final int[] logoX = { 69, 121, 173 };
	private static final int[] logoOffsets = { 16, 14, 5, 1, -3, -2, 2 };
	private static final int[] logoSizes = { 18, 15, -2, 0 };
	/**
	 * One row per animation step: three (code, value) pairs, one per slot, then the step's delay
	 * in ms at index 6; the eighth entry of some rows is not read here. Code -1 leaves a slot
	 * empty, 0..4 draw that logoImages entry (3 and 4 are moved to logoX[0] and logoX[2]), and 5
	 * picks an image by the value. The value is read only for code 5, so the logoOffsets entries
	 * in rows are never read by drawIntro.
	 */
	private static final int[][] ANIM_TABLE = {
			new int[] { 2, logoOffsets[6], 0, logoOffsets[6],
					1, logoOffsets[6], 500 },
			new int[] { 2, logoOffsets[2], 0, logoOffsets[2],
					1, logoOffsets[2], animDelay },
			new int[] { 2, logoOffsets[1], 0, logoOffsets[1],
					1, logoOffsets[1], animDelay },
			new int[] { 2, logoOffsets[0], 0, logoOffsets[0],
					1, logoOffsets[0], animDelay, 2 },
			new int[] { -1, logoSizes[0], -1, logoSizes[0],
					-1, logoSizes[0], animDelay },
			new int[] { -1, logoSizes[0], 5, logoSizes[0],
					-1, logoSizes[0], animDelay },
			new int[] { -1, logoSizes[0], 5, logoSizes[1],
					-1, logoSizes[0], animDelay },
			new int[] { -1, logoSizes[0], 5, logoSizes[2],
					-1, logoSizes[0], animDelay },
			new int[] { -1, logoSizes[0], 5, logoSizes[3],
					-1, logoSizes[0], animDelay },
			new int[] { -1, logoSizes[0], 5, logoSizes[0],
					-1, logoSizes[0], animDelay },
			new int[] { -1, logoSizes[0], 5, logoSizes[1],
					5, logoSizes[0], animDelay, 1 },
			new int[] { -1, logoSizes[0], 5, logoSizes[2],
					5, logoSizes[1], animDelay },
			new int[] { 5, logoSizes[0], 5, logoSizes[3],
					5, logoSizes[2], animDelay },
			new int[] { 5, logoSizes[1], 5, logoSizes[0],
					5, logoSizes[3], animDelay },
			new int[] { 5, logoSizes[2], 5, logoSizes[1],
					5, logoSizes[0], animDelay },
			new int[] { 5, logoSizes[3], 5, logoSizes[2],
					5, logoSizes[1], animDelay },
			new int[] { 5, logoSizes[0], 5, logoSizes[3],
					5, logoSizes[2], animDelay },
			new int[] { 5, logoSizes[1], 5, logoSizes[0],
					5, logoSizes[3], animDelay },
			new int[] { 5, logoSizes[2], 2, logoOffsets[0],
					5, logoSizes[0], animDelay },
			new int[] { 5, logoSizes[3], 2, logoOffsets[1],
					5, logoSizes[1], animDelay },
			new int[] { 5, logoSizes[0], 2, logoOffsets[2],
					5, logoSizes[2], animDelay },
			new int[] { 5, logoSizes[1], 2, logoOffsets[3],
					5, logoSizes[3], animDelay },
			new int[] { 5, logoSizes[2], 2, logoOffsets[4],
					5, logoSizes[0], animDelay },
			new int[] { 5, logoSizes[3], 2, logoOffsets[5],
					5, logoSizes[1], animDelay },
			new int[] { 3, logoOffsets[0], 2, logoOffsets[6],
					5, logoSizes[2], animDelay },
			new int[] { 3, logoOffsets[1], 2, logoOffsets[6],
					5, logoSizes[3], animDelay },
			new int[] { 3, logoOffsets[2], 2, logoOffsets[6],
					5, logoSizes[0], animDelay },
			new int[] { 3, logoOffsets[3], 2, logoOffsets[6],
					5, logoSizes[1], animDelay },
			new int[] { 3, logoOffsets[4], 2, logoOffsets[6],
					5, logoSizes[2], animDelay },
			new int[] { 3, logoOffsets[5], 2, logoOffsets[6],
					5, logoSizes[3], animDelay },
			new int[] { 4, logoOffsets[0], 2, logoOffsets[6],
					3, logoOffsets[6], animDelay },
			new int[] { 4, logoOffsets[1], 2, logoOffsets[6],
					3, logoOffsets[6], animDelay },
			new int[] { 4, logoOffsets[2], 2, logoOffsets[6],
					3, logoOffsets[6], animDelay },
			new int[] { 4, logoOffsets[6], 2, logoOffsets[6],
					3, logoOffsets[6], 1000 } };
	private static Image moreGamesImage = null;
	/**
	 * True once the exit screen has moved to the more-games page; moreGamesImage is loaded lazily
	 * for that page.
	 */
	private static boolean moreGamesMode = false;

	/**
	 * Fixes the logical size before loading screen images and starting the loop, since the loop's
	 * first tick may use them. With 240 x 320 the centre is (120, 160) and both offsets are (240 -
	 * 240) >> 1 = 0; the subtraction binds before the shift.
	 */
	public GameCanvas(STA midlet) {
		GameCanvas.platform = midlet;
		this.setFullScreenMode(true);
		screenWidth = 240;
		screenHeight = 320;
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		offsetX = screenWidth - 240 >> 1;
		offsetY = screenHeight - 320 >> 1;
		CarUpgradeScreen.loadImages();
		new Thread(this).start();
	}

	/**
	 * Order matters: the old scene is left while currentScene still names it, held keys are
	 * cleared so a press does not carry over, and the new scene is entered only after
	 * currentScene, sceneTimer and cursor are set.
	 */
	public static void changeScene(int scene) {
		CarUpgradeScreen.leaveScene();
		clearInput();
		currentScene = scene;
		sceneTimer = 0;
		cursor = 0;
		CarUpgradeScreen.enterState();
		CarUpgradeScreen.updateMusicMode();
		SoundPlayer.resume();
	}

	/**
	 * While paused, only the pause text is drawn on a cleared screen; otherwise the current screen
	 * paints itself.
	 */
	protected final void paint(Graphics g) {
		if (paused) {
			Painter.clearScreen(g, 0);
			g.setFont(font);
			g.setColor(16777215);
			g.drawString(pauseLabels[0], centerX, centerY, 17);
			g.drawString(pauseLabels[1], 2, screenHeight - 2, 36);
		} else {
			CarUpgradeScreen.paintState(g);
		}
	}

	public final void run() {
		while (running) {
			// Millisecond time of the tick's start, measured from startTime so a hidden period is
			// not counted.
			int tickStart = (int) (System.currentTimeMillis() - startTime);
			if (++tickCount >= Integer.MAX_VALUE) {
				tickCount = 0;
			}

			// Snapshot taken under the same lock as keyPressed and keyReleased. A key pressed and
			// released within one tick still shows in keysJustPressed, but because the release is
			// applied after the press, it does not show in keysDown.
			synchronized (this) {
				keysJustPressed = keyPressMask;
				keysDown |= keyPressMask;
				keysDown &= ~keyReleaseMask;
				keyPressMask = 0;
				keyReleaseMask = 0;
			}

			// While paused no scene updates run; only the key with mask 32768 resumes play and
			// sound.
			if (paused) {
				if (wasPressed(32768)) {
					paused = false;
					SoundPlayer.resume();
				}
			} else {
				CarUpgradeScreen.update();
			}

			frameTime = (int) (System.currentTimeMillis() - startTime);
			// Keeps each tick at least 50 ms long: if the work took 12 ms the thread sleeps 38 ms,
			// and at 50 ms or more it only yields.
			int elapsed = frameTime - tickStart;
			if (elapsed < 50) {
				try {
					Thread.sleep(50 - elapsed);
				} catch (InterruptedException e) {
				}
			} else {
				Thread.yield();
			}

			// serviceRepaints blocks until paint has finished, so drawing does not overlap the
			// next update in this loop.
			repaint();
			serviceRepaints();
			if (System.currentTimeMillis() - tickStart - startTime > 1000L) {
			}
		}
	}

	/**
	 * Skipped on the first show because there is no hidden period to cover until hideNotify has
	 * run once.
	 */
	public final void showNotify() {
		if (!firstShow) {
			startTime += System.currentTimeMillis() - hideTime;
		}
	}

	/**
	 * Pauses the game and sound each time the canvas is hidden and records when, for showNotify.
	 */
	public final void hideNotify() {
		if (firstShow) {
			firstShow = false;
		}
		paused = true;
		hideTime = System.currentTimeMillis();
		SoundPlayer.pause();
	}

	/**
	 * Runs on the UI thread and only records the key; the loop applies it on its next tick.
	 */
	protected final synchronized void keyPressed(int key) {
		keyPressMask |= keyToMask(key);
	}

	protected final synchronized void keyReleased(int key) {
		keyReleaseMask |= keyToMask(key);
	}

	protected final void keyRepeated(int key) {
	}

	/**
	 * Drops all pending and held keys at once, so nothing pressed before a scene change counts
	 * after it.
	 */
	public static void clearInput() {
		keysJustPressed = 0;
		keysDown = 0;
		keyPressMask = 0;
		keyReleaseMask = 0;
	}

	/**
	 * True if any key in the mask was first pressed this tick; masks may be ORed together to test
	 * several keys.
	 */
	public static boolean wasPressed(int mask) {
		if ((keysJustPressed & mask) != 0) {
			return true;
		}
		return false;
	}

	public static boolean isDown(int mask) {
		if ((keysDown & mask) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Maps a key code to one bit: 48..57 (Canvas.KEY_NUM0..KEY_NUM9) to 1..512, -1..-7 to
	 * 1024..65536, 42 and 35 (KEY_STAR, KEY_POUND) to 262144 and 524288, and 10 and 11 to the next
	 * two bits. Any other code gives 0 and is ignored. Example: key 53 gives 32.
	 */
	private static int keyToMask(int key) {
		switch (key) {
		case -7:
			return 65536;
		case -6:
			return 32768;
		case -5:
			return 16384;
		case -4:
			return 8192;
		case -3:
			return 4096;
		case -2:
			return 2048;
		case -1:
			return 1024;
		case 48:
			return 1;
		case 49:
			return 2;
		case 50:
			return 4;
		case 51:
			return 8;
		case 52:
			return 16;
		case 53:
			return 32;
		case 54:
			return 64;
		case 55:
			return 128;
		case 56:
			return 256;
		case 57:
			return 512;
		case 35:
			return 524288;
		case 42:
			return 262144;
		case 10:
			return 1048576;
		case 11:
			return 2097152;
		default:
			return 0;
		}
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void pointerDragged(int x, int y) {
	}

	protected final void sizeChanged(int w, int h) {
	}

	/**
	 * Reads the whole store back as one array by concatenating records 1..n in order; this relies
	 * on saveData recreating the store so that record ids run from 1 without gaps. An empty store
	 * gives a zero-length array, while a missing store or any error gives null.
	 */
	public static byte[] loadSaveData(int slot) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(String.valueOf(0), false);
			int numRecords = rs.getNumRecords();
			int totalSize = 0;

			for (int i = 1; i <= numRecords; i++) {
				totalSize += rs.getRecordSize(i);
			}

			byte[] buffer = new byte[totalSize];
			int offset = 0;
			for (int i = 1; i <= numRecords; i++) {
				offset += rs.getRecord(i, buffer, offset);
			}

			return buffer;
		} catch (Throwable t) {
			return null;
		} finally {
			// Errors while closing are swallowed so they cannot replace the returned value.
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Replaces the saved data: the old store is deleted first so new records are numbered from 1
	 * again. Null data only deletes the store and still returns true. If a step fails after
	 * deletion, the old data is gone and false is returned.
	 */
	public static boolean saveData(int slot, byte[] data) {
		RecordStore rs = null;
		String storeName = String.valueOf(0);
		boolean success = false;
		try {
			String[] existing = RecordStore.listRecordStores();
			if (existing != null) {
				for (int i = 0; i < existing.length; i++) {
					if (storeName.equals(existing[i])) {
						RecordStore.deleteRecordStore(storeName);
						break;
					}
				}
			}

			if (data != null) {
				rs = RecordStore.openRecordStore(storeName, true);
				// Writes in records of at most 786432 bytes. Example: 1,000,000 bytes gives
				// (1,000,000 + 786,431) / 786,432 = 2 records, of 786,432 and 213,568 bytes; an
				// empty array creates an empty store.
				int chunkSize = 786432;
				int numChunks = (data.length + chunkSize - 1) / chunkSize;
				int srcOffset = 0;
				for (int i = 1; i <= numChunks; i++) {
					int len = data.length - srcOffset;
					if (len > chunkSize) {
						len = chunkSize;
					}
					rs.addRecord(data, srcOffset, len);
					srcOffset += len;
				}
			}

			success = true;
		} catch (Throwable t) {
			success = false;
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Throwable t) {
			}
		}
		return success;
	}

	/**
	 * Stores value big-endian at offset and returns the offset just past it; 0x01020304 becomes
	 * bytes 1, 2, 3, 4.
	 */
	public static int writeInt(int value, byte[] data, int offset) {
		data[offset++] = (byte) (value >>> 24);
		data[offset++] = (byte) (value >> 16);
		data[offset++] = (byte) (value >> 8);
		data[offset++] = (byte) value;
		return offset;
	}

	/**
	 * Inverse of writeInt. Masking with 255 stops negative bytes from sign-extending, so byte -1
	 * contributes 255; the four parts cover separate bits, so adding them equals ORing them.
	 */
	public static int readInt(byte[] data, int offset) {
		return ((data[offset + 0] & 255) << 24)
				+ ((data[offset + 1] & 255) << 16)
				+ ((data[offset + 2] & 255) << 8)
				+ (data[offset + 3] & 255);
	}

	/**
	 * Returns a value in [min, max], both ends included, in whichever order the bounds are given.
	 * Clearing the sign bit keeps the remainder non-negative: randomRange(3, 5) gives 3 plus r %
	 * 3, so 3, 4 or 5.
	 */
	public static final int randomRange(int min, int max) {
		if (max == min) {
			return min;
		}
		if (max < min) {
			int tmp = min;
			min = max;
			max = tmp;
		}

		return min + (random.nextInt() & Integer.MAX_VALUE) % (max - min + 1);
	}

	/**
	 * Value in 0..max-1; a zero or negative bound gives 0.
	 */
	public static final int randomBelow(int max) {
		if (max <= 0) {
			return 0;
		}
		return Math.abs(random.nextInt()) % max;
	}

	/**
	 * Drops the intro images so they can be collected and releases the sound player. It expects
	 * logoImages to be allocated, which loadIntroImages does unless loading fails before that
	 * point.
	 */
	public static void releaseIntroImages() {
		gameLogo = null;
		soundAskImage = null;
		backgroundImage = null;

		for (int i = 0; i < logoImages.length; i++) {
			logoImages[i] = null;
		}
		logoImages = null;

		logo51Image = null;
		logo52Image = null;
		SoundPlayer.release();
	}

	/**
	 * Wide screens load a background, logo0..logo5 and the logo51 and logo52 variants used by the
	 * animation; narrow screens load only logo2..logo4 into slots 0..2. Any loading error ends the
	 * method silently, leaving the later images null.
	 */
	public static void loadIntroImages() {
		try {
			gameLogo = Image.createImage("/logo/gameLogo.png");
			soundAskImage = Image.createImage("/logo/soundAsk.png");
			if (screenWidth > 128) {
				backgroundImage = Image.createImage("/logo/bg.png");
				logoImages = new Image[6];
				for (int i = 0; i < 6; i++) {
					logoImages[i] = Image.createImage("/logo/logo" + i + ".png");
				}
				logo51Image = Image.createImage("/logo/logo51.png");
				logo52Image = Image.createImage("/logo/logo52.png");
			} else {
				logoImages = new Image[3];
				for (int i = 0; i < 3; i++) {
					logoImages[i] = Image.createImage("/logo/logo" + (i + 2)
							+ ".png");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draws whichever intro phase is active, checked in the same order updateIntro advances them;
	 * after the animation it only clears the screen.
	 */
	public static void drawIntro(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		if (splashActive) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(gameLogo, 0, 0, 20);
		} else if (soundAskActive) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(gameLogo, 0, 0, 20);
			g.drawImage(soundAskImage, 0, screenHeight, 36);
		} else if (introPlaying) {
			if (screenWidth > 128) {
				g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
				g.setColor(0);
				g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
				g.drawImage(backgroundImage, 0, 0, 0);
				for (int i = 0; i < 3; i++) {
					if (ANIM_TABLE[animStep][i << 1] != -1) {
						int x = logoX[i];
						int y = 0;
						if (ANIM_TABLE[animStep][i << 1] == 3) {
							x = logoX[0];
						} else if (ANIM_TABLE[animStep][i << 1] == 4) {
							x = logoX[2];
						}

						// Code 5 picks the image by the slot's value: logoSizes[0] draws logo51
						// shifted by offsets[i], logoSizes[1] draws logoImages[5], logoSizes[2]
						// draws logo52, and logoSizes[3] draws nothing. At the fixed width 240
						// centerY is 160, so y is 154, 154 and 155.
						if (ANIM_TABLE[animStep][i << 1] == 5) {
							int[] offsets = { 0, -1, -1 };
							if (ANIM_TABLE[animStep][(i << 1) + 1] == logoSizes[0]) {
								y = screenWidth == 176 ? 103
										: (screenWidth != 240 && screenWidth != 320) ? (centerY - 1)
												: (centerY - 6);
								g.drawImage(logo51Image, x + offsets[i], y, 3);
							} else if (ANIM_TABLE[animStep][(i << 1) + 1] == logoSizes[1]) {
								y = screenWidth == 176 ? 98
										: (screenWidth != 240 && screenWidth != 320) ? (centerY - 6)
												: (centerY - 6);
								g.drawImage(
										logoImages[ANIM_TABLE[animStep][i << 1]],
										x, y, 3);
							} else if (ANIM_TABLE[animStep][(i << 1) + 1] == logoSizes[2]) {
								y = screenWidth == 176 ? 102
										: (screenWidth != 240 && screenWidth != 320) ? (centerY - 2)
												: (centerY - 5);
								g.drawImage(logo52Image, x + offsets[i], y, 3);
							}
						} else {
							// Example: the row with codes 4, 2 and 3 draws logoImages[4] at x 173,
							// logoImages[2] at 121 and logoImages[3] at 69, each centred at y 154
							// on a 240-wide screen.
							y = screenWidth == 176 ? 98 : (centerY - 6);
							g.drawImage(logoImages[ANIM_TABLE[animStep][i << 1]],
									x, y, 3);
						}
					}
				}
			} else {
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(logoImages[logoFrame], centerX,
						centerY, 3);
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		}
	}

	/**
	 * Advances the intro one step per call and blocks the calling thread while it waits: 2 s on
	 * the splash, one ANIM_TABLE delay per wide-screen step and 2 s per narrow-screen frame.
	 */
	public static void updateIntro() {
		try {
			if (splashActive) {
				Thread.sleep(2000L);
				splashActive = false;
			} else if (soundAskActive) {
				// The two answers store different option flag sets (15 or 12) in CarUpgradeScreen
				// and end the question.
				if (wasPressed(32768)) {
					CarUpgradeScreen.optionFlags = 15;
					soundAskActive = false;
				}
				if (wasPressed(65536)) {
					CarUpgradeScreen.optionFlags = 12;
					soundAskActive = false;
				}
			} else if (introPlaying) {
				if (screenWidth > 128) {
					if (animStep == 0) {
						// Starts the intro sound on the first step only.
						SoundPlayer.play(0);
					}
					Thread.sleep(ANIM_TABLE[animStep][6]);
					animStep++;
					// Also keeps successive steps at least animDelay ms apart, measured from the
					// end of the previous call.
					if (lastAnimTime != 0L) {
						long elapsed = System.currentTimeMillis()
								- lastAnimTime;
						if (elapsed < animDelay) {
							Thread.sleep(animDelay - elapsed);
						}
					}
					lastAnimTime = System.currentTimeMillis();
					// The animation ends in the same call that moves past the last row, so the
					// next draw sees introPlaying false rather than an out-of-range row.
					if (animStep >= ANIM_TABLE.length) {
						introPlaying = false;
					}
				} else {
					Thread.sleep(2000L);
					if (++logoFrame >= 3) {
						introPlaying = false;
					}
				}
			} else {
				// Once every phase is over, each call switches to scene 1.
				changeScene(1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draws one of two exit pages, each with coloured boxes behind its two bottom soft-key labels.
	 * On the first page the boxes are twice one character wide and centred on their labels, green
	 * on the left and red on the right. On the second page they are as wide as the left label,
	 * with the colours swapped.
	 */
	public static void drawExitDialog(Graphics g) {
		if (!moreGamesMode) {
			int worldstr = font.stringWidth("是");
			g.setColor(0);
			g.setFont(font);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(65280);
			g.fillRect(0, screenHeight - fontHeight, worldstr << 1, fontHeight);
			g.setColor(16711680);
			g.fillRect(screenWidth - (worldstr << 1), screenHeight
					- fontHeight, worldstr << 1, fontHeight);
			g.setColor(16777215);
			g.drawString("确认退出", centerX, centerY
					- fontHeight / 2, 17);
			g.drawString("是", worldstr, screenHeight, 33);
			g.drawString("否", screenWidth - worldstr, screenHeight, 33);
		} else {
			int startGamestr = font.stringWidth("确认");
			g.setColor(0);
			g.setFont(font);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (moreGamesImage != null) {
				g.drawImage(moreGamesImage, 0, 0, 0);
			}
			g.setColor(16711680);
			g.fillRect(0, screenHeight - fontHeight, startGamestr, fontHeight);
			g.setColor(65280);
			g.fillRect(screenWidth - startGamestr, screenHeight - fontHeight,
					startGamestr, fontHeight);
			g.setColor(16777215);
			g.drawString("更多精彩游戏", centerX, centerY
					- fontHeight * 3 / 2, 17);
			g.drawString("尽在游戏频道", centerX, centerY
					- fontHeight / 2, 17);
			g.drawString("wap.portal.example", centerX, centerY
					+ fontHeight / 2, 17);
			g.drawString("确认", 0, screenHeight, 36);
			g.drawString("退出", screenWidth, screenHeight, 40);
		}
	}

	/**
	 * On the first page, the key with mask 32768 opens the more-games page and 65536 frees that
	 * page's image and goes to scene 3. On the more-games page, 32768 opens the homepage and 65536
	 * exits.
	 */
	public static void updateExitDialog() {
		if (!moreGamesMode) {
			if (wasPressed(32768)) {
				showMoreGames();
			}

			if (wasPressed(65536)) {
				moreGamesImage = null;
				changeScene(3);
			}
		} else {
			if (wasPressed(32768)) {
				openHomepage();
			}
			if (wasPressed(65536)) {
				platform.exitApp();
			}
		}
	}

	/** Turns the exit scene into the "more games" page (the exit dialog's "yes", the main menu's item). */
	public static void showMoreGames() {
		moreGamesMode = true;
		if (moreGamesImage == null) {
			try {
				moreGamesImage = Image.createImage("/logo/last.png");
			} catch (Exception e) {
				moreGamesImage = null;
			}
		}
	}

	/**
	 * The app exits whether or not the platform request throws.
	 */
	public static void openHomepage() {
		try {
			platform.platformRequest("http://portal.example");
			platform.exitApp();
		} catch (Exception e) {
			platform.exitApp();
		} finally {
			platform.exitApp();
		}
	}
}
