/*
 * Holds one static AssetManager for the editor's atlases, textures, skin and sounds. loadAll
 * creates the manager and queues the picture atlas plus the paths from the app's AssetPaths.
 * isLoaded advances loading step by step, while the getters block with finishLoading before each
 * lookup. isLoaded, getSound and the atlas, skin and region getters dereference assetManager
 * directly, so loadAll must have run and disposeAssets not since. getTexture instead loads on
 * demand through ensureLoaded, and getLoadProgress returns 0 with no manager.
 */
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

import app.screen.App;
import platform.AssetPaths;

public abstract class AssetRegistry {

   /**
    * Orders atlas regions by their name field. getSortedRegions uses it.
    */
   static final Comparator regionNameComparator = new Comparator() {
      // Uses String.compareTo, so order is case-sensitive by UTF-16 code unit, e.g. "Z" sorts
      // before "a".
      public int compareByName(TextureAtlas.AtlasRegion first, TextureAtlas.AtlasRegion second) {
         return first.name.compareTo(second.name);
      }

      @Override
      public int compare(Object o1, Object o2) {
         return compareByName((TextureAtlas.AtlasRegion) o1, (TextureAtlas.AtlasRegion) o2);
      }

   };

   static AssetManager assetManager;

   private static AssetDescriptor<TextureAtlas> pictureAtlasDescriptor;

   /**
    * Every method does nothing and each play or loop overload returns 0, so callers of getSound
    * always receive a usable Sound.
    */
   private static Sound silentSound() {
      return new Sound() {
         @Override public long play(float volume, float pitch, float pan) { return 0; }
         @Override public long play(float volume) { return 0; }
         @Override public long loop(float volume, float pitch, float pan) { return 0; }
         @Override public long loop() { return 0; }
         @Override public void pause() { }
         @Override public void resume() { }
         @Override public void dispose() { }
         @Override public long play() { return 0; }
         @Override public void stop() { }
         @Override public long loop(float volume) { return 0; }
         @Override public void setLooping(long soundId, boolean pitch) { }
         @Override public void stop(long soundId) { }
         @Override public void pause(long soundId) { }
         @Override public void resume(long soundId) { }
         @Override public void setPitch(long soundId, float pitch) { }
         @Override public void setVolume(long soundId, float volume) { }
         @Override public void setPan(long soundId, float pan, float volume) { }
      };
   }

   // Delays playback by 0.3 seconds for a sound that was just loaded.
   private static Sound wrapSound(final Sound sound) {
      return new Sound() {
         @Override
         public long play() {
            // Only the no-argument play is delayed. It returns 0 at once instead of a real sound
            // id, because the real play runs later on the Timer. The other overloads forward
            // directly.
            Timer.schedule(new Timer.Task() {
               @Override
               public void run() {
                  sound.play();
               }
            }, 0.3f);
            return 0;
         }

         @Override
         public long loop() {
            return sound.loop();
         }

         @Override
         public long play(float volume, float pitch, float pan) {
            return sound.play(volume, pitch, pan);
         }

         @Override
         public long loop(float volume, float pitch, float pan) {
            return sound.loop(volume, pitch, pan);
         }

         @Override
         public void pause() {
            sound.pause();
         }

         @Override
         public long play(float volume) {
            return sound.play(volume);
         }

         @Override
         public void stop() {
            sound.stop();
         }

         @Override
         public void resume() {
            sound.resume();
         }

         @Override
         public void setLooping(long soundId, boolean pitch) {
            sound.setLooping(soundId, pitch);
         }

         @Override
         public long loop(float volume) {
            return sound.loop(volume);
         }

         @Override
         public void dispose() {
            sound.dispose();
         }

         @Override
         public void stop(long soundId) {
            sound.stop(soundId);
         }

         @Override
         public void pause(long soundId) {
            sound.pause(soundId);
         }

         @Override
         public void resume(long soundId) {
            sound.resume(soundId);
         }

         @Override
         public void setPitch(long soundId, float pitch) {
            sound.setPitch(soundId, pitch);
         }

         @Override
         public void setVolume(long soundId, float volume) {
            sound.setVolume(soundId, volume);
         }

         @Override
         public void setPan(long soundId, float pan, float volume) {
            sound.setPan(soundId, pan, volume);
         }

      };
   }

   public static boolean isLoaded() {
      // AssetManager.update performs one loading step and returns true once the whole queue has
      // finished, so this is meant to be polled repeatedly; it needs the manager created by
      // loadAll.
      return assetManager.update();
   }

   public static void disposeAssets() {
      if (assetManager != null) {
         assetManager.dispose();
         // Clearing the field makes ensureLoaded rebuild and requeue everything on its next call,
         // and makes getLoadProgress report 0.
         assetManager = null;
      }
   }

   /**
    * Reuses an existing manager, otherwise queues everything first. In both cases finishLoading runs on the
    * manager afterwards.
    */
   public static void ensureLoaded() {
      if (assetManager != null) {
         assetManager.finishLoading();
         return;
      }
      loadAll();
      assetManager.finishLoading();
   }

   public static void loadAll() {
      // A new manager is created on every call, and the picture atlas is queued before any
      // AssetPaths entry.
      assetManager = new AssetManager();
      loadPictureAtlas();
      AssetPaths ap = App.getInstance().getAssetPaths();

      // Entries passed straight to load must be non-null; only the optional ones go through
      // queueIfPresent.
      assetManager.load(ap.stickerAtlasPath());
      queueIfPresent(ap.letterAtlasPath());
      assetManager.load(ap.brushTexturePath());
      assetManager.load(ap.atlasPath());
      assetManager.load(ap.bonusAtlasPath());
      assetManager.load(ap.skinPath());
      // The sound paths are plain strings, so the Sound type is passed explicitly; the other
      // entries are descriptors that carry their own type.
      assetManager.load(ap.startSoundPath(), Sound.class);
      assetManager.load(ap.clickSoundPath(), Sound.class);
      assetManager.load(ap.selectSoundPath(), Sound.class);
      assetManager.load(ap.popSoundPath(), Sound.class);
      assetManager.load(ap.backSoundPath(), Sound.class);
      assetManager.load(ap.tapSoundPath(), Sound.class);
      assetManager.load(ap.nextSoundPath(), Sound.class);
      // Every sequence sound is queued as a Sound, alongside the fixed effects.
      for (String path : ap.sequenceSoundPaths()) {
         assetManager.load(path, Sound.class);
      }

      assetManager.load(ap.iconPath());
      queueIfPresent(ap.previewPath());
      queueIfPresent(ap.bannerPath());
      queueIfPresent(ap.dividerPath());
      queueIfPresent(ap.framePath());
      queueIfPresent(ap.shadowPath());
      queueIfPresent(ap.glowPath());
      assetManager.load(ap.promptPath());
      assetManager.load(ap.noticePath());
      assetManager.load(ap.gridPath());
      assetManager.load(ap.buttonPath());
      assetManager.load(ap.logoPath());
      assetManager.load(ap.cancelPath());
      assetManager.load(ap.menuPath());
      assetManager.load(ap.titlePath());
      assetManager.load(ap.selectPath());
      assetManager.load(ap.arrowPath());
      assetManager.load(ap.panelPath());
      assetManager.load(ap.footerPath());
      assetManager.load(ap.headerPath());
      assetManager.load(ap.borderPath());
      assetManager.load(ap.starPath());
      assetManager.load(ap.coinPath());
      assetManager.load(ap.overlayPath());
      assetManager.load(ap.playPath());
      assetManager.load(ap.cursorPath());
      assetManager.load(ap.closePath());
      assetManager.load(ap.backgroundPath());
      assetManager.load(ap.highlightPath());
      assetManager.load(ap.checkPath());
      assetManager.load(ap.sharePath());
      assetManager.load(ap.restorePath());
   }

   private static void loadPictureAtlas() {
      // The category atlas path is fixed and resolved as an internal file regardless of
      // AssetPaths. The descriptor is kept so getPictureRegions can fetch the same asset.
      FileHandle category = SoundFiles.resolveFile("pictures/category.pack");
      pictureAtlasDescriptor = new AssetDescriptor(category, TextureAtlas.class);
      assetManager.load(pictureAtlasDescriptor);
   }

   private static void queueIfPresent(AssetDescriptor<?> ad) {
      if (ad != null) {
         assetManager.load(ad);
      }
   }

   /**
    * The atlas getters call finishLoading before each lookup and assume loadAll has already run.
    */
   public static TextureAtlas getAtlas() {
      assetManager.finishLoading();
      return assetManager.get(App.getInstance().getAssetPaths().atlasPath());
   }

   /**
    * Returns 0 before any loading. Otherwise getProgress is scaled by 100 and truncated, e.g. 0.456 gives
    * 45.
    */
   public static int getLoadProgress() {
      if (assetManager == null) return 0;
      return (int) (assetManager.getProgress() * 100);
   }

   public static Skin getSkin() {
      assetManager.finishLoading();
      return assetManager.get(App.getInstance().getAssetPaths().skinPath());
   }

   public static Array getBonusRegions () { 
      assetManager.finishLoading();
      return assetManager.get(App.getInstance().getAssetPaths().bonusAtlasPath()).getRegions();
   }

   public static Array getStickerRegions() {
      assetManager.finishLoading();
      return assetManager.get(App.getInstance().getAssetPaths().stickerAtlasPath()).getRegions();
   }

   public static Array<TextureAtlas.AtlasRegion> getPictureRegions() {
      assetManager.finishLoading();
      return assetManager.get(pictureAtlasDescriptor).getRegions();
   }

   public static Array getRegionsNamed (String name) { 
      assetManager.finishLoading();
      // createSprites builds one Sprite per region with this name in the letter atlas.
      return assetManager.get(App.getInstance().getAssetPaths().letterAtlasPath()).createSprites(name);
   }

   /**
    * Returns null when no letter atlas path is set. Otherwise the array from getRegions is sorted by
    * region name.
    */
   public static Array getSortedRegions() {
      assetManager.finishLoading();
      AssetDescriptor atlasPath = App.getInstance().getAssetPaths().letterAtlasPath();
      // letterAtlasPath is one of the optional entries queued only through queueIfPresent, hence
      // this null check.
      if (atlasPath != null) {
         Array regions = ((TextureAtlas) assetManager.get(atlasPath)).getRegions();
         regions.sort(regionNameComparator);
         return regions;
      } else {
         return null;
      }
   }

   public static Texture getTexture(AssetDescriptor<Texture> ad) {
      // A null descriptor returns null without touching the manager, which is how the optional
      // entries resolve when AssetPaths has none.
      if (ad == null) return null;
      // Creates and fills the manager if needed, then blocks until everything queued has loaded.
      ensureLoaded();
      return assetManager.get(ad);
   }

   public static Texture getBackgroundTexture() {
      return getTexture(App.getInstance().getAssetPaths().backgroundPath());
   }

   public static Texture getBorderTexture() {
      return getTexture(App.getInstance().getAssetPaths().borderPath());
   }

   public static Texture getButtonTexture() {
      return getTexture(App.getInstance().getAssetPaths().buttonPath());
   }

   public static Texture getCloseTexture() {
      return getTexture(App.getInstance().getAssetPaths().closePath());
   }

   public static Texture getCoinTexture() {
      return getTexture(App.getInstance().getAssetPaths().coinPath());
   }

   public static Texture getCursorTexture() {
      return getTexture(App.getInstance().getAssetPaths().cursorPath());
   }

   public static Texture getFooterTexture() {
      return getTexture(App.getInstance().getAssetPaths().footerPath());
   }

   /**
    * framePath, glowPath and shadowPath are optional entries, so these three getters can return
    * null.
    */
   public static Texture getFrameTexture() {
      return getTexture(App.getInstance().getAssetPaths().framePath());
   }

   public static Texture getGlowTexture() {
      return getTexture(App.getInstance().getAssetPaths().glowPath());
   }

   public static Texture getHeaderTexture() {
      return getTexture(App.getInstance().getAssetPaths().headerPath());
   }

   public static Texture getHighlightTexture() {
      return getTexture(App.getInstance().getAssetPaths().highlightPath());
   }

   public static Texture getIconTexture() {
      return getTexture(App.getInstance().getAssetPaths().iconPath());
   }

   public static Texture getLogoTexture() {
      return getTexture(App.getInstance().getAssetPaths().logoPath());
   }

   public static Texture getNoticeTexture() {
      return getTexture(App.getInstance().getAssetPaths().noticePath());
   }

   public static Texture getOverlayTexture() {
      return getTexture(App.getInstance().getAssetPaths().overlayPath());
   }

   public static Texture getPanelTexture() {
      return getTexture(App.getInstance().getAssetPaths().panelPath());
   }

   public static Texture getPlayTexture() {
      return getTexture(App.getInstance().getAssetPaths().playPath());
   }

   public static Texture getPromptTexture() {
      return getTexture(App.getInstance().getAssetPaths().promptPath());
   }

   public static Texture getSelectTexture() {
      return getTexture(App.getInstance().getAssetPaths().selectPath());
   }

   public static Texture getShadowTexture() {
      return getTexture(App.getInstance().getAssetPaths().shadowPath());
   }

   public static Texture getStarTexture() {
      return getTexture(App.getInstance().getAssetPaths().starPath());
   }

   public static Texture getTitleTexture() {
      return getTexture(App.getInstance().getAssetPaths().titlePath());
   }

   public static Texture getArrowTexture() {
      return getTexture(App.getInstance().getAssetPaths().arrowPath());
   }

   public static Texture getCheckTexture() {
      return getTexture(App.getInstance().getAssetPaths().checkPath());
   }

   public static Texture getShareTexture() {
      return getTexture(App.getInstance().getAssetPaths().sharePath());
   }

   public static Texture getRestoreTexture() {
      return getTexture(App.getInstance().getAssetPaths().restorePath());
   }

   /**
    * On the first request the sound is queued, finishLoadingAsset is called with its path, and the result is
    * returned wrapped. Later calls get the unwrapped sound, or silentSound if none is found.
    */
   public static Sound getSound(String path) {
      // The check uses both path and type. Sounds already queued by loadAll count as loaded after
      // finishLoading, so they skip the delayed-play wrapper and come back unwrapped.
      if (!assetManager.isLoaded(path, Sound.class)) {
         assetManager.load(path, Sound.class);
         // finishLoadingAsset blocks only until this path is loaded, not the whole queue.
         assetManager.finishLoadingAsset(path);
         Sound loaded = assetManager.get(path, Sound.class);
         // A null here falls through to the second lookup below, and a null there yields the
         // silent sound.
         if (loaded != null) {
            return wrapSound(loaded);
         }
      }
      Sound s = assetManager.get(path, Sound.class);
      if (s != null) return s;
      return silentSound();
   }

   public static String getBasePath() {
      String p = App.getInstance().getAssetPaths().basePath();
      // For example, "assets" becomes "assets/", while "assets/" is returned unchanged.
      if (!p.endsWith("/")) p = p + "/";
      return p;
   }
}
