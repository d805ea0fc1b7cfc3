// Stand-in for the Vungle Publisher SDK class VunglePub: plays full-screen video ads. This one has
// no video: once initialised, playing an ad reports its start, a complete view and its end at once;
// before that, it reports that no ad is available.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance per process, as the app reaches it through {@link #getInstance()}.
 */
public class VunglePub {

	/** Length the stand-in video reports, in milliseconds. */
	public static final int VIDEO_DURATION_MILLIS = 15000;

	private static final VunglePub instance = new VunglePub();

	private final List<EventListener> listeners = new ArrayList<EventListener>();
	private final AdConfig globalAdConfig = new AdConfig();
	private boolean initialised;

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		initialised = true;
	}

	public void addEventListeners(EventListener... eventListeners) {
		listeners.addAll(Arrays.asList(eventListeners));
	}

	public AdConfig getGlobalAdConfig() {
		return globalAdConfig;
	}

	/**
	 * Would pause a playing video with the activity; the stand-in's videos end as they start.
	 */
	public void onPause() {
	}

	/**
	 * Would resume a paused video with the activity; the stand-in's videos end as they start.
	 */
	public void onResume() {
	}

	public void playAd() {
		List<EventListener> current = new ArrayList<EventListener>(listeners);
		if (!initialised) {
			for (EventListener listener : current) {
				listener.onAdUnavailable("VunglePub is not initialised");
			}
			return;
		}
		for (EventListener listener : current) {
			listener.onAdStart();
		}
		for (EventListener listener : current) {
			listener.onVideoView(true, VIDEO_DURATION_MILLIS, VIDEO_DURATION_MILLIS);
			listener.onAdEnd(false);
		}
	}
}
