package platform;

/**
 * Ads and purchases, served by the host activity.
 */
public interface AppCallbacks {

    void showInterstitial();

    void showBanner();

    void hideBanner();

    boolean isAdFree();

    void restorePurchases();

    boolean isPurchaseReady();

    void requestPurchase(String productId);
}
