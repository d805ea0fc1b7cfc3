// Stand-in for the Google Mobile Ads SDK class InterstitialAd: a full-screen ad. This one loads at
// once when asked and, when shown, closes at once, reporting both to its listener.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that loads when {@link #loadAd(AdRequest)} is called and closes when shown.
 */
public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows a loaded ad, which is used up and closes straight away. Does nothing when none is
	 * loaded.
	 */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}
}
