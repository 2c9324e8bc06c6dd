/*
 * Implements a colouring canvas widget. Strokes and fills go into an off-screen frame buffer
 * managed by CanvasHistory, a line-art sprite is drawn over them, and tool previews go into a
 * second overlay buffer. Input reaches the tools through ToolSwitcher, whose callback marks the
 * canvas dirty; the next drawFrame then pushes a history frame and fires a ChangeEvent. Each draw
 * suspends the caller's batch, renders both buffers, resumes it and draws the buffers flipped over
 * the widget bounds. Buffers are built from sizeChanged once the widget has a usable size, and the
 * tool setters select their tool, several also pausing or resuming history.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;
import com.gst.framework.coloring.tools.ToolSwitcher;

import app.editor.CanvasHistory;
import app.editor.FrameBufferCapture;
import app.editor.LetterButton;
import app.editor.PictureButton;
import app.tools.EraserTool;
import app.tools.FloodTool;
import app.tools.LineTool;
import app.tools.StampTool;
import app.tools.StrokeTool;
import app.tools.TouchTrail;
import app.tools.Tool;

public class PaintCanvas extends Widget implements Disposable {
   private final OrthographicCamera camera;
   private FrameBuffer canvasBuffer;
   private final Group stickers;
   private final SpriteBatch batch;
   /**
    * Created around a null buffer; rebuildCanvas later hands it the real canvas buffer through
    * setBuffer.
    */
   private final FrameBufferCapture floodFill;
   private Texture background;
   CanvasHistory history;
   private TextureRegion canvasRegion;
   private final Texture sourceTexture;
   private final Sprite sprite;
   private final ToolSwitcher toolSwitcher;
   private FrameBuffer overlayBuffer;
   private TextureRegion overlayRegion;
   /**
    * Set by the ToolSwitcher callback and cleared in drawFrame after one history push.
    */
   private boolean dirty;

   public PaintCanvas(String imagePath, Texture background) {
      this.camera = new OrthographicCamera();
      this.canvasBuffer = null;
      this.stickers = new Group();
      this.batch = new SpriteBatch();
      this.background = null;
      this.history = new CanvasHistory();
      this.background = background;
      // A new widget has zero size here, so sizeChanged sets the camera again once the real size
      // is known.
      this.camera.setToOrtho(false, this.getWidth(), this.getHeight());
      this.sourceTexture = new Texture(Gdx.files.internal(imagePath));
      this.sprite = new Sprite(this.sourceTexture);
      // The slight shrink around the centred origin leaves a thin margin around the line art.
      this.sprite.setScale(0.98F);
      this.floodFill = new FrameBufferCapture(this.canvasBuffer);
      this.toolSwitcher = new ToolSwitcher(new Runnable() {
         public void run() {
            PaintCanvas.this.dirty = true;
         }
      });
      this.toolSwitcher.addTool(ToolSwitcher.ToolId.FLOOD, new FloodTool(this.floodFill, this.history.getCamera(), this.camera, this.stickers));
      this.toolSwitcher.addTool(ToolSwitcher.ToolId.PEN, new StrokeTool(this.camera, this.stickers));
      this.toolSwitcher.addTool(ToolSwitcher.ToolId.ERASER, new EraserTool(this.camera, this.stickers));
      this.toolSwitcher.addTool(ToolSwitcher.ToolId.STICKER, new TouchTrail(this.stickers));
      this.toolSwitcher.addTool(ToolSwitcher.ToolId.GIFT, new StampTool(this.stickers));
      this.toolSwitcher.addTool(ToolSwitcher.ToolId.LETTER, new LineTool(this.stickers));
      this.addListener(this.toolSwitcher);
      this.toolSwitcher.selectTool(ToolSwitcher.ToolId.FLOOD);
   }

   private void drawFrame() {
      this.history.getCamera().update();
      // Any number of tool changes since the last frame collapse into one pushFrame and one
      // ChangeEvent.
      if (this.dirty) {
         this.history.pushFrame();
         this.notifyChanged();
         this.dirty = false;
      }

      this.canvasBuffer.begin();
      this.batch.setProjectionMatrix(this.camera.combined);
      // Tools draw into the canvas first and the sprite after, so the line art stays on top of
      // fills and strokes.
      this.toolSwitcher.drawToCanvas();
      this.batch.begin();
      this.sprite.draw(this.batch);
      this.batch.end();
      this.canvasBuffer.end();
   }

   private void notifyChanged() {
      // The event comes from a pool and is returned after fire, so listeners must not keep it.
      ChangeListener.ChangeEvent event = Pools.obtain(ChangeListener.ChangeEvent.class);
      this.fire(event);
      Pools.free(event);
   }

   private void createOverlayBuffer() {
      int width = (int)this.getWidth();
      int height = (int)this.getHeight();
      // A FrameBuffer needs a positive size, and the old overlay is disposed before it is
      // replaced.
      if (width > 0 && height > 0) {
         if (this.overlayBuffer != null) {
            this.overlayBuffer.dispose();
         }
         this.overlayBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
      }

   }

   private void rebuildCanvas() {
      float width = this.getWidth();
      float height = this.getHeight();
      // Rebuilds only once the widget has a height above zero and is wider than 80% of the screen.
      if (height > 0.0F && width > Gdx.graphics.getWidth() * 0.8D) {
         float aspect = width / height;
         float textureAspect = (float)this.sourceTexture.getWidth() / (float)this.sourceTexture.getHeight();
         width = (float)this.sourceTexture.getWidth();
         height = (float)this.sourceTexture.getHeight();
         // The buffer keeps the texture size and extends one side to match the widget aspect: a
         // 1000x500 widget with an 800x800 texture gives 1600x800, and a 600x900 widget gives
         // 800x1200.
         if (aspect > textureAspect) {
            width = height * aspect;
         } else {
            height = width / aspect;
         }

         try {
            // If resize throws, canvasBuffer keeps its previous value and the block below works on
            // that.
            this.canvasBuffer = this.history.resize((int)width, (int)height);
         } catch (Exception e) {
         }

         if (this.canvasBuffer != null) {
            this.floodFill.setBuffer(this.canvasBuffer);
            this.batch.setProjectionMatrix(this.camera.combined);
            this.canvasBuffer.begin();
            // A fresh canvas is cleared to opaque white, then the background texture, if any, is
            // drawn at its own pixel size from the corner.
            Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            if (this.background != null) {
               this.batch.begin();
               this.batch.draw(this.background, 0.0F, 0.0F, (float)this.background.getWidth(), (float)this.background.getHeight());
               this.batch.end();
            }

            this.canvasBuffer.end();
         }
      }

   }

   private void updateSpriteBounds() {
      float aspect = this.getWidth() / this.getHeight();
      float textureAspect = (float)this.sourceTexture.getWidth() / (float)this.sourceTexture.getHeight();
      float width = this.getWidth();
      float height = this.getHeight();
      // Fits the texture inside the widget with its aspect kept and centres it; a 1000x500 widget
      // with an 800x800 texture gives a 500x500 sprite at (250, 0).
      if (aspect > textureAspect) {
         width = height * textureAspect;
      } else {
         height = width / textureAspect;
      }

      int offsetX = (int)Math.abs((this.getWidth() - width) / 2.0F);
      int offsetY = (int)Math.abs((this.getHeight() - height) / 2.0F);
      this.sprite.setBounds((float)offsetX, (float)offsetY, width, height);
      this.sprite.setOriginCenter();
   }

   private void renderOverlay() {
      this.batch.setProjectionMatrix(this.camera.combined);
      this.overlayBuffer.begin();
      // Masking RGB makes the clear zero only the alpha channel, which leaves the overlay
      // transparent; the mask is restored before the tools draw.
      Gdx.gl.glColorMask(false, false, false, true);
      Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
      Gdx.gl.glColorMask(true, true, true, true);
      this.batch.begin();
      this.toolSwitcher.drawOverlay(this.batch);
      this.batch.end();
      this.overlayBuffer.end();
   }

   public int getFilledCount() {
      return this.history.countFilled();
   }

   public void setEraserSize(int size) {
      // selectTool both switches the active tool and returns it, so each setter also changes the
      // current tool.
      this.toolSwitcher.selectTool(ToolSwitcher.ToolId.ERASER).setBrushSize(size);
   }

   public void act(float delta) {
      super.act(delta);
      this.stickers.act(delta);
   }

   public void setFloodColor(Color color) {
      this.setColor(color);
      this.toolSwitcher.selectTool(ToolSwitcher.ToolId.FLOOD).setColor(color);
      // Pen and flood resume history, while the sticker and gift setters pause it.
      this.history.resume();
      this.notifyChanged();
   }

   public void setGift(PictureButton picture) {
      ((StampTool)this.toolSwitcher.selectTool(ToolSwitcher.ToolId.GIFT)).setSource(picture);
      this.history.pause();
      this.notifyChanged();
   }

   public void clear() {
      super.clear();
      // Also empties the sticker group, which is not a child of this widget.
      this.stickers.clear();
   }

   public void setLetter(LetterButton letter) {
      ((LineTool)this.toolSwitcher.selectTool(ToolSwitcher.ToolId.LETTER)).setLetter(letter);
   }

   public void dispose() {
      if (this.canvasBuffer != null) {
         this.canvasBuffer.dispose();
      }

      if (this.overlayBuffer != null) {
         this.overlayBuffer.dispose();
      }

      if (this.batch != null) {
         // A batch still between begin and end is ended before it is disposed.
         if (this.batch.isDrawing()) {
            this.batch.end();
         }

         this.batch.dispose();
      }

      if (this.toolSwitcher != null) {
         this.toolSwitcher.dispose();
      }

      if (this.sourceTexture != null) {
         this.sourceTexture.dispose();
      }

      if (this.stickers != null) {
         this.stickers.clear();
      }

      // The canvas disposes the background it was given, so callers must not reuse that texture.
      if (this.background != null) {
         this.background.dispose();
         this.background = null;
      }

      this.history.dispose();
   }

   public void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      if (this.canvasBuffer != null) {
         // The caller's batch is ended so the frame buffers can be bound and filled with this
         // canvas's own batch, then it is restarted before the results are drawn.
         batch.end();
         this.camera.update();
         this.drawFrame();
         this.renderOverlay();
         batch.begin();
         this.canvasRegion = new TextureRegion(this.canvasBuffer.getColorBufferTexture());
         // Frame buffer textures come out upside down in a SpriteBatch, which is why they are
         // flipped vertically.
         this.canvasRegion.flip(false, true);
         batch.draw(this.canvasRegion, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
         this.overlayRegion = new TextureRegion(this.overlayBuffer.getColorBufferTexture());
         this.overlayRegion.flip(false, true);
         batch.draw(this.overlayRegion, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
      }

   }

   public void setPen(int size, Color color) {
      this.setColor(color);
      Tool tool = this.toolSwitcher.selectTool(ToolSwitcher.ToolId.PEN);
      tool.setColor(color);
      tool.setBrushSize(size);
      this.history.resume();
      this.notifyChanged();
   }

   public void setSticker(TextureRegion region) {
      ((TouchTrail)this.toolSwitcher.selectTool(ToolSwitcher.ToolId.STICKER)).setRegion(region);
      this.history.pause();
      this.notifyChanged();
   }

   public Actor hit(float x, float y, boolean touchable) {
      Actor actor = super.hit(x, y, touchable);
      if (actor != null) {
         // Stickers are tested only when the point lies inside the widget; a sticker that is hit
         // gets the active tool as its user object and takes the event.
         Actor sticker = this.stickers.hit(x, y, touchable);
         if (sticker != null) {
            sticker.setUserObject(this.toolSwitcher.getActiveTool());
            return sticker;
         }
      }

      return actor;
   }

   public void refresh() {
      this.rebuildCanvas();
   }

   public void undo() {
      // Ignored while a tool is busy; otherwise the pop runs later on the render thread through
      // postRunnable.
      if (!this.toolSwitcher.isBusy()) {
         Gdx.app.postRunnable(new Runnable() {
            public void run() {
               PaintCanvas.this.history.popFrame();
               Gdx.graphics.requestRendering();
               PaintCanvas.this.notifyChanged();
            }
         });
      }

   }

   public void resetCanvas() {
      // Dropping the background first makes the rebuilt canvas plain white.
      if (this.background != null) {
         this.background.dispose();
         this.background = null;
      }

      this.rebuildCanvas();
      this.toolSwitcher.resetTools();
      Gdx.graphics.requestRendering();
   }

   public void setColor(Color color) {
      super.setColor(color);
      // The colour is also passed to the tool switcher.
      this.toolSwitcher.setColor(color);
   }

   protected void sizeChanged() {
      float aspect = this.getWidth() / this.getHeight();
      // This check rejects zero width and 0/0. A zero height gives infinity and passes, but
      // rebuildCanvas then checks the height itself.
      if (aspect > 0.0F) {
         super.sizeChanged();
         this.camera.setToOrtho(false, this.getWidth(), this.getHeight());
         if (this.canvasBuffer == null) {
            this.rebuildCanvas();
         }

         this.createOverlayBuffer();
         this.updateSpriteBounds();
         if (this.canvasBuffer != null) {
            float bufferAspect = (float)this.canvasBuffer.getWidth() / (float)this.canvasBuffer.getHeight();
            // A buffer whose aspect differs from the widget's by more than 0.001 is rebuilt to the
            // new shape.
            if (aspect > 0.0F && Math.abs(bufferAspect - aspect) > 0.001D) {
               this.rebuildCanvas();
            }
         }
      }

      Gdx.graphics.requestRendering();
   }
}
