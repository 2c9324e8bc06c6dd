/*
 * An Image that also keeps the Texture it was built from in a private field.
 */
package app.editor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TextureImage extends Image {

   private Texture texture;

   public TextureImage(Texture texture) {
      super(texture);
      this.texture = texture;
   }
}
