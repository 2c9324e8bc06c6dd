/*
 * Saves and previews a snapshot of the drawing when the save button is released. A touch-up reads
 * the area between the toolbar and the bottom panel row from the frame buffer into a pixmap and
 * writes it as a CIM file to external storage, or to local storage if there is no external
 * storage. It then shows the capture as a centered, shrunken image that spins away and is
 * disposed. The snapshotImage field is shared with the inner DismissAction and acts as a guard:
 * while a preview is on screen, further clicks save nothing.
 */
package app.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ScreenUtils;

import app.screen.App;
import app.effects.FadeAction;

/**
 * Owns snapshotTexture and snapshotImage from showSnapshot until DismissAction frees them.
 */
class SnapshotClickListener extends ClickListener {
	Texture snapshotTexture;
	OutlinedImage snapshotImage;
	Action fadeAction;
	final ToolPanel toolPanel;

	SnapshotClickListener(ToolPanel toolPanel) {
		this.toolPanel = toolPanel;
	}
	
	/**
	 * Placed as the last step of the preview's action sequence, so it runs once the spin-away
	 * animation has finished.
	 */
	class DismissAction extends Action {

		@Override
		public boolean act(float delta) {
			// The forever FadeAction never completes, so the whole parallel action has to be
			// removed by hand or it would keep running on the image.
			snapshotImage.removeAction(fadeAction);
			snapshotImage.remove();
			snapshotImage.dispose();
			// Clearing the field lets the next save click take a snapshot again.
			snapshotImage = null;
			snapshotTexture.dispose();
			return true;
		}
	}

	
	/**
	 * Ignores failures; it only tries to remove whatever the failed CIM write left behind.
	 */
	private void deleteFile (FileHandle fo) {
    if ((fo != null) && fo.exists()) {
        try {
            fo.delete();
        } catch (GdxRuntimeException g) {
        }
    }
	}
	
	/**
	 * Takes ownership of the pixmap and disposes of it once it is uploaded as a texture. Any
	 * exception is logged and swallowed, so a failed preview never stops the click handling.
	 */
	private void showSnapshot(Pixmap pixmap) {
		
		try {
			snapshotTexture = new Texture(pixmap);
			pixmap.dispose();
			snapshotImage = new OutlinedImage(snapshotTexture);
			// On an 800x1200 screen the capture is 800x980; it is shown at 600x735 and placed at
			// (100, 232.5).
			snapshotImage.setWidth(snapshotImage.getWidth() * 0.75f);
			snapshotImage.setHeight(snapshotImage.getHeight() * 0.75f);
			snapshotImage.setPosition((Gdx.graphics.getWidth() - snapshotImage.getWidth() ) / 2,  
					(Gdx.graphics.getHeight() - snapshotImage.getHeight()) / 2);
			snapshotImage.setColor(new Color(1f, 1f, 1f, 1f));			// make the image visible
			// A centered origin makes the scaling and the 180 degree turn pivot on the middle of
			// the image.
			snapshotImage.setOrigin(snapshotImage.getWidth() / 2, snapshotImage.getHeight() / 2);
			final float scaleBy = 1f;
			// Scales to full size over 0.2 s, then shrinks to nothing while rotating over 0.5 s,
			// then dismisses; FadeAction loops alongside for the whole time.
			ParallelAction fade = Actions.parallel(
						Actions.forever(new FadeAction()),
							Actions.sequence(
								Actions.scaleTo(scaleBy, scaleBy, 0.2f), 
								Actions.sequence(
										Actions.parallel(	Actions.scaleTo(0, 0, 0.5f),	
												Actions.rotateTo(180, 0.5f)),
											new DismissAction()
									)
								)
							);
			fadeAction = fade;
			snapshotImage.addAction(fade);
			toolPanel.stage.addActor(snapshotImage);
		} catch (Exception e) {
			Gdx.app.log("KS", e.toString());
			e.printStackTrace();
		}

	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
			if (event.getType() == InputEvent.Type.touchUp) {
				if (App.getInstance().isSavingEnabled() && snapshotImage == null) {
					SoundManager.playStartSound();
					// Replacing '/' with '@' turns the image path into a single file name under
					// the base path.
					String name = toolPanel.host.getImagePath().replace('/', '@');
					String path = AssetRegistry.getBasePath() + name + "^.png.cim";
					// Skips the toolbar row at the top and the panel row plus footer at the
					// bottom. At 1200 px high with cellSize 100 and a 20 px footer, it reads 980
					// rows starting at y 120.
					int h = Gdx.graphics.getHeight() - toolPanel.getCellSize() * 2 - toolPanel.footerHeight;
					int w = Gdx.graphics.getWidth(); 
					Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
 					// The read starts just above the panel row and footer, and flipY true gives
 					// top-down rows for the pixmap.
 					pixmap.getPixels().put(ScreenUtils.getFrameBufferPixels(0, toolPanel.getCellSize()+toolPanel.footerHeight, w, h, true));
					Gdx.graphics.requestRendering();
					FileHandle fo = null;
			        // If neither storage is available nothing is written, but the preview is still
			        // shown.
			        if (Gdx.files.isExternalStorageAvailable())
			            fo = Gdx.files.external(path);
			        else if (Gdx.files.isLocalStorageAvailable())
			            fo = Gdx.files.local(path);
					if (fo != null) {
						try {
							PixmapIO.writeCIM(fo, pixmap);
						} catch (GdxRuntimeException e) {
							deleteFile(fo);
						}
					}
					// Has to come after the write, because showSnapshot disposes of the pixmap.
					showSnapshot(pixmap);
				}
				// Unchecked on every touch-up, including when saving is disabled or a preview is
				// still on screen.
				toolPanel.saveButton.setChecked(false);
							
				Gdx.graphics.requestRendering();
			}
		}
	}
