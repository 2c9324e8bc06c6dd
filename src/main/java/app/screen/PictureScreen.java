/*
 * Builds the picture list for one category. The constructor loads the category atlas, fills a
 * two-column grid of image buttons inside a ScrollPane on a stage, starts the category music
 * looping, and installs a multiplexer that sends input to the stage first and then to a back-key
 * handler. Render and resize act only in portrait, when the height exceeds the width. A picture
 * tap or the back key switches screens through App.setScreen, which disposes this screen
 * afterwards and frees its stage and atlas.
 */
package app.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.editor.AssetRegistry;
import app.editor.SoundFiles;
import app.editor.SoundManager;

/**
 * Picture list of one category: the regions of pictures/<category>/atlas.pack in a scrolling
 * two-column grid, with the category's music. A picture opens its big image in a DrawingScreen;
 * the back key returns to the main menu.
 */
public class PictureScreen extends ScreenAdapter {

    private final Game game;
    private final String category;
    private final TextureAtlas atlas;
    private final Stage stage;

    public PictureScreen(Game game, String category) {
        this.game = game;
        this.category = category;
        // This screen owns the atlas, because the buttons draw its regions until dispose.
        atlas = new TextureAtlas(SoundFiles.getAtlasFile(category));
        stage = new Stage(new ScreenViewport());
        Table root = new Table();
        root.setFillParent(true);
        root.setBackground(new TextureRegionDrawable(new TextureRegion(AssetRegistry.getTitleTexture())));
        stage.addActor(root);

        Table grid = new Table();
        // Each cell is a third of the screen width and a fifth of the height, e.g. 1080 by 1920
        // gives 360 by 384, with a spacing of 1080 / 40 = 27.
        int width = Gdx.graphics.getWidth() / 3;
        int height = Gdx.graphics.getHeight() / 5;
        int column = 1;
        for (final AtlasRegion region : atlas.getRegions()) {
            // The skin's "picture" style is copied for each button, so setting the images does not
            // change the shared skin style.
            ImageButtonStyle style = new ImageButtonStyle(AssetRegistry.getSkin().get("picture", ButtonStyle.class));
            style.imageUp = style.imageDown = new TextureRegionDrawable(region);
            ImageButton button = new ImageButton(style);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Opens the big picture of this region of this category in a DrawingScreen.
                    if (event.getType() == InputEvent.Type.touchUp)
                        App.setScreen(new DrawingScreen(SoundFiles.getBigPictureFile(PictureScreen.this.category, region.name).path(), PictureScreen.this.game, PictureScreen.this.category, null));
                }
            });
            Cell<ImageButton> cell = grid.add(button).width(width).height(height).space(Gdx.graphics.getWidth() / 40);
            // column starts at 1, so the row ends after the 2nd, 4th and later even buttons, which
            // gives two columns.
            if (column++ % 2 == 0)
                cell.row();
        }
        root.add(new ScrollPane(grid)).expand();

        SoundManager.loadMusic(category);
        SoundManager.loopMusic();

        // Catching the back key lets keyDown below handle it instead of the system acting on it.
        Gdx.input.setCatchBackKey(true);
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage is added first, so buttons get touches first and the adapter sees keys the
        // stage did not handle.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    // The category music is stopped before leaving, so it does not keep playing
                    // over the main menu.
                    SoundManager.stopMusic();
                    App.setScreen(new MainScreen(PictureScreen.this.game));
                    return true;
                }
                return false;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void resize(int width, int height) {
        // In landscape the viewport is not updated.
        if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth())
            stage.getViewport().update(width, height, true);
    }

    @Override
    public void render(float delta) {
        if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
            Gdx.gl.glClearColor(0.16471f, 0.76078f, 0.78431f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // The step is capped at 1/30 s, so after a long frame, e.g. 0.5 s, actions advance
            // only about 0.033 s.
            stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
            stage.draw();
        }
    }

    @Override
    public void dispose() {
        // This runs from App.setScreen's posted runnable after the next screen is shown.
        stage.dispose();
        atlas.dispose();
    }

    @Override
    public String toString() {
        // Names the screen with its category, e.g. "PictureScreen Ocean".
        return "PictureScreen " + category;
    }
}
