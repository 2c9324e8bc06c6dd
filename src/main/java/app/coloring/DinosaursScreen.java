/*
 * Configures the shared App screen with this book's content model, asset names, title and
 * remove-ads purchase key.
 */
package app.coloring;

import platform.AppCallbacks;
import platform.AssetPaths;
import platform.ContentModel;
import platform.PlatformCallbacks;
import app.screen.App;

public class DinosaursScreen extends App {

    private DinosaursContent contentModel;
    private AssetNames assetNames;

    public DinosaursScreen(AppCallbacks appCallbacks, PlatformCallbacks platformCallbacks) {
        super(appCallbacks, platformCallbacks);
    }

    @Override
    public void create() {
        contentModel = new DinosaursContent();
        assetNames = new AssetNames();
        super.create();
    }

    @Override
    public AssetPaths getAssetPaths() {
        return assetNames;
    }

    @Override
    public String getTitle() {
        return "Dinosaurs";
    }

    @Override
    public ContentModel getContentModel() {
        return contentModel;
    }

    @Override
    public String getRemoveAdsKey() {
        return "dinocoloringbook.remove.advertisement";
    }
}
