package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void soundPromptLogoLoadingCoverToMainMenu() {
		GameDriver.start();
		GameDriver.toMainMenu();
		assertEquals(12, CarUpgradeScreen.hintFlags);
	}
}
