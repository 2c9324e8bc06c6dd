/*
 * Drives the app on a simulated device to check its language handling. One test opens the flag
 * menu from the current flag, picks German and looks for the German category and title labels. The
 * other loads the translations file and checks that every flag region has a key for each picture
 * category and for each fixed interface text. Both wait for MainScreen first, because the buttons
 * and labels exist only after the splash screen has loaded the assets.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.editor.AssetRegistry;
import app.screen.App;
import app.screen.MainScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class CoreLanguageTest {

	/** The first image button (in drawing order) showing the region of that name. */
	static ImageButton button (GameDevice device, String regionName) {
		// Buttons are scanned in the order device.actors returns them, so when two buttons show
		// the same region the first one found is returned.
		for (ImageButton button : device.actors(ImageButton.class)) {
			// Skips buttons whose up image is not a region drawable, so the cast on the next line
			// cannot fail.
			if (!(button.getStyle().imageUp instanceof TextureRegionDrawable)) continue;
			Object region = ((TextureRegionDrawable)button.getStyle().imageUp).getRegion();
			// Only atlas regions carry a name, so a button showing a plain TextureRegion never
			// matches.
			if (region instanceof AtlasRegion && ((AtlasRegion)region).name.equals(regionName)) return button;
		}
		// The device dump in the message shows what was on screen when the lookup failed.
		throw new AssertionError("no button " + regionName + "\n" + device.dump());
	}

	@Test
	public void flagSetsTheLanguageAndRebuildsTheMenu () {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		// the language button shows the current flag; the flag menu lists every flag
		device.tap(button(device, "en")).frames(2);
		device.tap(button(device, "de")).frames(2);
		assertEquals("de", App.getInstance().getLanguage().getCode());
		device.actor("Dinosaurier");
		device.actor("Leeres Blatt");
		device.actor("Dinosaurier Malbuch");
	}

	@Test
	public void everyFlagLanguageHasEveryText () throws Exception {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		ObjectMap<String, String> texts = new ObjectMap<String, String>();
		PropertiesUtils.load(texts, Gdx.files.internal("lang/translations.properties").reader("UTF-8"));
		// Flag region names are the key prefixes in the properties file, so the "de" flag needs
		// keys such as "de.Header".
		Array<AtlasRegion> flags = AssetRegistry.getBonusRegions();
		for (AtlasRegion flag : flags) {
			for (AtlasRegion category : AssetRegistry.getPictureRegions())
				assertTrue(flag.name + "." + category.name, texts.containsKey(flag.name + "." + category.name));
			for (String key : new String[] {"Font", "Header", "Locked", "Buy", "Countdown", "RateMe", "Yes", "No"})
				assertTrue(flag.name + "." + key, texts.containsKey(flag.name + "." + key));
		}
	}
}
