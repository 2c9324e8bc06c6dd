package platform;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Pages, sharing and permissions, served by the host activity.
 */
public interface PlatformCallbacks {

    void openPrivacyPolicy();

    void openRatingPage();

    void openMarketPage(String packageName);

    void shareImage(Pixmap pixmap);

    boolean requestStoragePermission();

    String getAppPackageName();
}
