/*
 * Checks that the buy option in the locked-category dialog leaves the app unpurchased. The test
 * taps the locked category, holds the countdown icon and picks the option labelled with the
 * translated "Locked" text. It then checks that isPurchased is still false, that no remove-ads key
 * is stored in the title's preferences, and that tapping the category again keeps MainScreen
 * showing. The two static helpers are also used by the screen and editor tests.
 */
package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.editor.AssetRegistry;
import app.screen.App;
import app.screen.MainScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class CorePurchaseTest {

	public static ImageButton categoryButton (GameDevice device, String name) {
		// Tries each picture region with the requested name in turn, then each image button on
		// screen.
		for (AtlasRegion category : AssetRegistry.getPictureRegions()) {
			if (!category.name.equals(name)) continue;
			for (ImageButton button : device.actors(ImageButton.class)) {
				if (!(button.getStyle().imageUp instanceof TextureRegionDrawable)) continue;
				TextureRegion region = ((TextureRegionDrawable)button.getStyle().imageUp).getRegion();
				// Matches by texture and region origin rather than by name, so it works for any
				// TextureRegion on the button and not only for atlas regions.
				if (region.getTexture() == category.getTexture() && region.getRegionX() == category.getRegionX()
					&& region.getRegionY() == category.getRegionY()) return button;
			}
		}
		throw new AssertionError("no category " + name + "\n" + device.dump());
	}

	/** Holds the countdown overlay's icon for its three seconds. */
	static void holdCountdown (GameDevice device) {
		// The countdown icon is the first image that shows the cursor texture.
		Vector2 centre = device.centre(ScreensMenuTest.images(device, AssetRegistry.getCursorTexture()).get(0));
		// Holding for 3.5 seconds runs half a second past the three-second countdown, so the hold
		// completes.
		device.touchDown(centre.x, centre.y).seconds(3.5f).touchUp(centre.x, centre.y);
	}

	@Test
	public void buyingFromTheLockedDialogLeavesTheCategoryLocked () {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		String locked = App.getInstance().getLockedCategory();
		assertFalse(App.getInstance().isPurchased());

		device.tap(categoryButton(device, locked));
		holdCountdown(device);
		// The option is found by its translated label, so the lookup does not depend on the
		// current language.
		device.tap(device.actor(App.getInstance().getLanguage().translate("Locked"))).frames(2);

		// the billing stand-in never completes a purchase: nothing is stored, the category stays locked
		assertFalse(App.getInstance().isPurchased());
		assertFalse(Gdx.app.getPreferences(App.getInstance().getTitle()).contains(App.getInstance().getRemoveAdsKey()));
		// The thirty frames give a tap time to open another screen before the check.
		device.tap(categoryButton(device, locked)).frames(30);
		assertTrue(device.screen() instanceof MainScreen);
	}
}
