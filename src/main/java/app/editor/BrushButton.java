/*
 * An image button that selects a drawing brush. Its style takes the checked background from the
 * skin's "picture" button and scales both images to a fixed height while keeping their aspect
 * ratio. A released click plays the click sound, unchecks every brush button on the panel, checks
 * this one, triggers the panel's sticker clicks and hands this button's normal region to the panel
 * as the brush.
 */
package app.editor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class BrushButton extends ImageButton
{
    private final TextureRegion region;
    private final ToolPanel panel;

    /**
     * Holds a reference to this button, because inside the anonymous listener below `this` means
     * the listener, not the button.
     */
    BrushButton button;

    BrushButton(TextureRegion normReg, TextureRegion overReg, float size, ToolPanel panel)
    {
        super(createStyle(normReg, overReg, size));

        region = normReg;
        this.panel = panel;
        button = this;

        this.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The body runs only when the event is a touch release, so other event types that
                // reach clicked do nothing.
                if (event.getType() == InputEvent.Type.touchUp)
                {
                    SoundManager.playClickSound();
                    // Every brush button is unchecked before this one is checked, so this button
                    // ends up as the only checked brush.
                    panel.clearBrushChecks();
                    button.setChecked(true);
                    panel.triggerStickerClicks();
                    // The brush is the unpressed region passed as normReg, not the pressed image.
                    panel.setBrush(button.getRegion());
                }

            }
        });
    }



    /**
     * Builds the style. The checked look comes from the skin's "picture" down drawable, and the
     * copied regions target 80% of size, so a size of 60 gives a height of 48.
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

        float newWidth = size*0.8f;
        // The scaled width keeps the image's aspect ratio. For example, a 100x50 region with size
        // 60 gets height 48 and width 100 * 48 / 50 = 96.
        float aspectHeight = (style.imageUp.getMinWidth() * newWidth) / style.imageUp.getMinHeight();
        style.imageUp.setMinHeight(newWidth);
        style.imageUp.setMinWidth(aspectHeight);

        // The pressed image is scaled from its own dimensions, so it keeps its own aspect ratio
        // even if it differs from the normal image.
        aspectHeight = (style.imageDown.getMinWidth() * newWidth) / style.imageDown.getMinHeight();
        style.imageDown.setMinHeight(newWidth);
        style.imageDown.setMinWidth(aspectHeight);

        return style;
    }

    TextureRegion getRegion(){
        return region;
    }

}
