/*
 * Saves drawings for five existing pictures and one for a picture that does not exist, then opens
 * the Gallery category. It checks that the orphan drawing is deleted, that pages hold four cells,
 * that paging and sharing work, and that deleting a drawing refills the page. The saved helper
 * rebuilds the file path that the save button writes.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.editor.AssetRegistry;
import app.screen.GalleryScreen;
import app.screen.MainScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class ScreensGalleryTest {

	/** Where the save button writes the drawing of this picture. */
	static FileHandle saved (String picture) {
		String path = AssetRegistry.getBasePath() + picture.replace('/', '@') + "^.png.cim";
		// External storage is used when it is available and local storage otherwise, the same
		// choice DrawUiSaveAndBackTest makes.
		return Gdx.files.isExternalStorageAvailable() ? Gdx.files.external(path) : Gdx.files.local(path);
	}

	@Test
	public void galleryPagesTwoByTwoSharesAPreviewDeletesAndDropsDrawingsWhosePictureIsGone () {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		// The pixmap's content does not matter: only the files' names and existence are checked.
		Pixmap pixmap = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
		for (String picture : new String[] {"Animals/Big/Cat", "Animals/Big/Fish", "Dinosaurs/Big/Rex", "Dinosaurs/Big/Egg", "Ocean/Big/Boat"})
			PixmapIO.writeCIM(saved("pictures/" + picture + ".png"), pixmap);
		FileHandle orphan = saved("pictures/Gone/Big/Old.png");
		PixmapIO.writeCIM(orphan, pixmap);

		device.tap(CorePurchaseTest.categoryButton(device, "Gallery")).until(GalleryScreen.class);
		// Opening the gallery deletes the drawing whose picture is gone.
		assertFalse(orphan.exists());
		// Each cell shows one overlay image; five drawings at four per page leave four cells on
		// the first page.
		assertEquals(4, ScreensMenuTest.images(device, AssetRegistry.getOverlayTexture()).size());
		// The coin image moves to the next page, which holds the one remaining drawing.
		device.tap(ScreensMenuTest.images(device, AssetRegistry.getCoinTexture()).get(0));
		assertEquals(1, ScreensMenuTest.images(device, AssetRegistry.getOverlayTexture()).size());
		// The star image goes back to the first page.
		device.tap(ScreensMenuTest.images(device, AssetRegistry.getStarTexture()).get(0));
		assertEquals(4, ScreensMenuTest.images(device, AssetRegistry.getOverlayTexture()).size());

		// the preview is shared through the platform
		device.tap(ScreensMenuTest.images(device, AssetRegistry.getOverlayTexture()).get(0));
		// The share goes out as an Android chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(device.activity).getNextStartedActivity().getAction());

		// a deleted drawing's cell takes the next page's drawing, and the next button goes
		device.tap(ScreensMenuTest.images(device, AssetRegistry.getPlayTexture()).get(0));
		// The parent of any saved path is the save folder, which now holds four files: the five
		// drawings minus the deleted one.
		assertEquals(4, saved("x").parent().list().length);
		assertEquals(4, ScreensMenuTest.images(device, AssetRegistry.getOverlayTexture()).size());
		// Four drawings fit on one page, so the group that holds the next-page button is hidden.
		assertFalse(ScreensMenuTest.images(device, AssetRegistry.getCoinTexture()).get(0).getParent().isVisible());
		device.back().until(MainScreen.class);
	}
}
