// Stands in for the Google Mobile Ads SDK's MobileAds: holds the request configuration, starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	private static RequestConfiguration configuration = new RequestConfiguration();

	public static RequestConfiguration a () {
		return configuration;
	}

	public static void setRequestConfiguration (RequestConfiguration requestConfiguration) {
		configuration = requestConfiguration;
	}

	public static void b (Context context) {
	}
}
