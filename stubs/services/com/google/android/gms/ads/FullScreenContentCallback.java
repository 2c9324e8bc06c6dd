// Stands in for the Google Mobile Ads SDK's FullScreenContentCallback: dismissed (b), failed to show, shown (e).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void b () {
	}

	public void onAdFailedToShowFullScreenContent (AdError adError) {
	}

	public void e () {
	}
}
