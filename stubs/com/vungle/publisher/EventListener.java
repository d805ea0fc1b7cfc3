// Stand-in for the Vungle Publisher SDK interface EventListener: what a video ad reports while it
// plays, or that no ad is there to play.
package com.vungle.publisher;

/**
 * Callbacks of the video ads played by {@link VunglePub}.
 */
public interface EventListener {

	void onAdStart();

	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

	void onAdEnd(boolean wasCallToActionClicked);

	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdUnavailable(String reason);
}
