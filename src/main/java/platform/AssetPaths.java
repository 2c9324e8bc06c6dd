package platform;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.List;

/**
 * Every asset a coloring book loads, and its sounds. A null descriptor marks an optional asset the
 * book does not have.
 */
public interface AssetPaths {

    AssetDescriptor<TextureAtlas> atlasPath();

    AssetDescriptor<TextureAtlas> bonusAtlasPath();

    AssetDescriptor<TextureAtlas> stickerAtlasPath();

    AssetDescriptor<TextureAtlas> letterAtlasPath();

    AssetDescriptor<Skin> skinPath();

    AssetDescriptor<Texture> brushTexturePath();

    AssetDescriptor<Texture> iconPath();

    AssetDescriptor<Texture> previewPath();

    AssetDescriptor<Texture> bannerPath();

    AssetDescriptor<Texture> dividerPath();

    AssetDescriptor<Texture> framePath();

    AssetDescriptor<Texture> shadowPath();

    AssetDescriptor<Texture> glowPath();

    AssetDescriptor<Texture> promptPath();

    AssetDescriptor<Texture> noticePath();

    AssetDescriptor<Texture> gridPath();

    AssetDescriptor<Texture> buttonPath();

    AssetDescriptor<Texture> logoPath();

    AssetDescriptor<Texture> cancelPath();

    AssetDescriptor<Texture> menuPath();

    AssetDescriptor<Texture> titlePath();

    AssetDescriptor<Texture> selectPath();

    AssetDescriptor<Texture> arrowPath();

    AssetDescriptor<Texture> panelPath();

    AssetDescriptor<Texture> footerPath();

    AssetDescriptor<Texture> headerPath();

    AssetDescriptor<Texture> borderPath();

    AssetDescriptor<Texture> starPath();

    AssetDescriptor<Texture> coinPath();

    AssetDescriptor<Texture> overlayPath();

    AssetDescriptor<Texture> playPath();

    AssetDescriptor<Texture> cursorPath();

    AssetDescriptor<Texture> closePath();

    AssetDescriptor<Texture> backgroundPath();

    AssetDescriptor<Texture> highlightPath();

    AssetDescriptor<Texture> checkPath();

    AssetDescriptor<Texture> sharePath();

    AssetDescriptor<Texture> restorePath();

    /** Folder of the saved drawings. */
    String basePath();

    /** The blank page, the splash background and the splash progress box. */
    String blankPagePath();

    String splashPath();

    String progressFramePath();

    String startSoundPath();

    String clickSoundPath();

    String selectSoundPath();

    String popSoundPath();

    String backSoundPath();

    String tapSoundPath();

    String nextSoundPath();

    String strokeSoundPath();

    /** Short sounds played one after another; queued as Sounds with the effects. */
    List<String> sequenceSoundPaths();

    /** Background music, played track after track. */
    List<String> getPlaylist();
}
