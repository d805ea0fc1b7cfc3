// Stand-in for the Google Mobile Ads SDK class AdListener: the base class of the callbacks an
// interstitial ad reports to. Subclasses override the callbacks they need.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad; each does nothing unless overridden.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
