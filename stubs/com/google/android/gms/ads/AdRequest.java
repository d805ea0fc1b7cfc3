// Stand-in for the Google Mobile Ads SDK class AdRequest: the request an ad view or interstitial
// loads. It carries nothing, since the stand-in ads are never fetched from an ad network.
package com.google.android.gms.ads;

/**
 * An ad request, built with {@code new AdRequest.Builder().build()}.
 */
public class AdRequest {

	private AdRequest() {
	}

	/**
	 * Builds an {@link AdRequest}.
	 */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
