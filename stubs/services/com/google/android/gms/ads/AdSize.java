// Stands in for the Google Mobile Ads SDK's AdSize: the banner size the app names.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize o = new AdSize();
}
