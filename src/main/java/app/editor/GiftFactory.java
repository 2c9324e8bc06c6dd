/*
 * Builds one square PictureButton per name in GIFTS. Each Gift's createActor then makes a new
 * animated actor from that name's sprites. The atlas loads on the first createGifts call and is
 * shared by every button. Gift is an inner class that reads its factory's atlas, so createGifts
 * must run before any Gift exists.
 */
package app.editor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.actors.BouncingActor;
import app.actors.DualFrameActor;
import app.actors.FrameActor;
import app.actors.FrameAnimActor;
import app.actors.RandomColorActor;
import app.actors.SlowAnimActor;
import app.actors.WrapLeftActor;
import app.actors.WrapRightActor;

/**
 * Makes one gift button per gift of animations/gifts.pack. Each button creates its animated actor
 * centred on the touch point, from Sprites of the atlas, which is loaded once and kept because
 * placed gifts go on drawing it.
 */
public class GiftFactory {

	/**
	 * The order of this array is the order of the buttons. Each name must also be a region of the
	 * atlas.
	 */
	static final String[] GIFTS = {"bouncing", "dualFrame", "frame", "frameAnim", "randomColor", "slowAnim", "wrapLeft", "wrapRight"};

	TextureAtlas atlas;

	public Iterable<PictureButton> createGifts(ToolPanel selector, int width, int height) {
		if (atlas == null)
			atlas = new TextureAtlas("animations/gifts.pack");
		Array<PictureButton> gifts = new Array<PictureButton>();
		for (String name : GIFTS)
			gifts.add(new Gift(name, Math.min(width, height), selector));
		return gifts;
	}

	class Gift extends PictureButton {
		final String name;

		Gift(String name, float size, ToolPanel selector) {
			super(atlas.findRegion(name), size, selector);
			this.name = name;
		}

		@Override
		public Actor createActor(float x, float y) {
			// createSprites returns new Sprites on each call, so each placed gift gets its own
			// copies.
			Array<Sprite> frames = atlas.createSprites(name);
			switch (name) {
			case "bouncing": return new BouncingActor(x, y, frames.first());
			// dualFrame also takes the dualFrameTap sprites as a second set of frames.
			case "dualFrame": return new DualFrameActor(x, y, frames, atlas.createSprites("dualFrameTap"));
			case "frame": return new FrameActor(x, y, frames);
			case "frameAnim": return new FrameAnimActor(x, y, frames);
			case "randomColor": return new RandomColorActor(x, y, frames);
			case "slowAnim": return new SlowAnimActor(x, y, frames);
			case "wrapLeft": return new WrapLeftActor(x, y, frames);
			// The default branch covers "wrapRight" and any name not listed above.
			default: return new WrapRightActor(x, y, frames);
			}
		}
	}
}
