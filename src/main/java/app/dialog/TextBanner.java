/*
 * Builds a Label drawn in black text over the button texture, wrapped and centred at a fixed width
 * and height; OptionDialog uses these as its options.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.editor.AssetRegistry;

/**
 * Centred, wrapped text on the button texture, at a fixed size.
 */
public class TextBanner extends Label {

	public TextBanner(BitmapFont font, String text, float width, float height) {
		super(text, new LabelStyle(font, Color.BLACK));
		// Each banner has its own LabelStyle, so setting this background does not change other
		// labels.
		getStyle().background = new TextureRegionDrawable(new TextureRegion(AssetRegistry.getButtonTexture()));
		setWrap(true);
		setAlignment(Align.center);
		setSize(width, height);
	}
}
