/*
 * Each test launches the app on a fresh GameDevice, calls one platform method on MainActivity and
 * then checks what Robolectric's shadows recorded: the main looper, started activities, permission
 * requests and granted permissions. Some tests check the app's preferences, cache files or libGDX
 * input instead. Work that the activity posts to the main thread only takes effect after the
 * looper is idled, so those tests idle it before asserting.
 */
package com.talrarel.kidscoloring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.ads.InterstitialManager;
import app.screen.MainScreen;
import device.GameDevice;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformTest {
	/**
	 * The test checks that the activity requests this permission, then grants it through the
	 * shadow application.
	 */
	private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	/**
	 * This must match the authority the app's FileProvider is registered under, because the share
	 * test and the query test both build content URIs from it.
	 */
	private static final String AUTHORITY = "com.gst.kidscoloring.fileprovider";
	private GameDevice device;
	private MainActivity activity;

	@Before
	public void start () {
		device = new GameDevice();
		activity = device.activity;
	}

	@Test
	public void bannerShowsAndHidesThroughTheBannerHandler () {
		assertEquals(View.GONE, activity.adView.getVisibility());
		activity.showBanner();
		// The visibility change only shows once the main looper runs the queued message, so
		// checking before idle() would still see GONE.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		activity.hideBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.adView.getVisibility());
	}

	@Test
	public void interstitialShowsOnlyOnceAdFreqMinutesHavePassed () throws Exception {
		int[] shown = {0};
		// These private fields are reached by reflection, so renaming either one makes this test
		// throw NoSuchFieldException.
		Field managerField = MainActivity.class.getDeclaredField("interstitialManager");
		managerField.setAccessible(true);
		Field adField = InterstitialManager.class.getDeclaredField("interstitialAd");
		adField.setAccessible(true);
		// An ad as the SDK would hand it over once loaded (the stand-in never loads one).
		adField.set(managerField.get(activity), new InterstitialAd() {
			public void show (Activity activity) {
				shown[0]++;
			}

			public void setFullScreenContentCallback (FullScreenContentCallback callback) {
			}
		});
		// With AD_FREQ at 5, an interstitial may show only after 5 minutes. A lastShowed of 4
		// minutes ago gives no show, and 6 minutes ago gives one.
		activity.getSharedPreferences("Configuration", 0).edit().putInt("AD_FREQ", 5).commit();
		SharedPreferences adMob = activity.getSharedPreferences("AdMob", 0);
		adMob.edit().putLong("lastShowed", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(4)).commit();
		activity.showInterstitial();
		assertEquals(0, shown[0]);
		adMob.edit().putLong("lastShowed", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(6)).commit();
		activity.showInterstitial();
		// The second call right after a show must not show again, so the count stays at 1.
		activity.showInterstitial();
		assertEquals(1, shown[0]);
	}

	@Test
	public void pagesOpenAsViewIntents () {
		activity.openPrivacyPolicy();
		activity.openRatingPage();
		activity.openMarketPage("com.example.promoapp");
		// Robolectric hands back the started activities last first.
		for (String address : new String[] {"market://details?id=com.example.promoapp",
			"market://details?id=com.talrarel.kidscoloring", "http://www.studio.example/privacy-policy.html"}) {
			// Each call pops one recorded intent, so the loop order matches the reverse of the
			// three calls above.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(address, intent.getDataString());
		}
	}

	@Test
	public void storagePermissionIsAskedForThenGranted () {
		// While the permission is missing, the method returns false and asks for it with request
		// code 1. After the grant, it returns true.
		assertFalse(activity.requestStoragePermission());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		assertTrue(activity.requestStoragePermission());
	}

	@Test
	public void screenshotIsSharedAsAJpegThroughTheFileProvider () {
		Pixmap postcard = new Pixmap(4, 2, Pixmap.Format.RGBA8888);
		postcard.setColor(Color.RED);
		postcard.fill();
		activity.shareImage(postcard);
		// Only a non-empty file is checked; the 4×2 red image's pixels are not compared.
		assertTrue(new File(activity.getCacheDir(), "images/postcard.jpg").length() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("content://" + AUTHORITY + "/images/postcard.jpg",
			send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void fileProviderQueryAppendsTheDataColumn () throws Exception {
		File image = new File(activity.getCacheDir(), "images/x.jpg");
		// The file holds 3 zero bytes, which is why the _size column reads "3" below.
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[3]);
		}
		Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, AUTHORITY, image);
		try (Cursor cursor = activity.getContentResolver().query(uri, new String[] {"_display_name", "_size"}, null, null, null)) {
			// The provider returns the two requested columns plus an extra _data column, and
			// _data's value is null.
			assertArrayEquals(new String[] {"_display_name", "_size", "_data"}, cursor.getColumnNames());
			assertTrue(cursor.moveToFirst());
			assertEquals("x.jpg", cursor.getString(0));
			assertEquals("3", cursor.getString(1));
			assertNull(cursor.getString(2));
		}
	}

	@Test
	public void touchesReachTheGameThroughTheTouchHandler () {
		// This runs frames until the main menu shows, for at most 60 s of real time, so the game
		// has installed its own input processor.
		device.until(MainScreen.class);
		List<String> got = new ArrayList<>();
		// The recorder comes first in the multiplexer and returns false from every handler. Each
		// event therefore still reaches the game's processor after being logged.
		Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {
			public boolean touchDown (int x, int y, int pointer, int button) {
				got.add("down " + x + "," + y + " " + pointer + " " + button);
				return false;
			}

			public boolean touchDragged (int x, int y, int pointer) {
				got.add("drag " + x + "," + y + " " + Gdx.input.getDeltaX() + "," + Gdx.input.getDeltaY());
				return false;
			}

			public boolean touchUp (int x, int y, int pointer, int button) {
				got.add("up " + x + "," + y + " " + pointer + " " + button);
				return false;
			}
		}, Gdx.input.getInputProcessor()));
		// Each touch runs one frame. The drag moves by 110−100 = 10 and 230−200 = 30, which are
		// the deltas the recorder logs, and a single touch reports pointer 0 and button 0.
		device.touchDown(100, 200).drag(110, 230).touchUp(110, 230);
		assertEquals(List.of("down 100,200 0 0", "drag 110,230 10,30", "up 110,230 0 0"), got);
	}
}
