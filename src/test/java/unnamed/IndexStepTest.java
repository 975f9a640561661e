package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IndexStepTest {

	/** prevIndex/nextIndex: one step, and at the ends wrap round or stay put. */
	@Test
	public void stepsWrapAndClamp() {
		assertEquals(1, Painter.prevIndex(2, 4, true));
		assertEquals(3, Painter.nextIndex(2, 4, false));
		// Wrap sends 0 back to count - 1. Without wrap it stays at 0.
		assertEquals(3, Painter.prevIndex(0, 4, true));
		assertEquals(0, Painter.prevIndex(0, 4, false));
		assertEquals(0, Painter.nextIndex(3, 4, true));
		assertEquals(3, Painter.nextIndex(3, 4, false));
	}
}
