/*
 * An image button for one palette color. On a touch-up click while enabled, it has the ToolPanel
 * clear the color selection, fire the selected tool's clicks, mark this button and adopt its tint.
 * It then checks itself, requests a render and plays the color's sound when it has a name. The
 * tint comes only from setColor, so until setColor runs the panel receives null.
 */
package app.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.screen.DrawingScreen;

public class ColorButton extends ImageButton {

   String colorName;
   Color tint;
   Cell cell;
   ToolPanel selector;
   DrawingScreen drawingScreen;
   ColorButton self;

   public ColorButton(DrawingScreen drawingScreen, final ToolPanel selector, ImageButton.ImageButtonStyle style) {
      super(style);
      this.colorName = "";
      this.selector = selector;
      this.drawingScreen = drawingScreen;
      this.self = this;
      this.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // A disabled button ignores the click entirely, with no selection change and no sound.
            if(event.getType() == InputEvent.Type.touchUp && !isDisabled()) {
               ColorButton.this.selector.resetColorSelection();
               ColorButton.this.selector.triggerSelectedToolClicks();
               ColorButton.this.selector.selectColorButton(self);
               ColorButton.this.selector.setCurrentColor(tint);
               self.setChecked(true);
               self.validate();
               // An explicit request is needed for the change to appear when continuous rendering
               // is off.
               Gdx.graphics.requestRendering();
               // The default name is empty, so buttons never given a name through setColorName
               // stay silent.
               if(!colorName.isEmpty()) {
                  SoundManager.playSound(getSoundPath());
               }

            }
         }
      });
   }

   String getSoundPath() {
      // For example, colorName "red" gives "sounds/colors/red.ogg".
      return "sounds/colors/" + this.colorName + ".ogg";
   }

   public Cell getCell() {
      return this.cell;
   }

   void setColorName(String name) {
      this.colorName = name;
   }

   @Override
   public void setChecked(boolean isChecked) {
      super.setChecked(isChecked);
   }

   @Override
   public void setColor(Color color) {
      super.setColor(color);
      // The color is kept as tint because the click handler hands it to the panel.
      this.tint = color;
   }

   @Override
   public void setDisabled(boolean isDisabled) {
      super.setDisabled(isDisabled);
   }

   public void setCell(Cell cell) {
      this.cell = cell;
   }
}
