// Stands in for starting the app on a phone: mvn test -Dtest=Start -Dtaps="360,640;allow;back" launches it, taps, answers the permission dialog and prints each screen.
package device;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.badlogic.gdx.Screen;

import app.screen.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private GameDevice device;
	private Screen shown;

	@Test
	public void start () throws java.io.IOException, InterruptedException {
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
			else if (tap.equals("allow")) allow();
			else device.tap(Float.parseFloat(tap.split(",")[0].trim()), Float.parseFloat(tap.split(",")[1].trim()));
			// Two seconds at the phone's pace, so the game's Timers (a gift's tap delay) keep up with its frames.
			for (int i = 0; i < 120; i++) {
				Thread.sleep(GameDevice.FRAME_NANOS / 1000000);
				device.frames(1);
				print();
			}
		}
	}

	/** The phone's user taps "Allow" in the permission dialog: what the app last asked for is granted and reported back. */
	private void allow () {
		ShadowActivity.PermissionsRequest request = shadowOf(device.activity).getLastRequestedPermission();
		if (request == null) {
			System.out.println("no permission dialog is open");
			return;
		}
		shadowOf(device.activity).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
		device.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	private void print () {
		Screen screen = device.screen();
		if (screen == shown || screen == null) return;
		shown = screen;
		String name = screen.toString();
		System.out.println("screen: " + (name.isEmpty() ? screen.getClass().getSimpleName() : name));
	}
}
