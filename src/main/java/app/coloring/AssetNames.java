/*
 * Supplies the dinosaurs book's file paths for every asset slot that AssetPaths declares. Two
 * private helpers turn a short name into a descriptor under ui/, so each getter builds a new
 * AssetDescriptor on every call. The slots this book lacks return null. The remaining getters are
 * plain relative strings for the saved-drawing folder, the blank page, the splash images, the
 * sounds and the music. The static sound constants sit outside the interface and are read by name.
 */
package app.coloring;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Arrays;
import java.util.List;

import platform.AssetPaths;

/**
 * Asset files of the dinosaurs book. The optional assets it lacks are null.
 */
public class AssetNames implements AssetPaths {

    /**
     * One sound per gift, named sounds/gifts/<name>.ogg after each of the eight names in
     * GiftFactory.GIFTS.
     */
    public static final String BOUNCING_SOUND = "sounds/gifts/bouncing.ogg";
    public static final String DUAL_FRAME_SOUND = "sounds/gifts/dualFrame.ogg";
    public static final String FRAME_SOUND = "sounds/gifts/frame.ogg";
    public static final String FRAME_ANIM_SOUND = "sounds/gifts/frameAnim.ogg";
    public static final String RANDOM_COLOR_SOUND = "sounds/gifts/randomColor.ogg";
    public static final String SLOW_ANIM_SOUND = "sounds/gifts/slowAnim.ogg";
    public static final String WRAP_LEFT_SOUND = "sounds/gifts/wrapLeft.ogg";
    public static final String WRAP_RIGHT_SOUND = "sounds/gifts/wrapRight.ogg";

    /**
     * Maps a bare name to a PNG texture under ui/, e.g. "brush" becomes "ui/brush.png".
     */
    private static AssetDescriptor<Texture> texture(String name) {
        return new AssetDescriptor<Texture>("ui/" + name + ".png", Texture.class);
    }

    /**
     * Maps a bare name to a packed atlas under ui/, e.g. "tools" becomes "ui/tools.pack".
     */
    private static AssetDescriptor<TextureAtlas> atlas(String name) {
        return new AssetDescriptor<TextureAtlas>("ui/" + name + ".pack", TextureAtlas.class);
    }

    public AssetDescriptor<TextureAtlas> atlasPath() { return atlas("tools"); }
    public AssetDescriptor<TextureAtlas> bonusAtlasPath() { return atlas("flags"); }
    public AssetDescriptor<TextureAtlas> stickerAtlasPath() { return atlas("stickers"); }
    public AssetDescriptor<TextureAtlas> letterAtlasPath() { return atlas("letters"); }
    /**
     * The skin is a JSON file, so it is built directly rather than through the two helpers.
     */
    public AssetDescriptor<Skin> skinPath() { return new AssetDescriptor<Skin>("ui/skin.json", Skin.class); }
    public AssetDescriptor<Texture> brushTexturePath() { return texture("brush"); }
    public AssetDescriptor<Texture> iconPath() { return texture("toolbar"); }
    /**
     * These six slots return null, which AssetPaths defines as an optional asset the book does not
     * have. Callers must test for null before loading them.
     */
    public AssetDescriptor<Texture> previewPath() { return null; }
    public AssetDescriptor<Texture> bannerPath() { return null; }
    public AssetDescriptor<Texture> dividerPath() { return null; }
    public AssetDescriptor<Texture> framePath() { return null; }
    public AssetDescriptor<Texture> shadowPath() { return null; }
    public AssetDescriptor<Texture> glowPath() { return null; }
    /**
     * From here on, several slots load a file whose name differs from the slot's name: prompt and
     * notice use colorImage and colorBack, footer and header use undo and undoDisabled, star and
     * coin use soundOn and soundOff, overlay uses delete, cursor uses hand, close uses countdown,
     * and check uses lock.
     */
    public AssetDescriptor<Texture> promptPath() { return texture("colorImage"); }
    public AssetDescriptor<Texture> noticePath() { return texture("colorBack"); }
    public AssetDescriptor<Texture> gridPath() { return texture("grid"); }
    public AssetDescriptor<Texture> buttonPath() { return texture("button"); }
    public AssetDescriptor<Texture> logoPath() { return texture("logo"); }
    public AssetDescriptor<Texture> cancelPath() { return texture("cancel"); }
    public AssetDescriptor<Texture> menuPath() { return texture("menu"); }
    public AssetDescriptor<Texture> titlePath() { return texture("title"); }
    public AssetDescriptor<Texture> selectPath() { return texture("select"); }
    public AssetDescriptor<Texture> arrowPath() { return texture("arrow"); }
    public AssetDescriptor<Texture> panelPath() { return texture("panel"); }
    public AssetDescriptor<Texture> footerPath() { return texture("undo"); }
    public AssetDescriptor<Texture> headerPath() { return texture("undoDisabled"); }
    public AssetDescriptor<Texture> borderPath() { return texture("border"); }
    public AssetDescriptor<Texture> starPath() { return texture("soundOn"); }
    public AssetDescriptor<Texture> coinPath() { return texture("soundOff"); }
    public AssetDescriptor<Texture> overlayPath() { return texture("delete"); }
    public AssetDescriptor<Texture> playPath() { return texture("play"); }
    public AssetDescriptor<Texture> cursorPath() { return texture("hand"); }
    public AssetDescriptor<Texture> closePath() { return texture("countdown"); }
    public AssetDescriptor<Texture> backgroundPath() { return texture("background"); }
    public AssetDescriptor<Texture> highlightPath() { return texture("highlight"); }
    public AssetDescriptor<Texture> checkPath() { return texture("lock"); }
    public AssetDescriptor<Texture> sharePath() { return texture("share"); }
    public AssetDescriptor<Texture> restorePath() { return texture("restore"); }

    /**
     * Ends in a slash, so a file name can be appended directly, e.g. "Dinosaurs/" + "page.png".
     */
    public String basePath() { return "Dinosaurs/"; }
    /**
     * App.getDrawing, getBackgroundFile and getFrameFile open these three paths with
     * Gdx.files.internal.
     */
    public String blankPagePath() { return "BlankPage.png"; }
    public String splashPath() { return "splash/background.png"; }
    public String progressFramePath() { return "splash/frame.png"; }

    /**
     * The sound paths are relative and carry no ui/ prefix, unlike the descriptors above.
     */
    public String startSoundPath() { return "sounds/start.ogg"; }
    public String clickSoundPath() { return "sounds/click.ogg"; }
    public String selectSoundPath() { return "sounds/select.ogg"; }
    public String popSoundPath() { return "sounds/pop.ogg"; }
    public String backSoundPath() { return "sounds/back.ogg"; }
    public String tapSoundPath() { return "sounds/tap.ogg"; }
    public String nextSoundPath() { return "sounds/next.ogg"; }
    public String strokeSoundPath() { return "sounds/stroke.ogg"; }
    /**
     * Arrays.asList returns a fixed-size list, so add or remove on the result throws
     * UnsupportedOperationException. Each call builds a new list.
     */
    public List<String> sequenceSoundPaths() { return Arrays.asList("sounds/note1.ogg", "sounds/note2.ogg", "sounds/note3.ogg"); }
    /**
     * The tracks are listed in the order they are meant to be played.
     */
    public List<String> getPlaylist() { return Arrays.asList("music/track1.ogg", "music/track2.ogg"); }
}
