/*
 * Shows a full-screen background, a credit line and a row of ten progress boxes while
 * AssetRegistry loads, then switches to the main menu. Three flags spread the start over several
 * frames: the first render only draws and sets startPending, the second render calls loadAll, and
 * from then on each render checks isLoaded. Once loading is done, it posts the switch to a
 * MainScreen with the rate prompt enabled. show creates the GL resources that render draws with
 * and dispose releases.
 */
package app.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.editor.AssetRegistry;
import app.editor.Language;

/** First screen of the application. Displayed while the application is loading. */
public class SplashScreen extends ScreenAdapter {

    private SpriteBatch batch;
    private Texture logo;
    private BitmapFont creditFont;
    private BitmapFont progressFont;
    private Texture[] progressSprites;
    /**
     * These flags step through the stages first frame, pending start, then loading requested.
     */
    boolean startPending = false, startRequested = false, firstFrame = true;

    private final Game game;
    private Language language;

    public SplashScreen(Game game) {
        this.game = game;
        this.language = App.getInstance().getLanguage();
    }

    /**
     * Called after drawing, so loading starts only once the first frame has been presented.
     */
    private void advanceWhenReady() {

        if (startPending) {
            AssetRegistry.loadAll();
            startPending = false;
            startRequested = true;
        }

        // The switch is posted from every render in which loading has started and isLoaded holds.
        if (startRequested && AssetRegistry.isLoaded()) {
            // run on the rendering thread as we may be calling opengl functions
            Gdx.app.postRunnable(new Runnable() {

                public void run() {
                    MainScreen menuScreen = new MainScreen(game, true);
                    App.setScreen(menuScreen);
                }
            });
        }

        // skip the first frame before starting to load
        if (firstFrame) {
            startPending = true;
            firstFrame = false;
        }
    }

    @Override
    public void show() {
        // create the spritebatch and logo sprite
        this.batch = new SpriteBatch();
        this.logo = new Texture(Gdx.files.internal(App.getInstance().getBackgroundFile().path()));

        // create credits
        this.creditFont = new BitmapFont();
        this.creditFont.setColor(Color.GRAY);
        this.creditFont.getData().setScale(1.5f);

        // create progress sprite
        this.progressFont = new BitmapFont();
        this.progressFont.setColor(Color.BLACK);
        // All ten boxes load the same frame file, each as its own texture.
        this.progressSprites = new Texture[10];
        for (int i = 0; i < progressSprites.length; i++)
            progressSprites[i] = new Texture(Gdx.files.internal(App.getInstance().getFrameFile().path()));
    }

    @Override
    public void render(float delta) {

        // clear the screen
        Gdx.gl.glClearColor(0/255f, 255f / 255f, 255f / 255f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // present loading progress
        int progress = AssetRegistry.getLoadProgress();

        // get width and height
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();

        // draw logo
        batch.begin();
        this.batch.draw(this.logo, 0, 0, width, height);

        // draw credits
        this.creditFont.draw(this.batch, "by Maplewood Games", 30, 30);

        // draw progress boxes
        float boxWidth = Gdx.graphics.getWidth() / 25;
        float startX = Gdx.graphics.getWidth() / 2;
        startX -= boxWidth * 5;
        startX -= boxWidth * 5 / 10;


        for (int i = 0; i < progressSprites.length; i++) {
            // A fresh Sprite wraps each texture on every frame, so the red tint never carries over
            // to the next frame.
            Sprite sprite = new Sprite(progressSprites[i]);

            if (progress / 10  < i)
                sprite.setColor(Color.RED);

            sprite.setPosition(startX, Gdx.graphics.getHeight() / 2);
            sprite.setSize(boxWidth , boxWidth);
            sprite.draw(batch);
            // Moves right by one box plus the gap of a tenth of a box.
            startX += boxWidth  + boxWidth / 10;
        }
        batch.end();

        advanceWhenReady();
    }

    @Override
    public void dispose() {
        this.batch.dispose();
        this.logo.dispose();
        this.creditFont.dispose();
        this.progressFont.dispose();
        // Each of the ten progress textures is disposed separately, since each one was created as
        // its own Texture.
        for (Texture texture : this.progressSprites)
            texture.dispose();
    }

    @Override
    public String toString() {
        return "SplashScreen";
    }
}
