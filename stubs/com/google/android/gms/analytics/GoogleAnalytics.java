// Stand-in for the Google Analytics SDK class GoogleAnalytics: the app's entry point to usage
// tracking. No analytics service is reachable here, so this one hands out trackers and sends
// nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * One instance per process, as the app reaches it through {@link #getInstance(Context)}.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * A tracker configured by the given XML resource (e.g. R.xml.analytics).
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	/**
	 * Would send an activity-start hit; there is no service to send it to.
	 */
	public void reportActivityStart(Activity activity) {
	}

	/**
	 * Would send an activity-stop hit; there is no service to send it to.
	 */
	public void reportActivityStop(Activity activity) {
	}
}
