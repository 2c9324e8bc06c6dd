/*
 * Starts a local promo server that serves the package name "com.example.other", an ad frequency of
 * 7 and the bundled banner, then launches the app and runs frames until the app has stored both a
 * check time and AD_FREQ. It then checks the stored frequency and that a new PromoDownloader reads
 * the cached package name and banner.
 */
package app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.SharedPreferences;

import app.promo.PromoServer;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class AndroidPromoDownloaderTest {
	@Test
	public void storesTheAdFrequencyAndCachesTheServedBanner () throws Exception {
		byte[] banner = Files.readAllBytes(Paths.get("src/main/assets/gfx/banner.png"));
		try (PromoServer server = new PromoServer("com.example.other", 7, banner)) {
			GameDevice device = new GameDevice();
			SharedPreferences promote = device.activity.getSharedPreferences("Promote", 0);
			SharedPreferences configuration = device.activity.getSharedPreferences("Configuration", 0);
			// The deadline is 20,000,000,000 ns, which is 20 s of real time. If it passes, the
			// loop ends and the assertion below fails on the default 0 instead of hanging.
			long end = System.nanoTime() + 20000000000L;
			while ((promote.getLong("lastChecked", 0) == 0 || !configuration.contains("AD_FREQ")) && System.nanoTime() < end)
				device.frames(1);
			assertEquals(7, configuration.getInt("AD_FREQ", 0));
			// The next start takes the cached banner and its package name.
			PromoDownloader next = new PromoDownloader();
			assertEquals("com.example.other", next.getPackageName());
			assertNotNull(next.getBannerTexture());
		}
	}
}
