package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {

	/**
	 * A first start finds no store and the loading scene writes the 323-byte save; progress saved by saveState
	 * sits where the layout puts it and loadState (the next start's load) reads it back; a short store throws.
	 */
	@Test
	public void firstStartWritesSaveAndProgressRoundTrips() throws Throwable {
		GameDriver.start();
		// MIDP's listRecordStores gives null when the suite has no stores, so this test starts
		// with nothing saved.
		assertNull(RecordStore.listRecordStores());
		GameDriver.toMainMenu();
		byte[] data = GameCanvas.loadSaveData(0);
		assertEquals(323, data.length);
		// Offset 78 starts bestRecords, one 4-byte int per track. A new save holds 119980 there.
		assertEquals(119980, GameCanvas.readInt(data, 78));

		CarUpgradeScreen.coins = 12345;
		CarUpgradeScreen.levels[1][2] = 7;
		CarUpgradeScreen.bestMedals[0][3] = 2;
		CarUpgradeScreen.bestRecords[0][3] = 45678;
		CarUpgradeScreen.storyProgress = 4;
		CarUpgradeScreen.achieveBits = 0x55;
		GameDriver.call(CarUpgradeScreen.class, "saveState");
		data = GameCanvas.loadSaveData(0);
		assertEquals(323, data.length);
		// Layout checked here. levels[a][b] sits at a*6+b (1*6+2 = 8). bestMedals[0][t] is at
		// 30+t. bestRecords[0][t] is at 78+4t. storyProgress is at 272, achieveBits at 279, and
		// coins at 319. 319+4 = 323 bytes.
		assertEquals(7, data[8]);
		assertEquals(2, data[30 + 3]);
		assertEquals(45678, GameCanvas.readInt(data, 78 + 3 * 4));
		assertEquals(4, data[270 + 2]);
		assertEquals(0x55, GameCanvas.readInt(data, 279));
		assertEquals(12345, GameCanvas.readInt(data, 319));

		CarUpgradeScreen.coins = 0;
		CarUpgradeScreen.levels[1][2] = 0;
		CarUpgradeScreen.bestMedals[0][3] = 0;
		CarUpgradeScreen.bestRecords[0][3] = 0;
		CarUpgradeScreen.storyProgress = 0;
		CarUpgradeScreen.achieveBits = 0;
		// loadState reads the same offsets back and leaves the store unchanged.
		GameDriver.call(CarUpgradeScreen.class, "loadState");
		assertEquals(12345, CarUpgradeScreen.coins);
		assertEquals(7, CarUpgradeScreen.levels[1][2]);
		assertEquals(2, CarUpgradeScreen.bestMedals[0][3]);
		assertEquals(45678, CarUpgradeScreen.bestRecords[0][3]);
		assertEquals(4, CarUpgradeScreen.storyProgress);
		assertEquals(0x55, CarUpgradeScreen.achieveBits);
		assertArrayEquals(data, GameCanvas.loadSaveData(0));

		// the code checks no length: a short store makes loadState throw (at start: in the loading scene)
		GameCanvas.saveData(0, new byte[100]);
		try {
			GameDriver.call(CarUpgradeScreen.class, "loadState");
			fail("read 100 bytes as a save");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
}
