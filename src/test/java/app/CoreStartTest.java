/*
 * Starts the app and checks that it opens on SplashScreen, reaches MainScreen with the asset load
 * progress at 100, and shows the English category labels and the English book title.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.editor.AssetRegistry;
import app.screen.MainScreen;
import app.screen.SplashScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

	@Test
	public void splashLoadsEverythingThenShowsTheTranslatedMenu () {
		GameDevice device = new GameDevice();
		assertTrue(device.screen() instanceof SplashScreen);
		device.until(MainScreen.class);
		// MainScreen appears only after loading is complete, so by then the progress must read
		// 100.
		assertEquals(100, AssetRegistry.getLoadProgress());
		// category labels are translated: the region BlankPage reads "Blank Page"
		device.actor("Dinosaurs");
		device.actor("Blank Page");
		device.actor("Dinosaurs Coloring Book");
	}
}
