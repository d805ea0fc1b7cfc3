// Stand-in for the Facebook Android SDK class AsyncFacebookRunner (with its RequestListener):
// Graph API requests answered in the background. No Facebook host is reachable here, so this one
// answers "me" and "me/friends" from the stand-in account of Facebook, on the main thread.
package com.facebook.android;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Answers Graph requests of a signed-in {@link Facebook} session.
 */
public class AsyncFacebookRunner {

	/**
	 * Answers of a Graph request; {@code state} is the object passed with the request (none here).
	 */
	public interface RequestListener {

		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * Answers "me" with the account's id, name and link, and "me/friends" with
	 * {"data":[{"id":..,"name":..},..]}. Without a valid session, or for any other path, it
	 * answers a FacebookError.
	 */
	public void request(String graphPath, final RequestListener listener) {
		final String response;
		final FacebookError error;
		if (!facebook.isSessionValid()) {
			response = null;
			error = new FacebookError("An active access token must be used");
		} else if ("me".equals(graphPath)) {
			response = me();
			error = null;
		} else if ("me/friends".equals(graphPath)) {
			response = friends();
			error = null;
		} else {
			response = null;
			error = new FacebookError("Unknown path: " + graphPath);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onFacebookError(error, null);
				} else {
					listener.onComplete(response, null);
				}
			}
		});
	}

	private static String me() {
		return "{\"id\":" + JSONObject.quote(Facebook.STAND_IN_USER_ID)
				+ ",\"name\":" + JSONObject.quote(Facebook.STAND_IN_USER_NAME)
				+ ",\"link\":" + JSONObject.quote(Facebook.STAND_IN_LINK) + "}";
	}

	private static String friends() {
		StringBuilder json = new StringBuilder("{\"data\":[");
		for (int i = 0; i < Facebook.STAND_IN_FRIEND_IDS.length; i++) {
			if (i > 0) {
				json.append(',');
			}
			json.append("{\"id\":").append(JSONObject.quote(Facebook.STAND_IN_FRIEND_IDS[i]))
					.append(",\"name\":").append(JSONObject.quote(Facebook.STAND_IN_FRIEND_NAMES[i]))
					.append('}');
		}
		return json.append("]}").toString();
	}
}
