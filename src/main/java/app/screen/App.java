package app.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import app.editor.AssetRegistry;
import app.editor.GiftFactory;
import app.editor.Language;
import app.editor.SoundManager;
import app.tools.PromoDownloader;
import platform.AppCallbacks;
import platform.AssetPaths;
import platform.ContentModel;
import platform.PlatformCallbacks;

/**
 * The game a coloring book extends. The one instance is the context every screen reaches through
 * the static getters: language, purchase, progress, layout, drawing state and the host's callbacks.
 * Progress and the remove-ads flag live in the preferences named by getTitle().
 */
public abstract class App extends Game {

    private static App instance;

    private final AppCallbacks appCallbacks;
    private final PlatformCallbacks platformCallbacks;
    private Preferences prefs;
    private Language language;
    private PromoDownloader promoDownloader;
    private GiftFactory giftFactory;
    private boolean unlocked;

    public App(AppCallbacks appCallbacks, PlatformCallbacks platformCallbacks) {
        this.appCallbacks = appCallbacks;
        this.platformCallbacks = platformCallbacks;
        instance = this;
    }

    public abstract AssetPaths getAssetPaths();

    public abstract String getTitle();

    public abstract ContentModel getContentModel();

    public abstract String getRemoveAdsKey();

    public static App getInstance() {
        return instance;
    }

    /** Shows screen in the one game; every screen is a ScreenAdapter. */
    public static void setScreen(ScreenAdapter screen) {
        final Screen old = instance.getScreen();
        instance.setScreen((Screen) screen);
        // The switch runs inside the old screen's input handling, so the old screen is freed after it.
        if (old != null) Gdx.app.postRunnable(old::dispose);
    }

    @Override
    public void create() {
        prefs = Gdx.app.getPreferences(getTitle());
        unlocked = prefs.getBoolean("unlocked", false);
        language = new Language();
        appCallbacks.restorePurchases();
        promoDownloader = new PromoDownloader();
        SoundManager.startPlaylist();
        setScreen(new SplashScreen(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        SoundManager.stopPlaylist();
        SoundManager.disposeMusic();
        promoDownloader.release();
        AssetRegistry.disposeAssets();
    }

    public Language getLanguage() {
        return language;
    }

    /** The locked category, the one level name the menu locks. */
    public String getLockedCategory() {
        return getContentModel().getLockedCategory();
    }

    /** Only a completed purchase stores the remove-ads flag. */
    public boolean isPurchased() {
        return appCallbacks.isAdFree() || prefs.getBoolean(getRemoveAdsKey(), false);
    }

    /** No trial is offered. */
    public boolean isTrialActive() {
        return false;
    }

    public void purchase() {
        appCallbacks.requestPurchase(getRemoveAdsKey());
    }

    public boolean isShareAvailable() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public boolean isRestoreAvailable() {
        return !isPurchased();
    }

    public void startGame() {
        platformCallbacks.openPrivacyPolicy();
    }

    /** Called whenever the main menu shows. */
    public void onMainShown() {
        appCallbacks.showInterstitial();
        appCallbacks.showBanner();
    }

    public void hideBanner() {
        appCallbacks.hideBanner();
    }

    public Texture getPromoBanner() {
        return promoDownloader.getBannerTexture();
    }

    public void openBanner() {
        platformCallbacks.openMarketPage(promoDownloader.getPackageName());
    }

    public void openRatePage() {
        platformCallbacks.openRatingPage();
    }

    public String getAppPackage() {
        return platformCallbacks.getAppPackageName();
    }

    public boolean isSavingEnabled() {
        return platformCallbacks.requestStoragePermission();
    }

    public void shareImage(Pixmap pixmap) {
        platformCallbacks.shareImage(pixmap);
    }

    /* progress */

    public Color getTextColor() {
        return Color.BLACK;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void markUnlocked() {
        unlocked = true;
    }

    public void saveProgress() {
        prefs.putBoolean("unlocked", unlocked).flush();
    }

    /* drawing state */

    public FileHandle getDrawing() {
        return Gdx.files.internal(getAssetPaths().blankPagePath());
    }

    public FileHandle getBackgroundFile() {
        return Gdx.files.internal(getAssetPaths().splashPath());
    }

    public FileHandle getFrameFile() {
        return Gdx.files.internal(getAssetPaths().progressFramePath());
    }

    /* screen layout */

    /** A twentieth of a toolbar row: 20 px at 1200 px high. */
    public int getFooterHeight() {
        return Gdx.graphics.getHeight() / 60;
    }

    public Color getFooterColor() {
        return Color.GREEN;
    }

    public GiftFactory getGiftFactory() {
        if (giftFactory == null)
            giftFactory = new GiftFactory();
        return giftFactory;
    }
}
