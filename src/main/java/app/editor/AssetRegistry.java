package app.editor;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import java.util.Comparator;
import java.util.List;

import app.screen.App;
import assets.AssetPaths;

/**
 * Static holder for a single AssetManager. Every getter except getLoadProgress, disposeAssets and
 * getTexture needs loadAll to have run first, or assetManager is null.
 */
public abstract class AssetRegistry {

   /**
    * Orders atlas regions by their i field. getSortedRegions uses it.
    */
   static final Comparator regionNameComparator = new Comparator() {
      public int compareByName(TextureAtlas.AtlasRegion first, TextureAtlas.AtlasRegion second) {
         return first.i.compareTo(second.i);
      }

      @Override
      public int compare(Object o1, Object o2) {
         return compareByName((TextureAtlas.AtlasRegion) o1, (TextureAtlas.AtlasRegion) o2);
      }

   };

   static AssetManager assetManager;

   private static AssetDescriptor<TextureAtlas> pictureAtlasDescriptor;

   /**
    * Fallback when a sound cannot be obtained. Every call does nothing and returns 0, so callers
    * need no null check.
    */
   private static Sound silentSound() {
      return new Sound() {
         @Override public long D(float volume, float pitch, float pan) { return 0; }
         @Override public long P(float volume) { return 0; }
         @Override public long X(float volume, float pitch, float pan) { return 0; }
         @Override public long Z() { return 0; }
         @Override public void a() { }
         @Override public void b() { }
         @Override public void dispose() { }
         @Override public long e() { return 0; }
         @Override public void stop() { }
         @Override public long v(float volume) { return 0; }
         @Override public void w(long soundId, boolean pitch) { }
      };
   }

   // Delays playback by 0.3 seconds for a sound that was just loaded.
   private static Sound wrapSound(final Sound sound) {
      return new Sound() {
         @Override
         public long e() {
            Timer.c(new Timer.Task() {
               @Override
               public void run() {
                  sound.e();
               }
            }, 0.3f);
            return 0;
         }

         @Override
         public long Z() {
            return sound.Z();
         }

         @Override
         public long D(float volume, float pitch, float pan) {
            return sound.D(volume, pitch, pan);
         }

         @Override
         public long X(float volume, float pitch, float pan) {
            return sound.X(volume, pitch, pan);
         }

         @Override
         public void a() {
            sound.a();
         }

         @Override
         public long P(float volume) {
            return sound.P(volume);
         }

         @Override
         public void stop() {
            sound.stop();
         }

         @Override
         public void b() {
            sound.b();
         }

         @Override
         public void w(long soundId, boolean pitch) {
            sound.w(soundId, pitch);
         }

         @Override
         public long v(float volume) {
            return sound.v(volume);
         }

         @Override
         public void dispose() {
            sound.dispose();
         }

      };
   }

   public static boolean isLoaded() {
      return assetManager.w0();
   }

   /**
    * The field is nulled so a later ensureLoaded builds a new manager instead of reusing the
    * disposed one.
    */
   public static void disposeAssets() {
      if (assetManager != null) {
         assetManager.dispose();
         assetManager = null;
      }
   }

   /**
    * Reuses an existing manager, otherwise queues everything first. In both cases x runs on the
    * manager afterwards.
    */
   public static void ensureLoaded() {
      if (assetManager != null) {
         assetManager.x();
         return;
      }
      loadAll();
      assetManager.x();
   }

   public static void loadAll() {
      assetManager = new AssetManager();
      // Queued first so that pictureAtlasDescriptor is set before getPictureRegions reads it.
      loadPictureAtlas();
      AssetPaths ap = App.getGameContext().getAssetPaths();

      // Entries passed straight to n0 must be non-null; only the optional ones go through
      // queueIfPresent.
      assetManager.n0(ap.stickerAtlasPath());
      queueIfPresent(ap.pictureAtlasPath());
      assetManager.n0(ap.brushTexturePath());
      assetManager.n0(ap.atlasPath());
      assetManager.n0(ap.bonusAtlasPath());
      assetManager.n0(ap.skinPath());
      assetManager.o0(ap.startSoundPath(), Sound.class);
      assetManager.o0(ap.clickSoundPath(), Sound.class);
      assetManager.o0(ap.selectSoundPath(), Sound.class);
      assetManager.o0(ap.popSoundPath(), Sound.class);
      assetManager.o0(ap.backSoundPath(), Sound.class);
      assetManager.o0(ap.tapSoundPath(), Sound.class);
      assetManager.o0(ap.nextSoundPath(), Sound.class);
      // Every background track is queued as a Sound, alongside the fixed effects.
      for (String bgm : (List<String>) ap.backgroundTrackPaths()) {
         assetManager.o0(bgm, Sound.class);
      }

      assetManager.n0(ap.iconPath());
      queueIfPresent(ap.previewPath());
      queueIfPresent(ap.bannerPath());
      queueIfPresent(ap.dividerPath());
      queueIfPresent(ap.framePath());
      queueIfPresent(ap.shadowPath());
      queueIfPresent(ap.glowPath());
      assetManager.n0(ap.promptPath());
      assetManager.n0(ap.noticePath());
      assetManager.n0(ap.gridPath());
      assetManager.n0(ap.buttonPath());
      assetManager.n0(ap.logoPath());
      assetManager.n0(ap.cancelPath());
      assetManager.n0(ap.menuPath());
      assetManager.n0(ap.titlePath());
      assetManager.n0(ap.selectPath());
      assetManager.n0(ap.arrowPath());
      assetManager.n0(ap.panelPath());
      assetManager.n0(ap.footerPath());
      assetManager.n0(ap.headerPath());
      assetManager.n0(ap.borderPath());
      assetManager.n0(ap.starPath());
      assetManager.n0(ap.coinPath());
      assetManager.n0(ap.overlayPath());
      assetManager.n0(ap.playPath());
      assetManager.n0(ap.cursorPath());
      assetManager.n0(ap.closePath());
      assetManager.n0(ap.backgroundPath());
      assetManager.n0(ap.highlightPath());
   }

   private static void loadPictureAtlas() {
      FileHandle category = SoundFiles.resolveFile("pictures/category.pack");
      pictureAtlasDescriptor = new AssetDescriptor(category, TextureAtlas.class);
      assetManager.n0(pictureAtlasDescriptor);
   }

   /**
    * Skips optional assets whose descriptor is null.
    */
   private static void queueIfPresent(AssetDescriptor<?> ad) {
      if (ad != null) {
         assetManager.n0(ad);
      }
   }

   /**
    * The atlas getters call x before each lookup and assume loadAll has already run.
    */
   public static TextureAtlas getAtlas() {
      assetManager.x();
      return (TextureAtlas) assetManager.C(App.getGameContext().getAssetPaths().atlasPath());
   }

   /**
    * Returns 0 before any loading. Otherwise f0 is scaled by 100 and truncated, e.g. 0.456 gives
    * 45.
    */
   public static int getLoadProgress() {
      if (assetManager == null) return 0;
      return (int) (assetManager.f0() * 100);
   }

   public static Skin getSkin() {
      assetManager.x();
      return (Skin) assetManager.C(App.getGameContext().getAssetPaths().skinPath());
   }

   public static Array getBonusRegions () { 
      assetManager.x();
      return ((TextureAtlas) assetManager.C(App.getGameContext().getAssetPaths().bonusAtlasPath())).B();
   }

   public static Array getStickerRegions() {
      assetManager.x();
      return ((TextureAtlas) assetManager.C(App.getGameContext().getAssetPaths().stickerAtlasPath())).B();
   }

   public static Array getPictureRegions() {
      assetManager.x();
      return assetManager.C(pictureAtlasDescriptor).B();
   }

   public static Array getRegionsNamed (String name) { 
      assetManager.x();
      return ((TextureAtlas) assetManager.C(App.getGameContext().getAssetPaths().pictureAtlasPath())).p(name);
   }

   /**
    * Returns null when no picture atlas path is set. Otherwise the array from B is sorted by
    * region name.
    */
   public static Array getSortedRegions() {
      assetManager.x();
      AssetDescriptor atlasPath = App.getGameContext().getAssetPaths().pictureAtlasPath();
      if (atlasPath != null) {
         Array regions = ((TextureAtlas) assetManager.C(atlasPath)).B();
         regions.sort(regionNameComparator);
         return regions;
      } else {
         return null;
      }
   }

   /**
    * A null descriptor gives null. Unlike the atlas getters, this loads the assets itself through
    * ensureLoaded.
    */
   public static Texture getTexture(AssetDescriptor<Texture> ad) {
      if (ad == null) return null;
      ensureLoaded();
      return assetManager.C(ad);
   }

   public static Texture getBackgroundTexture() {
      return getTexture(App.getGameContext().getAssetPaths().backgroundPath());
   }

   public static Texture getBorderTexture() {
      return getTexture(App.getGameContext().getAssetPaths().borderPath());
   }

   public static Texture getButtonTexture() {
      return getTexture(App.getGameContext().getAssetPaths().buttonPath());
   }

   public static Texture getCloseTexture() {
      return getTexture(App.getGameContext().getAssetPaths().closePath());
   }

   public static Texture getCoinTexture() {
      return getTexture(App.getGameContext().getAssetPaths().coinPath());
   }

   public static Texture getCursorTexture() {
      return getTexture(App.getGameContext().getAssetPaths().cursorPath());
   }

   public static Texture getFooterTexture() {
      return getTexture(App.getGameContext().getAssetPaths().footerPath());
   }

   public static Texture getFrameTexture() {
      return getTexture(App.getGameContext().getAssetPaths().framePath());
   }

   public static Texture getGlowTexture() {
      return getTexture(App.getGameContext().getAssetPaths().glowPath());
   }

   public static Texture getHeaderTexture() {
      return getTexture(App.getGameContext().getAssetPaths().headerPath());
   }

   public static Texture getHighlightTexture() {
      return getTexture(App.getGameContext().getAssetPaths().highlightPath());
   }

   public static Texture getIconTexture() {
      return getTexture(App.getGameContext().getAssetPaths().iconPath());
   }

   public static Texture getLogoTexture() {
      return getTexture(App.getGameContext().getAssetPaths().logoPath());
   }

   public static Texture getNoticeTexture() {
      return getTexture(App.getGameContext().getAssetPaths().noticePath());
   }

   public static Texture getOverlayTexture() {
      return getTexture(App.getGameContext().getAssetPaths().overlayPath());
   }

   public static Texture getPanelTexture() {
      return getTexture(App.getGameContext().getAssetPaths().panelPath());
   }

   public static Texture getPlayTexture() {
      return getTexture(App.getGameContext().getAssetPaths().playPath());
   }

   public static Texture getPromptTexture() {
      return getTexture(App.getGameContext().getAssetPaths().promptPath());
   }

   public static Texture getSelectTexture() {
      return getTexture(App.getGameContext().getAssetPaths().selectPath());
   }

   public static Texture getShadowTexture() {
      return getTexture(App.getGameContext().getAssetPaths().shadowPath());
   }

   public static Texture getStarTexture() {
      return getTexture(App.getGameContext().getAssetPaths().starPath());
   }

   public static Texture getTitleTexture() {
      return getTexture(App.getGameContext().getAssetPaths().titlePath());
   }

   public static Texture getArrowTexture() {
      return getTexture(App.getGameContext().getAssetPaths().arrowPath());
   }

   /**
    * On the first request the sound is queued, B is called with its path, and the result is
    * returned wrapped. Later calls get the unwrapped sound, or silentSound if none is found.
    */
   public static Sound getSound(String path) {
      if (!assetManager.m0(path, Sound.class)) {
         assetManager.o0(path, Sound.class);
         assetManager.B(path);
         Sound loaded = assetManager.T(path, Sound.class);
         if (loaded != null) {
            return wrapSound(loaded);
         }
      }
      Sound s = assetManager.T(path, Sound.class);
      if (s != null) return s;
      return silentSound();
   }

   /**
    * Guarantees one trailing slash, e.g. "assets" becomes "assets/". basePath must not be null.
    */
   public static String getBasePath() {
      String p = App.getGameContext().getAssetPaths().basePath();
      if (!p.endsWith("/")) p = p + "/";
      return p;
   }
}
