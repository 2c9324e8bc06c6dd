// Stands in for starting the app on a phone: mvn test -Dtest=Start -Dtaps="360,640;back" launches it, taps and prints each screen.
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Screen;

import app.screen.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private GameDevice device;
	private Screen shown;

	@Test
	public void start () throws java.io.IOException {
		// The promo server's stand-in serves the bundled banner, so the menu's promo icon comes from it.
		new app.promo.PromoServer("com.example.promoapp", 3,
			java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/gfx/banner.png")));
		device = new GameDevice();
		print();
		long end = System.nanoTime() + 120000000000L;
		while (!(device.screen() instanceof MainScreen)) {
			if (System.nanoTime() > end) throw new AssertionError("the main menu did not show in 2 minutes");
			device.frames(1);
			print();
		}
		for (String tap : System.getProperty("taps", "").split(";")) {
			tap = tap.trim();
			if (tap.isEmpty()) continue;
			System.out.println("tap: " + tap);
			if (tap.equals("back")) device.back();
			else device.tap(Float.parseFloat(tap.split(",")[0].trim()), Float.parseFloat(tap.split(",")[1].trim()));
			for (int i = 0; i < 120; i++) {
				device.frames(1);
				print();
			}
		}
	}

	private void print () {
		Screen screen = device.screen();
		if (screen == shown || screen == null) return;
		shown = screen;
		String name = screen.toString();
		System.out.println("screen: " + (name.isEmpty() ? screen.getClass().getSimpleName() : name));
	}
}
