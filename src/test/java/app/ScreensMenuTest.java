/*
 * Checks the main menu flows on a simulated device. The tests cover opening a category and its
 * picture together with the category music, the locked dialog's unlock option, the icon row that
 * appears once the app is unlocked, cancelling the countdown, and the rate-me prompt. The helpers
 * find images by texture, read the next started Android intent, and read SoundManager's private
 * category music through reflection. Preferences that must be in place before the app starts are
 * written before the GameDevice is created.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.OptionDialog;
import app.editor.AssetRegistry;
import app.editor.SoundManager;
import app.screen.App;
import app.screen.DrawingScreen;
import app.screen.MainScreen;
import app.screen.PictureScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class ScreensMenuTest {

	/** The images on screen showing that texture (an ImageButton's image is tapped as the button). */
	static List<Image> images (GameDevice device, Texture texture) {
		List<Image> found = new ArrayList<Image>();
		// Compares texture identity, so every region cut from that texture counts, in the order
		// device.actors returns the images.
		for (Image image : device.actors(Image.class))
			if (image.getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable)image.getDrawable()).getRegion().getTexture() == texture) found.add(image);
		return found;
	}

	static String startedPage (GameDevice device) {
		// Each call takes the next started intent from the queue, so successive calls see
		// successive pages.
		Intent intent = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	static Music categoryMusic () throws Exception {
		// Reads the private static field by reflection; when no category music is playing, the
		// field holds null.
		Field music = SoundManager.class.getDeclaredField("backgroundMusic");
		music.setAccessible(true);
		return (Music)music.get(null);
	}

	@Test
	public void categoryListsItsPicturesWithItsMusicAndAPictureOpensItsBigImage () throws Exception {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		device.tap(CorePurchaseTest.categoryButton(device, "Animals"));
		assertEquals("PictureScreen Animals", device.until(PictureScreen.class).toString());
		assertTrue(categoryMusic().isPlaying());
		List<ImageButton> pictures = device.actors(ImageButton.class);
		// The Animals category shows two pictures, and they are the only image buttons on the
		// screen.
		assertEquals(2, pictures.size());
		device.tap(pictures.get(1));
		// The second picture opens the big image at its path.
		assertEquals("pictures/Animals/Big/Fish.png", device.until(DrawingScreen.class).getImagePath());
		device.back().until(PictureScreen.class);
		device.back().until(MainScreen.class);
		// Going back to the menu clears the category music.
		assertEquals(null, categoryMusic());
	}

	@Test
	public void lockedDialogSecondOptionMarksProgressUnlockedAndSavesIt () {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		// Before unlocking there is no share icon in the menu.
		assertTrue(images(device, AssetRegistry.getShareTexture()).isEmpty());
		device.tap(CorePurchaseTest.categoryButton(device, App.getInstance().getLockedCategory()));
		CorePurchaseTest.holdCountdown(device);
		// The "Buy" option unlocks progress without purchasing, and the dialog closes.
		device.tap(device.actor(App.getInstance().getLanguage().translate("Buy"))).frames(2);

		assertTrue(device.actors(OptionDialog.class).isEmpty());
		assertTrue(App.getInstance().isUnlocked());
		// The flag is stored under "unlocked" in the preferences named by the app title.
		assertTrue(Gdx.app.getPreferences(App.getInstance().getTitle()).getBoolean("unlocked", false));
		assertFalse(App.getInstance().isPurchased());
	}

	@Test
	public void iconRowSharesBehindTheCountdownOpensThePromoAndRestoresBehindTheCountdown () {
		// The unlocked flag is written before the device starts, so the app starts unlocked and
		// shows the icon row.
		RuntimeEnvironment.getApplication().getSharedPreferences("Dinosaurs", 0).edit().putBoolean("unlocked", true).commit();
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);

		device.tap(images(device, AssetRegistry.getShareTexture()).get(0));
		CorePurchaseTest.holdCountdown(device);
		// After the countdown the share icon opens a view intent whose data string starts with
		// "http".
		assertTrue(startedPage(device).startsWith("http"));

		device.tap(images(device, App.getInstance().getPromoBanner()).get(0));
		// The promo banner opens the market page of the promoted package without a countdown.
		assertEquals("market://details?id=com.example.promoapp", startedPage(device));

		device.tap(images(device, AssetRegistry.getRestoreTexture()).get(0));
		CorePurchaseTest.holdCountdown(device);
		// Once the restore countdown completes, its overlay is gone and nothing has been
		// purchased.
		assertTrue(images(device, AssetRegistry.getCursorTexture()).isEmpty());
		assertFalse(App.getInstance().isPurchased());
	}

	@Test
	public void countdownCancelsOnEarlyReleaseAndClosesOnATapOutside () {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		device.tap(CorePurchaseTest.categoryButton(device, App.getInstance().getLockedCategory()));
		Vector2 icon = device.centre(images(device, AssetRegistry.getCursorTexture()).get(0));

		// Releasing after one second cancels the hold; the three extra seconds show that the
		// countdown does not go on by itself and no dialog opens.
		device.touchDown(icon.x, icon.y).seconds(1).touchUp(icon.x, icon.y).seconds(3);
		assertEquals(1, images(device, AssetRegistry.getCursorTexture()).size());
		assertTrue(device.actors(OptionDialog.class).isEmpty());

		// A tap at 10,10 lands outside the countdown icon and closes the overlay without leaving
		// MainScreen.
		device.tap(10, 10);
		assertTrue(images(device, AssetRegistry.getCursorTexture()).isEmpty());
		assertTrue(device.screen() instanceof MainScreen);
	}

	@Test
	public void rateMeYesOpensTheRatingPageAndPutsThePromptOff () {
		GameDevice device = new GameDevice();
		// Setting the counter to 0 before the app starts makes the rate-me prompt show on the
		// menu.
		device.activity.getSharedPreferences("Configuration", 0).edit().putInt("RateMeShowCounter", 0).commit();
		device.until(MainScreen.class);
		// The first thirty frames let the prompt appear, and the later thirty let the tap take
		// effect.
		device.frames(30).tap(device.actor(App.getInstance().getLanguage().getYesText())).frames(30);

		assertEquals("market://details?id=com.talrarel.kidscoloring", startedPage(device));
		// After "Yes" the counter is set to 100, so the prompt is put off.
		assertEquals(100, Gdx.app.getPreferences("Configuration").getInteger("RateMeShowCounter"));
		assertTrue(device.actors(app.paint.RateMeDialog.class).isEmpty());
	}
}
