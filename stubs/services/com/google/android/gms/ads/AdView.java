// Stands in for the Google Mobile Ads SDK's AdView: a plain empty view, its ad never loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView (Context context) {
		super(context);
	}

	public void setAdSize (AdSize adSize) {
	}

	public void setAdUnitId (String adUnitId) {
	}

	public void setAdListener (AdListener listener) {
	}

	public void loadAd (AdRequest request) {
	}

	public void pause () {
	}

	public void resume () {
	}

	public void destroy () {
	}
}
