// Stands in for the Google Mobile Ads SDK's LoadAdError; no load ever fails here, so none is made.
package com.google.android.gms.ads;

public abstract class LoadAdError extends AdError {
	public abstract String c ();
}
