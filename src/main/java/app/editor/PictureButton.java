/*
 * A square image button for choosing a gift. The constructor builds its style from the skin's
 * "picture" button style and the given region. A touch-up click plays the click sound and has the
 * ToolPanel clear gift checks, select this button and set it as the gift. Subclasses supply
 * createActor to build the actor for the chosen gift.
 */
package app.editor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public abstract class PictureButton extends ImageButton {

   public PictureButton(TextureRegion region, float size, final ToolPanel editor) {
      // The same region is used for the up and down images, so pressing changes only the checked
      // background, not the picture.
      super(createStyle(region, region, size));
      setWidth(size);
      setHeight(size);
      addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            if (event.getType() == InputEvent.Type.touchUp) {
               SoundManager.playClickSound();
               editor.clearGiftChecks();
               // Checked only after the panel has cleared the other gift checks, so exactly this
               // button stays checked.
               setChecked(true);
               editor.selectGift(PictureButton.this);
               editor.setGift(PictureButton.this);
            }
         }
      });
   }

   public abstract Actor createActor(float width, float height);

   private static ImageButton.ImageButtonStyle createStyle(TextureRegion upTile, TextureRegion downTile, float size) {
      ImageButton.ImageButtonStyle base = new ImageButton.ImageButtonStyle(AssetRegistry.getSkin().get("picture", Button.ButtonStyle.class));
      TextureRegion upRegion = new TextureRegion(upTile);
      TextureRegion downRegion = new TextureRegion(downTile);
      ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
      // Only the skin's down drawable is taken, as the checked background, so a selected button
      // keeps the pressed look.
      style.checked = base.down;
      style.imageUp = new TextureRegionDrawable(upRegion);
      style.imageDown = new TextureRegionDrawable(downRegion);
      // Images are scaled to 95% of size in height, with width keeping the region's aspect ratio.
      // For example, size 100 with a 200x100 region gives height 95 and width 190.
      float s = size * 0.95F;
      float ratio = style.imageUp.getMinWidth() * s / style.imageUp.getMinHeight();
      style.imageUp.setMinHeight(s);
      style.imageUp.setMinWidth(ratio);
      float ratio2 = style.imageDown.getMinWidth() * s / style.imageDown.getMinHeight();
      style.imageDown.setMinHeight(s);
      style.imageDown.setMinWidth(ratio2);
      return style;
   }
}
