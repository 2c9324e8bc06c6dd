package app.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class OutlinedImage extends Image {

   ShapeRenderer renderer = new ShapeRenderer();

   public OutlinedImage(Texture texture) {
      super(texture);
   }

   private void drawOutline() {
      this.renderer.l(ShapeRenderer.ShapeType.Line);
      this.renderer.b0(ShapeRenderer.ShapeType.Line);
      this.renderer.setColor(Color.i);
      float ox = this.getX();
      float oy = this.getY();
      float ow = this.getWidth();
      float oh = this.getHeight();
      float scaleX = this.getScaleX();
      float scaleY = this.getScaleY();
      float rotation = this.getRotation();
      // Uses the actor's position, origin, size, scale and rotation so the outline follows the
      // transformed image.
      this.renderer.R(ox, oy, this.getOriginX(), this.getOriginY(), ow, oh, scaleX, scaleY, rotation);
      this.renderer.h();
   }

   /**
    * Each instance creates its own renderer, so each must be disposed separately.
    */
   public void dispose() {
      this.renderer.dispose();
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      // The outline is drawn after the image, between batch.h and batch.L, so it sits on top.
      batch.h();
      this.drawOutline();
      batch.L();
   }
}
