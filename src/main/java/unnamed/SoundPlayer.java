package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music 0-9 (/sound/<i>.mid, looping) and effects 10-17 (/sound/<i>.wav, once), as CarUpgradeScreen.optionFlags
 * allows (bit0 music, bit1 effects). A device without audio plays nothing.
 */
public final class SoundPlayer {
	private static final int COUNT = 18;
	private static byte[][] sounds = new byte[COUNT][];
	private static Player music;
	private static int musicIndex = -1;
	private static boolean paused;
	private static Player effect;

	/** Loads every sound. */
	public static void init() {
		for (int i = 0; i < COUNT; i++)
			init(i);
	}

	/** Loads one sound (the intro music before the others are loaded). */
	public static synchronized void init(int index) {
		// A loaded slot is skipped, so loading the intro first and then calling init() reads it
		// only once.
		if (sounds[index] != null)
			return;
		String path = "/sound/" + index + (index < 10 ? ".mid" : ".wav");
		try {
			InputStream in = GameCanvas.platform.getClass().getResourceAsStream(path);
			// A missing or unreadable file leaves the slot null, and play() then does nothing for
			// that index.
			if (in == null) {
				System.out.println("SoundPlayer: missing " + path);
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			sounds[index] = out.toByteArray();
		} catch (Exception e) {
			System.out.println("SoundPlayer: cannot read " + path);
		}
	}

	/** Starts music index (kept if it is already on) or plays an effect once. */
	public static synchronized void play(int index) {
		boolean isMusic = index < 10;
		if ((CarUpgradeScreen.optionFlags & (isMusic ? 1 : 2)) == 0 || sounds[index] == null)
			return;
		try {
			if (isMusic) {
				// Asking for the music already playing keeps it going rather than restarting it.
				if (index == musicIndex)
					return;
				stop();
				musicIndex = index;
				music = Manager.createPlayer(new ByteArrayInputStream(sounds[index]), "audio/midi");
				// A loop count of -1 repeats until the player is stopped.
				music.setLoopCount(-1);
				music.start();
			} else {
				// Only one effect plays at a time. A new one closes the one before it.
				if (effect != null)
					effect.close();
				effect = Manager.createPlayer(new ByteArrayInputStream(sounds[index]), "audio/x-wav");
				effect.start();
			}
		} catch (Exception e) {
			// A failed music start resets musicIndex, so a later play of the same index tries
			// again.
			if (isMusic)
				stop();
		}
	}

	/** Ends the music. */
	public static synchronized void stop() {
		if (music != null) {
			try {
				music.close();
			} catch (Exception e) {
			}
		}
		music = null;
		musicIndex = -1;
		paused = false;
	}

	/** Holds the music where it is (the canvas is hidden). */
	public static synchronized void pause() {
		if (music != null && !paused) {
			try {
				music.stop();
			} catch (Exception e) {
			}
			paused = true;
		}
	}

	/** Goes on with held music if music is on. */
	public static synchronized void resume() {
		// If music was switched off while paused, it stays held.
		if (music != null && paused && (CarUpgradeScreen.optionFlags & 1) != 0) {
			try {
				music.start();
			} catch (Exception e) {
			}
			paused = false;
		}
	}

	/** Ends all sound and drops the loaded sounds. */
	public static synchronized void release() {
		stop();
		if (effect != null) {
			try {
				effect.close();
			} catch (Exception e) {
			}
			effect = null;
		}
		// A fresh empty table lets init() load everything again.
		sounds = new byte[COUNT][];
	}
}
