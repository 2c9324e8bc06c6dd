package app.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;

import app.editor.ToolPanel;

/**
 * Screen that opens a saved drawing in a ToolPanel.
 */
public class DrawingScreen extends ScreenAdapter {

    private final Game game;
    private final ToolPanel canvas;


    private final String imagePath; // picture the drawing is made on
    public DrawingScreen(String imagePath, Game game, String mode, FileHandle drawing) {
        this.game = game;
        this.imagePath = imagePath;
        Gdx.graphics.setContinuousRendering(false);
        // The texture must exist before ToolPanel is built, because it is passed to that
        // constructor. It is null when drawing is null or does not exist.
        Texture texture = loadTexture(drawing);
        setupInput(game, mode);
        canvas = new ToolPanel(this, imagePath, texture);
        Gdx.graphics.requestRendering();
        canvas.resetUi();
    }

    private void clearScreen() {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    private Texture loadTexture(FileHandle drawing) {
        if (drawing != null && drawing.exists()) {
            Pixmap pixmap = PixmapIO.readCIM(drawing);
            Texture texture = new Texture(pixmap);
            // The Texture keeps its own copy of the pixel data, so the Pixmap can be disposed as
            // soon as the Texture exists.
            pixmap.dispose();
            return texture;
        }
        return null;
    }

    // handles the back key for the drawing screen
    private void setupInput(Game game, String mode) {
        Gdx.input.setCatchBackKey(true);
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // back key
                if (keycode == Input.Keys.BACK) {
                    // The banner is hidden before switching screens.
                    App.getInstance().hideBanner();
                    // "gallery" returns here and "" returns to the main menu. Any other mode is
                    // handed on to PictureScreen. A null mode would throw.
                    if (mode.equals("gallery")) {
                        App.setScreen(new GalleryScreen(game, mode));
                    } else if (mode.equals("")) {
                        App.setScreen(new MainScreen(game));
                    } else {
                        App.setScreen(new PictureScreen(game, mode));
                    }
                    return true;
                }
                return false;
            }
        });
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void hide() {
        App.getInstance().saveProgress();
        // Progress is saved before the canvas is cleared.
        canvas.clearCanvas();
        // The other screens draw every frame, as they did before this screen turned that off.
        Gdx.graphics.setContinuousRendering(true);
    }

    @Override
    public void resize(int width, int height) {
        canvas.resize(width, height);
    }

    @Override
    public void render(float delta) {
        // Nothing is cleared or drawn while the display is in landscape.
        if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
        clearScreen();
        canvas.act();
        }
    }

    @Override
    public void dispose() {
        disposeCanvas();
    }

    /**
     * Disposes the underlying ToolPanel resources.
     */
    public void disposeCanvas() {
        canvas.dispose();
    }

    /**
     * Returns the image path of the current drawing.
     *
     * @return image path
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * Opens the main menu.
     */
    public void openMenu() {
        App.setScreen(new MainScreen(game));
    }

    @Override
    public String toString() {
        return "DrawingScreen " + imagePath;
    }
}
