/*
 * An Image that draws a black rectangle outline over itself, using its own position, size, origin,
 * scale and rotation. It owns a ShapeRenderer that dispose must release.
 */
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
      this.renderer.begin(ShapeRenderer.ShapeType.Line);
      this.renderer.set(ShapeRenderer.ShapeType.Line);
      this.renderer.setColor(Color.BLACK);
      float ox = this.getX();
      float oy = this.getY();
      float ow = this.getWidth();
      float oh = this.getHeight();
      float scaleX = this.getScaleX();
      float scaleY = this.getScaleY();
      float rotation = this.getRotation();
      // Passing origin, scale and rotation makes the outline transform around the same origin as
      // the image.
      this.renderer.rect(ox, oy, this.getOriginX(), this.getOriginY(), ow, oh, scaleX, scaleY, rotation);
      this.renderer.end();
   }

   public void dispose() {
      this.renderer.dispose();
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      // The outline is drawn after the image, between batch.end and batch.begin, so it sits on top.
      batch.end();
      this.drawOutline();
      batch.begin();
   }
}
