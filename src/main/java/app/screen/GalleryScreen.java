package app.screen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.editor.AssetRegistry;

/**
 * Paged 2x2 gallery of saved .cim drawings. pageStart is the index in files of the first thumbnail
 * shown and moves in steps of pageSize.
 */
public class GalleryScreen extends ScreenAdapter {

    int pageStart = 0;
    ImageButton backButton, prevButton, nextButton;
    final int rows = 2;
    final int columns = 2;
    final int pageSize = rows * columns;                 // 4 per page
    Array<FileHandle> files = new Array<>();
    /**
     * Holds only the textures of the page on screen. populatePage, the prev/next buttons and
     * disposal all release them.
     */
    Array<Texture> textures = new Array<>();

    private Game game;
    String mode;
    private Skin skin;
    private Stage stage;
    private Table grid;
    private Table root; // root layout table managed by Scene2D

    /**
     * Constructor for GalleryScreen.
     *
     * @param game
     * 		base game
     */
    public GalleryScreen(Game game, String mode) {
        Gdx.input.setCatchBackKey(false);
        this.game = game;
        this.mode = mode;
        skin = AssetRegistry.getSkin();
        stage = new Stage();
        grid = new Table();
        root = new Table();
        stage.addActor(root);
        root.setBackground(new TextureRegionDrawable(new TextureRegion(AssetRegistry.getTitleTexture())));
        buildLayout();
        Gdx.input.setCatchBackKey(true);
        // The stage comes first so UI widgets see input before the key handler. The handler
        // returns true only for BACK, so other keys fall through.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    returnToMenu();
                    return true;
                }
                return false;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * sets up GalleryScreen image buttons
     */
    private void buildLayout() {
        // The order matters: root's cells are added in sequence, so the top bar, prev button, grid
        // and next button lay out left to right in that order. updateButtons needs files already
        // loaded.
        root.setFillParent(true);
        buildTopBar();
        buildPrevButton();
        addGridTable();
        loadFileList();
        populatePage();
        buildNextButton();
        bindBackButton();
        updateButtons();
    }

    /**
     * updates the state of the prev and next buttons according to the page
     * opened and amount of saved drawings
     */
    private void updateButtons() {
        // Prev shows on any page after the first. Next shows only when files exist past this page.
        // With 9 files, pageStart 8 gives 8 + 4 < 9, which is false, so next is hidden.
        if (pageStart >= pageSize) {
            prevButton.setVisible(true);
        } else {
            prevButton.setVisible(false);
        }
        if (pageStart + pageSize < files.size) {
            nextButton.setVisible(true);
        } else {
            nextButton.setVisible(false);
        }
    }

    /**
     * fills page with drawings according to page selected
     */
    private void populatePage() {
        FileHandle thefile = null;
        int thumbwidth;
        int thumbheight;
        // On a 1080x1920 screen a thumbnail is 270 wide and 1920 / 5 = 384 high, with 27 px of
        // padding.
        thumbwidth = Gdx.graphics.getWidth() / 4;
        thumbheight = Gdx.graphics.getHeight() / (rows + 3);
        // The previous page's textures are released before the grid is cleared and refilled, so
        // textures holds only the current page.
        disposeTextures();
        grid.reset();
        int padding = Gdx.graphics.getWidth() / 40;
        // add 4 pictures each page
        int column = 1;
        int i = pageStart;
        int max = i + pageSize;
        if (files.size > 0) {
            // The loop stops at the page end or at the list end, whichever comes first. A short
            // last page just leaves empty cells.
            while (i < max) {
                try {
                    if (i >= files.size) {
                        break;
                    }

                    thefile = files.get(i);

                    Actor thumb = createThumbnail(thefile, thumbwidth, thumbheight);
                    Cell<?> cell = grid.add(thumb)
                            .bottom()
                            .width(thumbwidth)
                            .height(thumbheight)
                            .space(padding);

                    if (column == columns) {
                        cell.row();
                        column = 0;
                    } else {
                        column++;
                    }
                } catch (GdxRuntimeException e) {
                    // A file that fails to load (an IO, GL or decode error) is skipped, and kept.
                    // i still advances after the catch, so one bad file cannot stall the loop or
                    // hide later files.
                }
                i++;
            }
        }
    }

    /**
     * Previous button builder.
     * registered button listener: on click shows the previous page.
     */
    private void buildPrevButton() {
        Image star = new Image(AssetRegistry.getStarTexture());
        ImageButtonStyle previousButtonStyle = new ImageButtonStyle();
        previousButtonStyle.imageUp = star.getDrawable();
        previousButtonStyle.imageDown = star.getDrawable();
        prevButton = new ImageButton(previousButtonStyle);
        // Square button one fifteenth of the screen height, for example 128 px at 1920.
        root.add(prevButton).height(Gdx.graphics.getHeight()/15)
                .width(Gdx.graphics.getHeight()/15).left().expandX();
        prevButton.setVisible(false);
        prevButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getType() == InputEvent.Type.touchUp) {

                    // Clamps to the first page. For example, pageStart 2 goes to 0 rather than -2.
                    if (pageStart - pageSize < 0) {
                        pageStart = 0;
                    } else {
                        pageStart = pageStart - pageSize;
                    }
                    updateButtons();
                    populatePage();
                }
            }
        });
    }

    /**
     * Next button builder.
     * registered button listener: on click shows the next page.
     */
    private void buildNextButton() {
        Image coin = new Image(AssetRegistry.getCoinTexture());
        ImageButtonStyle nextButtonStyle = new ImageButtonStyle();
        nextButtonStyle.imageUp = coin.getDrawable();
        nextButtonStyle.imageDown = coin.getDrawable();
        nextButton = new ImageButton(nextButtonStyle);
        root.add(nextButton).height(Gdx.graphics.getHeight()/15)
                .width(Gdx.graphics.getHeight()/15).right().expandX();
        if (pageStart + pageSize < files.size) {
            nextButton.setVisible(true);
        }
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getType() == InputEvent.Type.touchUp) {

                    // Advances only when a following file exists, so pageStart never passes the
                    // last page start.
                    if (pageStart + pageSize < files.size) {
                        pageStart = pageStart + pageSize;
                    }
                    updateButtons();
                    populatePage();
                }
            }
        });
    }

    /**
     * Scans the gallery directory for saved drawing files.
     * Opens the directory given by {@code AssetRegistry.getBasePath()}
     * and adds each {@code .cim} file whose referenced image exists to the {@code files} list;
     * orphaned files are deleted.
     * If the directory does not exist, the list stays empty.
     */
    private void loadFileList() {
        final String dirPath = AssetRegistry.getBasePath();
        final FileHandle dir;
        // The directory handle is resolved by trying two Gdx.files variants in turn, falling back
        // to a plain FileHandle.
        if (Gdx.files.isExternalStorageAvailable()) dir = Gdx.files.external(dirPath);
        else if (Gdx.files.isLocalStorageAvailable()) dir = Gdx.files.local(dirPath);
        else dir = new FileHandle(dirPath);

        if (dir.exists()) {
            for (FileHandle child : dir.list()) {
                // The extension must equal "cim" exactly, with the same case.
                if (child.extension().equals("cim")) {
                    // isOrphan has side effects on the file it rejects, so scanning can change the
                    // directory contents. The list is built once here and is not rescanned on
                    // paging.
                    if (!isOrphan(child, extractPath(child))) {
                        files.add(child);
                    }
                }
            }
        }
    }

    /**
     * Extracts the image path encoded at the start of a saved cim-file.
     *
     * @param file file to parse
     * @return extracted path (possibly empty)
     */
    private String extractPath(FileHandle file) {
        String text = file.name().replace('@', '/');
        int cut = text.indexOf('^');
        if (cut > 0) return text.substring(0, cut);
        return "";
    }

    /**
     * Creates a scaled thumbnail to match a drawing
     * and adds an overlay button that shows a preview and a button that deletes the drawing
     * @param file the saved drawing
     * @param outwidth final thumbnail width in pixels
     * @param outheight final thumbnail height in pixels
     * @return actor that shows the thumbnail
     */
    private Actor createThumbnail(FileHandle file, int outwidth, int outheight) {
        // The Texture constructor throws GdxRuntimeException on a file it cannot decode. Callers
        // catch that to skip the file.
        Texture tex = new Texture(file);
        // The texture is tracked so disposeTextures can release it when the page changes.
        textures.add(tex);
        TextureRegion background = new TextureRegion(tex);

        // picture layer
        Actor pictureLayer = new ImageButton(createButtonStyle(background, background));
        pictureLayer.setColor(Color.WHITE);
        pictureLayer.setSize(outwidth, outheight);


        // overlay layer
        TextureRegion overlay = new TextureRegion(AssetRegistry.getOverlayTexture());
        ImageButton overlayButton = new ImageButton(createButtonStyle(overlay, overlay));
        overlayButton.setColor(Color.OLIVE);
        overlayButton.setSize(outwidth / 4, outheight / 4);

        // play button layer
        TextureRegion play = new TextureRegion(AssetRegistry.getPlayTexture());
        ImageButton playButton = new ImageButton(createButtonStyle(play, play));
        playButton.setColor(Color.OLIVE);
        playButton.setSize(outwidth / 4, outheight / 4);
        // Bottom-right corner: at 270 px wide the play button is 67 px and sits at x = 203, y = 0.
        // The overlay button stays at the origin, bottom-left.
        playButton.setPosition((outwidth) - playButton.getWidth(),  0);

        // grouping layers
        Group group = new Group();
        group.setSize(outwidth, outheight);
        // Later children draw on top and are hit first, so the two small buttons stay clickable
        // over the picture.
        group.addActor(pictureLayer);
        group.addActor(overlayButton);
        group.addActor(playButton);

        // register buttons
        final FileHandle sourceFile = file;
        pictureLayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getType() == InputEvent.Type.touchUp) openDrawing(extractPath(sourceFile), sourceFile);
            }
        });
        overlayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getType() == InputEvent.Type.touchDown) {
                    overlayButton.setColor(Color.ORANGE);
                } else if (event.getType() == InputEvent.Type.touchUp) showPreview(extractPath(sourceFile), sourceFile);
            }
        });

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getType() == InputEvent.Type.touchDown) {
                    playButton.setColor(Color.ORANGE);
                }
                if (event.getType() == InputEvent.Type.touchUp) {
                    replaceThumbnail(group, sourceFile, outwidth, outheight);
                }
            }
        });
        return group;
    }

    /**
     * deletes a drawing and replaces its thumbnail
     * by replacing the occupied cell with an actor made from the first file
     * after the current page, or removes the cell if there is none
     * @param oldthumb the current thumbnail
     * @param oldfile the file occupying that thumbnails cell
     * @param twidth final thumbnail width in pixels
     * @param theight final thumbnail height in pixels
     */
    private void replaceThumbnail(Group oldthumb, FileHandle oldfile, int twidth, int theight) {
        // The first file after this page fills the freed cell. Once oldfile leaves files, that
        // file's index shifts into the current page range, so paging stays consistent.
        if (pageStart + pageSize < this.files.size) {
            FileHandle nextfile = this.files.get(pageStart + pageSize);
            if (nextfile != null && nextfile.exists()) {
                try {
                    Actor thumb = createThumbnail(nextfile, twidth, theight);
                    // setActor keeps the cell's position in the grid instead of appending a new
                    // cell at the end.
                    grid.getCell(oldthumb).setActor(thumb);
                } catch (GdxRuntimeException e) {
                    // The replacement does not decode.
                    try { nextfile.delete(); } catch (GdxRuntimeException ignore) {}
                    this.files.removeValue(nextfile, false);
                    grid.removeActor(oldthumb); // the cell goes
                }
            } else {
                grid.removeActor(oldthumb);
            }
        } else {
            grid.removeActor(oldthumb);
        }
        // This runs on every path, including when the replacement fails to decode.
        this.files.removeValue(oldfile, false);
        oldfile.delete();
        // One fewer file can hide the next button once no file remains past this page.
        updateButtons();
    }

    /**
     * Checks whether a drawing file references a missing image and deletes it if so.
     * @param file file containing the encoded image path
     * @param path path fetched from the file
     * @return true if the referenced image is missing and the file was deleted
     */
    private boolean isOrphan(FileHandle file, String path) {
        try {
            // The image path is resolved as an Internal file. An empty path counts as orphaned.
            if (path.isEmpty() ||
                    !Gdx.files.getFileHandle(path, Files.FileType.Internal).exists()) {
                file.delete();
                return true;
            }
            return false;
        } catch (GdxRuntimeException exc) {
            file.delete();
            return true;
        }
    }


    /**
     * Disposes all thumbnail textures that were created
     * for the current page and clears the tracking list.
     */
    private void disposeTextures() {
        if (textures != null) {
            for (Texture texture : textures) {
                texture.dispose();
            }
            textures.clear();
        }
    }
    /**
     * Creates an ImageButton style that shows the supplied regions
     * for the up- and down-states by re-using an existing Button style
     * from the global Skin.
     */
    private ImageButtonStyle createButtonStyle(TextureRegion upRegion,
                                               TextureRegion downRegion) {
        // Each drawable gets its own region, so the up and down states never share one region
        // object.
        TextureRegion upCopy = new TextureRegion(upRegion);
        TextureRegion downCopy = new TextureRegion(downRegion);
        // The background and layout come from the skin's "picture" ButtonStyle. Skin.get throws
        // GdxRuntimeException if that style is absent.
        ImageButtonStyle style = new ImageButtonStyle(skin.get("picture", ButtonStyle.class));
        style.imageUp = new TextureRegionDrawable(upCopy);
        style.imageDown = new TextureRegionDrawable(downCopy);
        return style;
    }

    /**
     * binds GalleryScreen back button
     */
    private void bindBackButton() {
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getType() == InputEvent.Type.touchUp) returnToMenu();
            }
        });
    }

    /**
     * builds GalleryScreen topbar
     */
    private void buildTopBar() {
        Image panel = new Image(AssetRegistry.getPanelTexture());
        Image arrow = new Image(AssetRegistry.getArrowTexture());
        ImageButtonStyle backStyle = new ImageButtonStyle();
        backStyle.imageUp = panel.getDrawable();
        backStyle.imageDown = arrow.getDrawable();
        backButton = new ImageButton(backStyle);
        root.add(backButton).left().height(Gdx.graphics.getHeight()/10).width(Gdx.graphics.getHeight()/10);

        ImageButtonStyle uiStyle = new ImageButtonStyle();
        ImageButton placeholder = new ImageButton(uiStyle);
        root.add(placeholder).expandX();
        // Only a placeholder to the right of the back button. The row() call ends the top bar, so
        // the grid starts on the next row.
        root.add(placeholder).right().height(Gdx.graphics.getHeight()/10).width(Gdx.graphics.getHeight()/10).row();
    }

    /**
     * Saves progress via the platform.
     */
    @Override
    public void hide() {
        App.getInstance().saveProgress();
    }

    /**
     * Hook called on resize events, adjusting the stage and root table in portrait orientation.
     */
    @Override
    public void resize(int width, int height) {
        // The viewport is updated only in portrait. Landscape resizes leave the stage unchanged.
        if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
            stage.getViewport().update(width, height, true); // update stage viewport
            root.setSize(width, height);
        }
    }

    /**
     * Clears the screen, updates the stage and draws it each frame in portrait orientation.
     *
     * @param delta time since last frame (seconds)
     */
    @Override
    public void render(float delta) {
        if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
            Gdx.gl.glClearColor(0.16471f, 0.76078f, 0.78431f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // Stage actions advance by at most 1/30 s, about 33 ms, per frame, so a long stall
            // does not jump animations ahead.
            stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
            stage.draw();
        }
    }

    /**
     * Disposes Scene2D stage and all thumbnail textures.
     */
    @Override
    public void dispose() {
        // Disposing the stage does not release the thumbnail textures, which are created and
        // tracked separately.
        stage.dispose();
        disposeTextures();
    }

    @Override
    public String toString() {
        return "GalleryScreen";
    }

    /**
     * Opens selected @file in a DrawingScreen
     * @param file to open
     */
    void openDrawing(String imagepath, FileHandle file) {
        App.setScreen(new DrawingScreen(imagepath, game, mode, file));
    }
    /**
     * Returns user to the main menu.
     */
    void returnToMenu() {
        App.setScreen(new MainScreen(game));
    }

    /**
     * shows preview of unscaled drawing
     * @param originpath the path to the background image
     * @param file the saved drawing changes in the background image
     */
    void showPreview(String originpath, FileHandle file) {
        // The preview is decoded in full from the .cim file, not from the scaled thumbnail.
        Pixmap preview = PixmapIO.readCIM(file);
        App.getInstance().shareImage(preview);
    }

    /**
     * adds grid table to GalleryScreen
     */
    void addGridTable() {
        // expandY lets the grid take the vertical space between the top bar and the bottom of the
        // screen.
        root.add(grid).expandY();
    }
}
