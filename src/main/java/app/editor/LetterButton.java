/*
 * An image button that selects a letter on the tool panel. Its style takes the checked background
 * from the skin's "picture" button and scales both images to a fixed height while keeping their
 * aspect ratio. A released click plays the click sound, unchecks every letter button, checks this
 * one, triggers the panel's sticker clicks and passes this button to the panel. The letter id
 * names both the sprite regions and the letter sound file.
 */
package app.editor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class LetterButton extends ImageButton
{
    String letter;
    private final TextureRegion normalRegion;
    private final ToolPanel panel;

    /**
     * Holds a reference to this button, because inside the anonymous listener below `this` means
     * the listener, not the button.
     */
    LetterButton button;

    LetterButton(TextureRegion normReg, TextureRegion overReg, String letterId, float size, ToolPanel panel)
    {
        super(createStyle(normReg, overReg, size));
        letter = letterId;
        normalRegion = normReg;
        this.panel = panel;
        button = this;

        this.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (event.getType() == InputEvent.Type.touchUp)
                {
                    SoundManager.playClickSound();
                    // Every letter button is unchecked before this one is checked, so a single
                    // letter stays checked when selectLetter runs.
                    panel.clearLetterChecks();
                    button.setChecked(true);
                    panel.triggerStickerClicks();
                    panel.selectLetter(button);
                    AssetRegistry.getSound(getSoundPath());
                }

            }
        });
    }

    /**
     * Builds the button style. The checked look comes from the skin's "picture" down drawable, and
     * both images target 80% of size, so a size of 100 gives a height of 80.
     */
    private static ImageButtonStyle createStyle(TextureRegion normReg, TextureRegion overReg, float size){

        Button.ButtonStyle baseStyle = new ImageButtonStyle(
                AssetRegistry.getSkin().get("picture", Button.ButtonStyle.class));
        TextureRegion align = new TextureRegion(normReg);
        TextureRegion alignOn = new TextureRegion(overReg);

        ImageButtonStyle style = new ImageButtonStyle();
        style.checked = baseStyle.down;
        style.imageUp = new TextureRegionDrawable(align);
        style.imageDown = new TextureRegionDrawable(alignOn);

        float newWidth = size *0.8f;
        // The scaled width keeps the image's aspect ratio. For example, a 50x100 region with size
        // 100 gets height 80 and width 50 * 80 / 100 = 40.
        float aspectHeight = (style.imageUp.getMinWidth() * newWidth) / style.imageUp.getMinHeight();
        style.imageUp.setMinHeight(newWidth);
        style.imageUp.setMinWidth(aspectHeight);

        aspectHeight = (style.imageDown.getMinWidth() * newWidth) / style.imageDown.getMinHeight();
        style.imageDown.setMinHeight(newWidth);
        style.imageDown.setMinWidth(aspectHeight);

        return style;
    }

    public String getSoundPath()
    {
        // Only the first "Color" in the id is removed. For example, id "ColorB" gives
        // "sounds/letters/B.ogg", and id "B" gives the same path.
        String path = "sounds/letters/" + letter.replaceFirst("Color", "") + ".ogg";
        return path;
    }

    public Array getLetterSprites(){
        // Looks up the sprite regions whose name is the letter id.
        return AssetRegistry.getRegionsNamed(letter);
    }
}
