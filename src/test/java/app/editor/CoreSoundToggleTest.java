/*
 * Checks the audio toggle on the main menu. Tapping it checks the button, disables SoundManager,
 * stores false under "audioEnabled" and stops the playlist; a second tap undoes all of that. The
 * private preferences and the playlist's private player are read by reflection.
 */
package app.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screen.MainScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class CoreSoundToggleTest {

	/** The first image button (in drawing order) showing that texture when up. */
	static ImageButton button (GameDevice device, Texture texture) {
		// Matches by texture identity and returns the first such button in the order device.actors
		// gives them.
		for (ImageButton button : device.actors(ImageButton.class))
			if (button.getStyle().imageUp instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable)button.getStyle().imageUp).getRegion().getTexture() == texture) return button;
		throw new AssertionError("no such button\n" + device.dump());
	}

	/** SoundManager's "Sound" preferences (bound once per process, like Android's shared preferences). */
	static Preferences soundPreferences () throws Exception {
		// Reads the private static preferences field by reflection.
		Field prefs = SoundManager.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		return (Preferences)prefs.get(null);
	}

	static boolean playlistPlaying () throws Exception {
		Field player = MusicPlayer.class.getDeclaredField("player");
		player.setAccessible(true);
		// Reads the player field of the static playlist; a null player counts as not playing.
		Music music = (Music)player.get(SoundManager.playlist);
		return music != null && music.isPlaying();
	}

	@Test
	public void toggleSwitchesAudioAndKeepsItInTheSoundPreferences () throws Exception {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		assertTrue(SoundManager.isEnabled());
		assertTrue(playlistPlaying());
		// On the menu, the button showing the star texture is the audio toggle.
		ImageButton toggle = button(device, AssetRegistry.getStarTexture());
		assertFalse(toggle.isChecked());

		device.tap(toggle);
		assertTrue(toggle.isChecked());
		assertFalse(SoundManager.isEnabled());
		// Passing true as the default means only a stored false can make this read false.
		assertFalse(soundPreferences().getBoolean("audioEnabled", true));
		assertFalse(playlistPlaying());

		device.tap(toggle);
		assertFalse(toggle.isChecked());
		assertTrue(SoundManager.isEnabled());
		// With false as the default, only a stored true makes this read true.
		assertTrue(soundPreferences().getBoolean("audioEnabled", false));
		assertTrue(playlistPlaying());
	}
}
