/*
 * Keeps at most one loaded interstitial ad in interstitialAd, loads it through the Google Mobile
 * Ads SDK, and loads a replacement whenever the held ad is dismissed, fails to show or fails to
 * load. showAdIfDue is the entry point for display. It reads the last show time from libGDX
 * preferences and compares the elapsed whole minutes with a frequency read from another
 * preferences file. It posts the show to the UI thread only when enough time has passed. The load
 * callbacks and the UI-thread runnables all treat a null interstitialAd as the signal that a new
 * load is needed.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class InterstitialManager {

    /**
     * Null while no ad is loaded, and reset to null after the held ad is dismissed or fails to
     * show; loadAd returns early while it is non-null.
     */
    private InterstitialAd interstitialAd;
    private String adUnitId;
    private Activity activity;
    /**
     * Opened lazily on the first showAdIfDue call and reused afterwards; showAdOnUiThread relies
     * on it already being set.
     */
    private Preferences preferences;

    public InterstitialManager(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;

        // Starts the first load on the calling thread, so an ad may be ready before showAdIfDue is
        // first called.
        loadAd();
    }

    /**
     * The null check runs on the UI thread, so no request is made when an ad is already held;
     * nothing happens without an activity.
     */
    private void loadAdOnUiThread() {
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd == null)
                        loadAd();
                }
            });
    }

    /**
     * Returns the minimum number of whole minutes between shows, read from the AD_FREQ integer in
     * the Configuration preferences. It falls back to 3 when there is no libGDX application or
     * reading throws. A value of 0 or less makes every showAdIfDue call show an ad.
     */
    private int getAdFrequency() {
        int freq = 3;

        try {
            if (null != Gdx.app) {
                Preferences configPrefs = Gdx.app.getPreferences("Configuration");
                if (null != configPrefs)
                    freq = configPrefs.getInteger("AD_FREQ", 3);
            }
        } catch (Exception e) {

        }
        return freq;
    }

    /**
     * Shows the held ad and records the show time. When no ad is loaded yet, it starts a load
     * instead and records nothing, so the next showAdIfDue call is still due.
     */
    private void showAdOnUiThread() {
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) {
                        interstitialAd.show(activity);
                        // preferences was set in showAdIfDue before this runnable was posted. The
                        // value is wall-clock milliseconds, which stay comparable across restarts.
                        preferences.putLong("lastShowed", System.currentTimeMillis());
                        preferences.flush();
                    } else {
                        loadAd();
                    }
                }
            });

    }

    /**
     * Results arrive through the callback. Success stores the ad and attaches the full-screen
     * callback. Failure clears the field and calls loadAd again at once.
     */
    public void loadAd() {
        if (interstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    interstitialAd = null;

                    Log.w("Ads", "Unable to load add. Error: " + loadAdError.c());

                    loadAd();
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    super.onAdLoaded(ad);

                    interstitialAd = ad;
                    Log.d("Ads", "Ad was loaded");

                    // The dismissal and show-failure paths both clear interstitialAd before
                    // calling loadAd, because loadAd skips loading while an ad is held.
                    interstitialAd.setFullScreenContentCallback(new
                            FullScreenContentCallback() {
                                @Override
                                public void b() {
                                    // Called when fullscreen content is dismissed.
                                    interstitialAd = null;
                                    Log.d("Ads", "The ad was dismissed.");

                                    loadAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    interstitialAd = null;
                                    Log.d("Ads", "The ad failed to show.");

                                    loadAd();
                                }

                                @Override
                                public void e() {
                                    // Called when fullscreen content is shown.
                                    Log.d("Ads", "The ad was shown.");
                                }
                            });
                }
            });
        }
    }

    /**
     * Must run after the libGDX application exists, since Gdx.app is dereferenced here without a
     * check. It first requests a load in case none is held, then decides whether to show.
     */
    public void showAdIfDue() {
        loadAdOnUiThread();

        if (preferences == null) {
            preferences = Gdx.app.getPreferences("AdMob");
        }

        // A missing value defaults to 0, so on first use the elapsed time spans the whole epoch
        // and the ad is due at once.
        long lastShown = preferences.getLong("lastShowed", 0l);
        // Math.abs turns a stored time in the future, such as after the clock was set back, into a
        // positive gap: a show recorded 10 minutes ahead counts as 10 minutes elapsed.
        long timeFromLastShowInMillis = Math.abs(System.currentTimeMillis() - lastShown);

        int freqMins = getAdFrequency();

        long timeFromLastShowInMins = TimeUnit.MINUTES.convert(timeFromLastShowInMillis, TimeUnit.MILLISECONDS);
        Log.d("Ads", "Time from last ad: " + timeFromLastShowInMins + " frequency: " + freqMins);

        // convert truncates, so 2 min 59 s counts as 2 and stays below the default of 3.
        // 180,000 ms is exactly 3 minutes and does show.
        if (timeFromLastShowInMins >= freqMins) {
            showAdOnUiThread();
        }
    }

}
