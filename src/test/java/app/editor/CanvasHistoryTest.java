/*
 * Checks on a blank page that the drawing history keeps only three snapshots. It also checks that
 * the sticker tool empties the history, disables undo and records nothing, and that the pen
 * records again afterwards.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.CorePurchaseTest;
import app.screen.DrawingScreen;
import app.screen.MainScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class CanvasHistoryTest {

	@Test
	public void historyKeepsTheLastThreeChangesAndStickerToolsPauseIt () {
		GameDevice device = new GameDevice();
		device.until(MainScreen.class);
		device.tap(CorePurchaseTest.categoryButton(device, "BlankPage")).until(DrawingScreen.class);
		device.frames(2);
		// The tool panel is reached through the selector field of the first ColorButton.
		ToolPanel panel = device.actors(ColorButton.class).get(0).selector;
		Vector2 c = device.centre(panel.canvas);
		device.tap(panel.penButton);
		// Four pen strokes, each 60 pixels long and 20 pixels below the one before.
		for (int i = 0; i < 4; i++)
			device.touchDown(c.x, c.y + 20 * i).drag(c.x + 60, c.y + 20 * i).touchUp(c.x + 60, c.y + 20 * i);
		// The fourth stroke overwrites the oldest snapshot.
		assertEquals(3, panel.canvas.getFilledCount());

		device.tap(panel.stickerButton);
		// Choosing stickers empties the history count and disables undo.
		assertEquals(0, panel.canvas.getFilledCount());
		assertTrue(panel.undoBtn.isDisabled());
		device.touchDown(c.x, c.y).drag(c.x + 100, c.y).touchUp(c.x + 100, c.y).frames(1);
		// A sticker drag adds no snapshot.
		assertEquals(0, panel.canvas.getFilledCount());

		device.tap(panel.penButton);
		device.touchDown(c.x, c.y).drag(c.x + 60, c.y).touchUp(c.x + 60, c.y).frames(1);
		// Back on the pen, one stroke gives one snapshot.
		assertEquals(1, panel.canvas.getFilledCount());
	}
}
