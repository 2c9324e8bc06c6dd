// Stands in for the Google Mobile Ads SDK's AdListener: the banner's events, none of which ever fires here.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void e () {
	}

	public void U () {
	}

	public void n () {
	}

	public void k () {
	}

	public void g () {
	}
}
