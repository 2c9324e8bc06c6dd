/*
 * Keeps a cross-promotion banner and its package name, and refreshes them from a promo server. The
 * constructor loads a cached banner from external storage, or a bundled one, and then starts
 * network checks depending on how long ago lastChecked was saved. A package-name reply that
 * differs from the current one triggers a banner download. The decoded banner is saved and turned
 * into the texture on the application thread through postRunnable. A separate request stores an ad
 * frequency in the Configuration preferences.
 */
package app.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Date;

import app.screen.App;

/**
 * Downloads and manages promotional banners for cross-promotion.
 * Caches the promotional banner texture in Android/Data/{package}/promo.
 */
public class PromoDownloader {
	/**
	 * Relative to external storage and built once, when the class is loaded, from the app package.
	 */
	private static final String bannerPath = "Android/Data/" + App.getInstance().getAppPackage() + "/promo/banner.png";
	Net.HttpRequest packageRequest;
	Net.HttpRequest bannerRequest;
	Net.HttpRequest adFreqRequest;
	String packageName;
	String pendingPackage;
	/**
	 * Holds packageName and lastChecked across runs.
	 */
	Preferences prefs = Gdx.app.getPreferences("Promote");
	Texture bannerTexture;
	Pixmap downloadedBanner;
	// The promo server's address, a setting so that a run can point it elsewhere.
	String promoUrl = System.getProperty("promo.url", "https://promo.example/selfpromo/");

	public PromoDownloader() {
		FileHandle banner = Gdx.files.external(bannerPath);
		if (banner.exists()) {
			bannerTexture = new Texture(banner);
			// The stored name goes with the cached banner. Otherwise the bundled banner is paired
			// with a fixed package name.
			packageName = prefs.getString("packageName");
		}
		else {
			banner = Gdx.files.internal("gfx/banner.png");
			if (banner.exists()) {
				bannerTexture = new Texture(banner);
				packageName = "com.example.promoapp";
			}
		}
		Date today = new Date();
		long td = today.getTime();
		// getLong returns 0 when the key is missing, so on a first run delta is huge and both
		// fetches run. lastChecked is written only in saveBanner.
		long ld = prefs.getLong("lastChecked");
		long delta = td - ld;
		// 24 * 3600000 ms is one day, and the later 1 * 3600000 ms is one hour. Example: a delta
		// of 2 hours fetches only the ad frequency.
		if ((delta) > 24 * 3600000) {
			fetchPackageName();
		}
		if ((delta) > 1 * 3600000) {
			fetchAdFrequency();
		}
	}

	/**
	 * Runs only when both a pending package name and a decoded banner exist. The new texture is
	 * created here on the application thread, where libGDX allows texture creation.
	 */
	synchronized void saveBanner() {
		if (pendingPackage != null && downloadedBanner != null) {
			try {
				PixmapIO.writePNG(Gdx.files.external(bannerPath), downloadedBanner);
				prefs.putString("packageName", pendingPackage);

				if (bannerTexture != null) {
					// The old texture is disposed before it is replaced, so its GPU memory is
					// freed.
					bannerTexture.dispose();
				}
				bannerTexture = new Texture(downloadedBanner);
				packageName = pendingPackage;
				pendingPackage = null;
				downloadedBanner.dispose();
				downloadedBanner = null;
				Date today = new Date();
				prefs.putLong("lastChecked", today.getTime());
				prefs.flush();
			}
			catch (GdxRuntimeException e) {
				// On a write or texture failure, the pending package and pixmap are kept and
				// lastChecked is not updated.
				Gdx.app.log("Downloader", e.getMessage());
			}
		}
	}

	/**
	 * Cancels any request still in flight and frees the pixmap and texture. The fields are not
	 * cleared afterwards.
	 */
	public void release() {
		if (bannerRequest != null) {
			Gdx.net.cancelHttpRequest(bannerRequest);
		}
		if (packageRequest != null) {
			Gdx.net.cancelHttpRequest(packageRequest);
		}
		if (adFreqRequest != null) {
			Gdx.net.cancelHttpRequest(adFreqRequest);
		}
		if (downloadedBanner != null) {
			downloadedBanner.dispose();
		}
		if (bannerTexture != null) {
			bannerTexture.dispose();
		}
	}

	public void fetchAdFrequency() {
		adFreqRequest = new Net.HttpRequest("GET");
		adFreqRequest.setUrl(promoUrl + "dino_ad_freq.txt");
		adFreqRequest.setTimeOut(30000);
		Gdx.net.sendHttpRequest(adFreqRequest, new AdFrequencyListener());

	}

	public void fetchPackageName() {
		packageRequest = new Net.HttpRequest("GET");
		packageRequest.setUrl(promoUrl + "package.txt");
		packageRequest.setTimeOut(30000);
		Gdx.net.sendHttpRequest(packageRequest, new PackageListener());

	}

	public Texture getBannerTexture() {
		return bannerTexture;
	}

	public String getPackageName() {
		return packageName;
	}

	class AdFrequencyListener implements Net.HttpResponseListener {

		@Override
		public void handleHttpResponse(Net.HttpResponse httpResponse) {
			Gdx.app.log("Downloader", "AAAAAAAAAAA");
			int responseCode = httpResponse.getStatus().getStatusCode();
			if (responseCode == 200) {
				String response = httpResponse.getResultAsString();
				try {
					// A body that is not a bare integer fails to parse and is ignored, which keeps
					// the stored value.
					int frequency = Integer.parseInt(response);
					Gdx.app.getPreferences("Configuration").putInteger("AD_FREQ", frequency).flush();
				} catch (Exception ex) {

				}
			}
			else {
				Gdx.app.log("Downloader", "Error while fetching package: " + Integer.toString(responseCode));
			}
		}

		@Override
		public void failed(Throwable throwable) {
			Gdx.app.log("Downloader", throwable.getMessage());
		}

		@Override
		public void cancelled() {

		}
	}

	class PackageListener implements Net.HttpResponseListener {

		@Override
		public void handleHttpResponse(Net.HttpResponse httpResponse) {
			Gdx.app.log("Downloader", "AAAABBBBBBBBBB");
			int responseCode = httpResponse.getStatus().getStatusCode();
			if (responseCode == 200) {
				final String response = httpResponse.getResultAsString();
				// Moved to the application thread, so pendingPackage and packageName are read and
				// written there, the same thread that runs saveBanner.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						pendingPackage = response;
						// A banner is fetched only when the advertised package differs from the
						// current one.
						if (!pendingPackage.equals(packageName)) {
							bannerRequest = new Net.HttpRequest("GET");
							bannerRequest.setUrl(promoUrl + "banner.png");
							bannerRequest.setTimeOut(30000);
							Gdx.net.sendHttpRequest(bannerRequest, new BannerListener());
						}
					}
				});
			}
			else {
				Gdx.app.log("Downloader", "Error while fetching package: " + Integer.toString(responseCode));
			}
		}

		@Override
		public void failed(Throwable throwable) {
			Gdx.app.log("Downloader", throwable.getMessage());
		}

		@Override
		public void cancelled() {

		}
	}

	class BannerListener implements Net.HttpResponseListener {

		@Override
		public void handleHttpResponse(Net.HttpResponse httpResponse) {
			int responseCode = httpResponse.getStatus().getStatusCode();
			if (responseCode == 200) {
				byte[] data = httpResponse.getResult();
				// The bytes are decoded into a Pixmap on the application thread and then saved.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						downloadedBanner = new Pixmap(data, 0, data.length);
						saveBanner();
					}
				});
			}
			else {
				Gdx.app.log("Downloader", "Error while fetching banner: " + Integer.toString(responseCode));
			}
		}

		@Override
		public void failed(Throwable throwable) {
			Gdx.app.log("Downloader", throwable.getMessage());
		}

		@Override
		public void cancelled() {

		}
	}
}
