/*
 * Hosts the coloring game in an Android activity and answers the game's platform callbacks.
 * onCreate sets up ads, then builds a vertical layout: the game view on top takes the spare
 * height, and a banner sits below it when Google Play services are available. The banner is shown
 * and hidden through a Handler that posts visibility changes. Purchases go to a NullAdHandler and
 * interstitials to an InterstitialManager. Lifecycle methods pass pause, resume and destroy on to
 * the banner, and full screen is applied again when the window regains focus.
 */
package com.talrarel.kidscoloring;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.lang.ref.WeakReference;

import app.ads.InterstitialManager;
import app.ads.NullAdHandler;
import app.ads.PostcardSharer;
import platform.AppCallbacks;
import platform.PlatformCallbacks;
import app.coloring.DinosaursScreen;

public class MainActivity extends AndroidApplication implements AppCallbacks, PlatformCallbacks {

	AdView adView;
	View gameView;
	BannerHandler bannerHandler;
	/**
	 * Starts true, is set false by three of the banner listener callbacks, and is read by
	 * showBanner.
	 */
	private boolean showBannerOnRequest = true;
	/**
	 * When true, showInterstitial and showBanner return early; hideBanner ignores it.
	 */
	boolean adFree = false;
	private NullAdHandler billingHandler;
	private InterstitialManager interstitialManager;

	private void addGameView(LinearLayout layout) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A weight of 1 with a height of 0 gives the game view all the height left over after the
		// banner's wrap-content size.
		params.weight = 1;
		params.height = 0;

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;

		// The activity itself is passed to the game screen, giving the game this class's
		// callbacks.
		gameView = initializeForView(new DinosaursScreen(this, this), config);
		layout.addView(gameView, params);
	}

	private void ensureAsyncTaskLoaded() {
		try {
			// Only loads the class; any failure is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignored) {
		}
	}

	private void onAdsStateChanged() {
	}

	private void hideSystemUi() {

		// Sticky immersive mode hides both the status and navigation bars; onWindowFocusChanged
		// applies it again each time focus returns.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	private void addBannerAd(LinearLayout layout) {

		// Without Play services no banner is made and adView and bannerHandler stay null, so each
		// later use checks for null first.
		if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this)
				!= ConnectionResult.SUCCESS) {
			return;
		}

		adView = new AdView(this);
		adView.setAdSize(AdSize.o);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// The banner starts hidden and becomes visible only through showBanner.
		adView.setVisibility(View.GONE);
		adView.loadAd(adRequestBuilder.build());
		// The Handler is built during onCreate on the main thread's Looper, so messages sent from
		// the game thread change visibility on the main thread.
		bannerHandler = new BannerHandler(adView);

		adView.setAdListener(new AdListener() {

			@Override
			public void e() {
			}

			@Override
			public void U() {
			}

			@Override
			public void n() {

				showBannerOnRequest = false;
				onAdsStateChanged();
			}

			@Override
			public void k() {

				showBannerOnRequest = false;
				onAdsStateChanged();
			}

			@Override
			public void g() {

				showBannerOnRequest = false;
				onAdsStateChanged();
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(adView, params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MobileAds.setRequestConfiguration(
				MobileAds.a().f()
				.c(1).b("G").d(1)
				.a());
		MobileAds.b(this);
		ensureAsyncTaskLoaded();

		billingHandler = new NullAdHandler(this);
		interstitialManager = new InterstitialManager(this,
				"YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialManager.loadAd();

		RelativeLayout rootLayout = new RelativeLayout(this);
		LinearLayout contentLayout = new LinearLayout(this);

		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setWeightSum(1);

		// Adding the game view first places it above the banner in the vertical layout.
		addGameView(contentLayout);
		addBannerAd(contentLayout);
		rootLayout.addView(contentLayout);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		setContentView(rootLayout);
		hideSystemUi();
	}

	@Override
	protected void onDestroy() {

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// gameView is assigned only in onCreate, so this depends on onCreate having run first.
		gameView.requestFocus();
		gameView.requestFocusFromTouch();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemUi();
		}
	}

	/* --    Ads    -- */

	private void onInterstitialShown() {
	}

	@Override
	public void showInterstitial() {

		if (adFree) {
			return;
		}

		if (interstitialManager != null) {
			// Whether an ad actually appears is left to showAdIfDue.
			interstitialManager.showAdIfDue();
		}
	}

	@Override
	public void showBanner() {

		if (adFree) {
			return;
		}

		if (bannerHandler != null) {
			// Message 1 makes the banner visible and 0 hides it, as handled in handleMessage.
			bannerHandler.sendEmptyMessage(1);

			if (showBannerOnRequest) {
				onInterstitialShown();
			}
		}
	}

	@Override
	public void hideBanner() {

		if (bannerHandler != null) {
			bannerHandler.sendEmptyMessage(0);
		}
		// This call happens even when there is no banner.
		onAdsStateChanged();
	}

	static class BannerHandler extends Handler {

		/**
		 * A weak reference, so the Handler does not keep the AdView reachable on its own.
		 */
		WeakReference<AdView> viewRef;

		BannerHandler(AdView adView) {
			viewRef = new WeakReference<>(adView);
		}

		@Override
		public void handleMessage(Message msg) {

			// Message codes other than 0 and 1 are ignored.
			switch (msg.what) {
				case 0: {
					if (viewRef != null) {
						viewRef.get().setVisibility(View.GONE);
					}
					break;
				}
				case 1: {
					if (viewRef != null) {
						viewRef.get().setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}
	}

	@Override
	public boolean isAdFree() {

		return adFree;
	}

	@Override
	public void restorePurchases() {

		billingHandler.load();
	}

	@Override
	public boolean isPurchaseReady() {

		return billingHandler.isReady();
	}

	@Override
	public void requestPurchase(String productId) {

		// productId is not passed on; every request calls show() on the same handler.
		billingHandler.show();
	}

	@Override
	public void openPrivacyPolicy() {

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://www.studio.example/privacy-policy.html")));
	}

	@Override
	public void openRatingPage() {

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"market://details?id=com.talrarel.kidscoloring")));
	}

	@Override
	public void openMarketPage(String packageName) {

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"market://details?id=" + packageName)));
	}

	@Override
	public void shareImage(Pixmap pixmap) {

		PostcardSharer.shareImage(this, pixmap);
	}

	@Override
	public boolean requestStoragePermission() {

		// Returns true only when write access is already granted; otherwise it asks for it and
		// returns false at once, so the caller has to try again after the user answers.
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,
				"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				// Both branches send the same request, using request code 1.
				ActivityCompat.requestPermissions(this, new String[]{
							"android.permission.WRITE_EXTERNAL_STORAGE"},
						1);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{
							"android.permission.WRITE_EXTERNAL_STORAGE"},
						1);
			}
			return false;
		}
		// Previously granted.
		return true;
	}

	@Override
	public String getAppPackageName() {

		return getApplicationContext().getPackageName();
	}
}
