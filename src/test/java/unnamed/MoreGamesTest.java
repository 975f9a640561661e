package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest {

	private static final StringBuffer messages = new StringBuffer();

	/** The main menu's "more games" item shows the more-games page; its left soft key asks for the homepage and ends. */
	@Test
	public void menuItemShowsPageLeftSoftOpensHomepage() {
		// The emulator reports the homepage request as a message, and the test collects the
		// message text here.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				messages.append(text);
			}
		});
		GameDriver.toMainMenu();
		GameDriver.chooseMenuItem(4);
		GameDriver.waitScene(7);
		assertEquals(Boolean.TRUE, GameDriver.field(GameCanvas.class, "moreGamesMode"));
		assertTrue(GameDriver.pressToEnd(GameDriver.LEFT_SOFT));
		// Gives the message time to arrive after the MIDlet has ended.
		GameDriver.sleep(200);
		assertTrue(messages.toString(), messages.toString().indexOf("http://portal.example") >= 0);
	}
}
