/*
 * Opens a dinosaur picture and checks saving: without storage permission nothing is written, and
 * with permission the drawing's file is written and a preview shows for a while. It then checks
 * where back goes from each entry point: from the picture list back to PictureScreen, from the
 * gallery back to GalleryScreen, and from the blank page straight to MainScreen. Continuous
 * rendering must be on again after leaving the drawing screen.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.CorePurchaseTest;
import app.screen.DrawingScreen;
import app.screen.GalleryScreen;
import app.screen.MainScreen;
import app.screen.PictureScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class DrawUiSaveAndBackTest {

	@Test
	public void saveWritesTheDrawingShowsThePreviewAndBackReturnsByMode () {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		device.tap(CorePurchaseTest.categoryButton(device, "Dinosaurs")).until(PictureScreen.class);
		device.tap(device.actors(ImageButton.class).get(0));
		DrawingScreen drawing = device.until(DrawingScreen.class);
		ToolPanel panel = device.actors(ColorButton.class).get(0).selector;
		// The save file name is built as in ScreensGalleryTest.saved: slashes become '@', followed
		// by "^.png.cim".
		String name = AssetRegistry.getBasePath() + drawing.getImagePath().replace('/', '@') + "^.png.cim";
		FileHandle file = Gdx.files.isExternalStorageAvailable() ? Gdx.files.external(name) : Gdx.files.local(name);

		// no storage permission: nothing is saved
		device.tap(panel.saveButton);
		// Without the permission no file is written and no preview appears.
		assertFalse(file.exists());
		assertTrue(device.actors(OutlinedImage.class).isEmpty());
		// The permission is granted through Robolectric's activity shadow.
		shadowOf(device.activity).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		device.tap(panel.saveButton);
		assertTrue(file.exists());
		assertEquals(1, device.actors(OutlinedImage.class).size());
		// The save button is unchecked again after saving.
		assertFalse(panel.saveButton.isChecked());
		// After sixty frames the preview is gone.
		device.frames(60);
		assertTrue(device.actors(OutlinedImage.class).isEmpty());

		device.back().until(PictureScreen.class);
		// leaving the drawing screen, the other screens draw every frame again
		assertTrue(Gdx.graphics.isContinuousRendering());
		device.back().until(MainScreen.class);
		device.tap(CorePurchaseTest.categoryButton(device, "Gallery")).until(GalleryScreen.class);
		// the saved drawing's picture: the first image button of a thumbnail group
		device.tap(device.actors(ImageButton.class).stream().filter(b -> b.getParent().getClass() == Group.class).findFirst().get());
		device.until(DrawingScreen.class);
		device.back().until(GalleryScreen.class);
		device.back().until(MainScreen.class);
		// The blank page opens the drawing screen directly, so back returns to MainScreen.
		device.tap(CorePurchaseTest.categoryButton(device, "BlankPage")).until(DrawingScreen.class);
		device.back().until(MainScreen.class);
	}
}
