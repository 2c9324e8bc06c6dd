package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.actors.BouncingActor;
import app.actors.FrameActor;
import app.CorePurchaseTest;
import app.paint.AnimatedActor;
import app.screen.DrawingScreen;
import app.screen.MainScreen;
import device.GameDevice;

/**
 * Tests the drawing tools on a blank page that is opened fresh before each test. It covers the
 * history from fill, pencil, pen and brush together with undo, stickers that fade, gift placement
 * and erasing, letters and clear-all, the bouncing balloon, and colour buttons returning from the
 * eraser to the last tool. Hits are taken in canvas coordinates; placed actors are mapped back to
 * screen pixels before they are tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawUiToolsTest {
	GameDevice device;
	ToolPanel panel;
	/** The canvas centre in screen pixels. */
	Vector2 c;

	@Before
	public void openBlankPage () {
		device = new GameDevice();
		device.until(MainScreen.class);
		device.tap(CorePurchaseTest.categoryButton(device, "BlankPage")).until(DrawingScreen.class);
		device.frames(2);
		panel = device.actors(ColorButton.class).get(0).selector;
		c = device.centre(panel.canvas);
	}

	/** What the canvas hits at this offset (screen pixels) from its centre. */
	Actor at (float dx, float dy) {
		// Converts from screen pixels to canvas-local coordinates, then hit-tests only touchable
		// actors.
		Vector2 p = panel.canvas.screenToLocalCoordinates(new Vector2(c.x + dx, c.y + dy));
		return panel.canvas.hit(p.x, p.y, true);
	}

	/** A placed gift's or sticker's centre in screen pixels (they are drawn by the canvas, off the stage). */
	Vector2 onScreen (Actor placed) {
		// A placed actor's position is local to the canvas, so its centre is mapped back to screen
		// pixels before tapping.
		return panel.canvas.localToScreenCoordinates(new Vector2(placed.getX(Align.center), placed.getY(Align.center)));
	}

	void stroke () {
		// A three-point stroke followed by one frame so the canvas can record it.
		device.touchDown(c.x, c.y).drag(c.x + 40, c.y).drag(c.x + 80, c.y + 40).touchUp(c.x + 80, c.y + 40).frames(1);
	}

	@Test
	public void fillAndPenStrokesGoToTheHistoryAndUndoTakesThemBack () {
		// Flood fill is the tool selected when the page opens.
		assertTrue(panel.floodFillButton.isChecked());
		assertTrue(panel.undoBtn.isDisabled());
		// A fill at the centre adds one snapshot and enables undo.
		device.tap(c.x, c.y).frames(1);
		assertEquals(1, panel.canvas.getFilledCount());
		assertFalse(panel.undoBtn.isDisabled());
		device.tap(panel.pencilButton);
		stroke();
		device.tap(panel.penButton);
		stroke();
		// Fill, pencil and pen give three snapshots; one undo leaves two.
		assertEquals(3, panel.canvas.getFilledCount());
		device.tap(panel.undoBtn).frames(1);
		assertEquals(2, panel.canvas.getFilledCount());
		device.tap(panel.brushButton);
		// The tool buttons act as a group: checking brush unchecks pen.
		assertTrue(panel.brushButton.isChecked() && !panel.penButton.isChecked());
		stroke();
		assertEquals(3, panel.canvas.getFilledCount());
		// Three undos from three snapshots empty the history and disable undo.
		device.tap(panel.undoBtn).tap(panel.undoBtn).tap(panel.undoBtn).frames(1);
		assertEquals(0, panel.canvas.getFilledCount());
		assertTrue(panel.undoBtn.isDisabled());
	}

	@Test
	public void stickersGiftsAndLettersArePlacedErasedAndCleared () {
		device.tap(panel.stickerButton);
		device.touchDown(c.x, c.y).drag(c.x + 100, c.y).touchUp(c.x + 100, c.y);
		// The point 95,5 lies on the trail near the end of the drag, where a stamp image is found.
		Actor sticker = at(95, 5);
		assertTrue(sticker instanceof Image);
		// The trail fades out in a second and its stamps go with it, so they take no touches.
		device.frames(61);
		assertFalse(sticker.hasParent());

		device.tap(panel.giftButton);
		// Picks the third gift, then places it 300 pixels below the centre.
		device.tap((Actor)panel.giftTable.getChildren().get(2));
		device.tap(c.x, c.y - 300);
		Actor gift = at(0, -300);
		assertTrue(gift instanceof FrameActor);
		Set<Class<?>> kinds = new HashSet<>();
		// Each gift button creates an actor of its own class, giving eight classes.
		for (Object button : panel.giftTable.getChildren())
			kinds.add(((PictureButton)button).createActor(0, 0).getClass());
		assertEquals(8, kinds.size());

		device.tap(panel.eraserButton);
		Vector2 g = onScreen(gift);
		// After the eraser tap and 130 frames, the gift is gone.
		device.tap(g.x, g.y).frames(130);
		assertFalse(gift.hasParent());

		device.tap(panel.letterButton);
		// Picks the second letter button and places the letter 300 pixels above the centre.
		device.tap(device.actors(LetterButton.class).get(1));
		device.tap(c.x, c.y + 300);
		Actor letter = at(0, 300);
		assertTrue(letter instanceof SpinningAnimationActor);

		device.tap(panel.clearAllButton);
		// Clear all removes placed letters.
		assertFalse(letter.hasParent());
	}

	@Test
	public void aPlacedBalloonBouncesUpwardAndATapPopsItWhileTheOtherGiftsStay () {
		device.tap(panel.giftButton);
		Actor balloon = null;
		for (int i = 0; i < 8; i++) {
			Actor button = (Actor)panel.giftTable.getChildren().get(i);
			// The last gift is scrolled into view.
			Vector2 b = device.centre(button);
			// A gift button whose centre is past the screen width is scrolled into view with a
			// 200-pixel drag to the left, then sixty frames are run.
			if (b.x > GameDevice.WIDTH) device.touchDown(b.x - 300, b.y).drag(b.x - 500, b.y).touchUp(b.x - 500, b.y).frames(60);
			device.tap(button);
			// Places gifts on a 4-by-2 grid: columns at dx -240, -80, 80 and 240, rows at dy 300
			// and 0. For example, i = 5 gives dx -80, dy 0.
			float dx = -240 + 160 * (i % 4), dy = 300 - 300 * (i / 4);
			device.tap(c.x + dx, c.y + dy);
			Actor gift = at(dx, dy);
			assertTrue(gift instanceof AnimatedActor);
			if (i == 0) balloon = gift;
		}
		// The first gift is the balloon.
		assertTrue(balloon instanceof BouncingActor);
		float y = balloon.getY();
		Group gifts = balloon.getParent();
		int placed = gifts.getChildren().size;
		device.frames(90);
		assertTrue(balloon.hasParent());
		// After ninety frames the balloon has risen and no gift has been removed.
		assertTrue(balloon.getY() > y);
		assertEquals(placed, gifts.getChildren().size);
		Vector2 p = onScreen(balloon);
		device.tap(p.x, p.y).seconds(1);
		// A tap pops the balloon within a second, so the group holds one child fewer.
		assertFalse(balloon.hasParent());
		assertEquals(placed - 1, gifts.getChildren().size);
	}

	@Test
	public void aColourPlaysItsSoundAndTakesTheEraserBackToTheLastToolAndHomeOpensTheMenu () {
		// Pencil then eraser, so pencil is the last drawing tool.
		device.tap(panel.pencilButton).tap(panel.eraserButton);
		// colorButtons index 1 holds black.
		ColorButton black = panel.colorButtons.get(1);
		device.tap(black);
		assertEquals(Color.BLACK, panel.canvas.getColor());
		assertTrue(black.isChecked());
		// The colour's sound was loaded through the asset manager.
		assertTrue(AssetRegistry.assetManager.isLoaded("sounds/colors/Black.ogg"));
		// Picking a colour leaves the eraser and returns to the pencil.
		assertTrue(panel.pencilButton.isChecked() && !panel.eraserButton.isChecked());
		device.tap(panel.homeButton).until(MainScreen.class);
	}
}
