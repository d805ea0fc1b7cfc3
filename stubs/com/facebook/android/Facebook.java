// Stand-in for the Facebook Android SDK class Facebook (with its DialogListener): the sign-in to
// Facebook. No Facebook host is reachable here, so this one signs in a single stand-in account
// without a dialog. The account's values are the constants below. The FAF server stand-in reads
// its Facebook account from faf-data.json, which uses the same account id and friend ids (with
// other names, and one more friend id).
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A session of the stand-in account: {@link #authorize} signs it in and answers on the main thread.
 */
public class Facebook {

	/** Facebook id of the stand-in account. */
	public static final String STAND_IN_USER_ID = "100001";
	public static final String STAND_IN_USER_NAME = "Sam Standin";
	public static final String STAND_IN_LINK = "https://www.facebook.com/profile.php?id=" + STAND_IN_USER_ID;
	/** Access token that every sign-in of the stand-in account is given. */
	public static final String STAND_IN_TOKEN = "standin-fb-token-" + STAND_IN_USER_ID;
	/** Lifetime of a stand-in token: 60 days. */
	public static final long STAND_IN_EXPIRES_IN_SECONDS = 60L * 24 * 60 * 60;
	/** Facebook ids of the stand-in account's friends, answered by "me/friends". */
	public static final String[] STAND_IN_FRIEND_IDS = { "100002", "100003" };
	public static final String[] STAND_IN_FRIEND_NAMES = { "Alex Standin", "Robin Standin" };

	/**
	 * Answers of the sign-in dialog.
	 */
	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long timestampInMsec) {
		accessExpires = timestampInMsec;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/**
	 * A token is held and has not expired (an expiry of 0 never expires).
	 */
	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Signs in the stand-in account: sets its token and expiry, then hands them to
	 * {@code listener.onComplete} on the main thread, as "access_token" and "expires_in".
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		if (appId == null) {
			postError(listener, new FacebookError("No Facebook app id"));
			return;
		}
		accessToken = STAND_IN_TOKEN;
		accessExpires = System.currentTimeMillis() + STAND_IN_EXPIRES_IN_SECONDS * 1000L;
		final Bundle values = new Bundle();
		values.putString("access_token", STAND_IN_TOKEN);
		values.putString("expires_in", String.valueOf(STAND_IN_EXPIRES_IN_SECONDS));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	private void postError(final DialogListener listener, final FacebookError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFacebookError(error);
			}
		});
	}

	/**
	 * Takes the result of the sign-in dialog; the stand-in signs in without one, so there is
	 * nothing to take.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
