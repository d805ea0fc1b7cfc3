/*
 * Runs one HTTP request off the main thread and hands the response text back to a screen. The
 * constructor stores the URL, an optional model body, the request type and the GET/POST method.
 * onPreExecute may show a progress dialog. doInBackground opens the connection, writes the body as
 * JSON and reads the reply into one string, or returns null when an I/O error ends the request.
 * onPostExecute then routes that string or null to the activity or the fragment by request type,
 * and reads the status code from the connection kept in a field.
 */
package com.obrivio.faf2.connections;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;
import com.obrivio.faf2.R;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.FacebookUser;
import com.obrivio.faf2.models.GameDetailWorkOut;
import com.obrivio.faf2.models.GameTypeOptions;
import com.obrivio.faf2.models.Login;
import com.obrivio.faf2.models.NewOrder;
import com.obrivio.faf2.models.UserDetail;
import com.obrivio.faf2.models.UserSettings;
import com.obrivio.faf2.models.WorkItemsList;
import com.obrivio.faf2.utils.AlertClass;
import com.obrivio.faf2.utils.Constants;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class SRMURLConnection extends AsyncTask<Void, Void, Object> {

	private ProgressDialog dialog;
	Activity mContext;
	Fragment mFragment;
	private String url;
	private Object body;
	/**
	 * Set in doInBackground and read again in onPostExecute for the status code, where it is then
	 * disconnected and cleared.
	 */
	private HttpURLConnection conn;
	private Constants.RequestType requestType;
	public AlertClass mAlertClass = null;
	private Constants.RequestMethod requestmethod;

	/**
	 * Login-type requests report to _context and the rest to _fragment, so whichever one is used
	 * must implement SRMHttpConnection or the cast in onPostExecute fails.
	 */
	public SRMURLConnection(Activity _context, String url, Object body,
			Constants.RequestType requestType, Fragment _fragment,
			Constants.RequestMethod _requestmethod) {
		this.body = body;
		this.url = url;
		this.mContext = _context;
		this.requestType = requestType;
		this.mFragment = _fragment;
		this.requestmethod = _requestmethod;
		mAlertClass = AlertClass.getSingletonObject();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown for every type except these three, compared by enum name string.
		if (requestType.name() != "CURRENT_GAMES"
				&& requestType.name() != "RECENT_GAMES"
				&& requestType.name() != "PENDING_GAMES") {
			mAlertClass.showProgressDialog(mContext, mContext.getResources()
					.getString(R.string.app_name));
		}

		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			URL url = null;
			try {
				url = new URL(this.url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			Log.d("The url", requestType.name() + ":" + this.url);
			try {
				conn = (HttpURLConnection) url.openConnection();
				// getHeaderField sends the first request, so secondURL comes from the server's
				// reply; COMPLETED_GAMES takes this path only when sent with GET.
				if ((requestType.name() == "CURRENT_GAMES")
						|| (requestType.name() == "PENDING_GAMES")
						|| (requestType.name() == "COMPLETED_GAMES" && this.requestmethod
								.name() == "GET")) {
					// Follow the redirect manually to the location the server returns
					conn.setInstanceFollowRedirects(false);

					URL secondURL = new URL(conn.getHeaderField("Location"));
					Log.i("Second_URL", "" + secondURL);

					conn = (HttpURLConnection) secondURL.openConnection();
				}
			} catch (IOException e) {
				// Handled by the outer catch, so the task returns null.
				throw e;
			}
			// Both values are in milliseconds: 10 s to read, 20 s to connect.
			conn.setReadTimeout(10 * 1000);
			conn.setConnectTimeout(20 * 1000);
			conn.setUseCaches(false);

			try {
				if (this.requestmethod.name() == "GET") {
					conn.setRequestMethod("GET");
				} else {
					// Any method other than GET is sent as POST with a JSON content type.
					conn.setRequestProperty("Content-Type",
							"application/json;charset=utf-8");
					if (body != null) {
						String json = convertToString(body);
						// The length is the byte count of the same getBytes() output that is
						// written after connect, so the streamed body matches it.
						conn.setFixedLengthStreamingMode(json.getBytes().length);
						conn.setDoOutput(true);
					}
					conn.setRequestMethod("POST");
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			conn.setInstanceFollowRedirects(false);
			conn.setUseCaches(false);

			conn.connect();
			OutputStream os = null;
			// The body is serialised again with the same conversion, giving the bytes that were
			// counted for the fixed length.
			if (body != null) {
				os = new BufferedOutputStream(conn.getOutputStream());
				String json = convertToString(body);
				os.write(json.getBytes());

				os.flush();
			}
			Log.d("Response", conn.getResponseCode() + " ");

			InputStream inputStream = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));

			StringBuilder builder = new StringBuilder();
			try {
				String line;
				// readLine strips line breaks, so a multi-line reply arrives joined into one line.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Streams and the connection are released here, but the conn field stays set so
				// onPostExecute can still ask for the response code.
				try {
					inputStream.close();
					if (os != null) {
						os.close();
					}

					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return builder.toString();
		} catch (IOException _e) {

			_e.printStackTrace();
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only after an IOException; onPostExecute treats null as the failure case.
		return null;
	}

	/**
	 * Serialises a model with Gson, reshaping two types; any type not listed leaves the result
	 * null. obj must be non-null because getClass is called on it at the end.
	 */
	private String convertToString(Object obj) {

		Gson gson = new Gson();
		String stringMessage = null;
		// Wraps the single object as a one-element JSON array, so {...} is sent as [{...}].
		if (obj instanceof GameDetailWorkOut) {
			stringMessage = gson.toJson(obj);
			stringMessage = "[" + stringMessage + "]";
		} else if (obj instanceof Login) {
			stringMessage = gson.toJson(obj);
		} else if (obj instanceof WorkItemsList) {
			stringMessage = gson.toJson(obj);
			// Drop the first 14 characters and the closing brace of the wrapping object
			stringMessage = stringMessage.substring(14,
					stringMessage.length() - 1);
		} else if (obj instanceof UserDetail) {
			stringMessage = gson.toJson(obj);
		} else if (obj instanceof GameTypeOptions) {
			stringMessage = gson.toJson(obj);
		} else if (obj instanceof FacebookUser) {
			stringMessage = gson.toJson(obj);
		} else if (obj instanceof UserSettings) {
			stringMessage = gson.toJson(obj);
		} 
		else if (obj instanceof NewOrder) {
			stringMessage = gson.toJson(obj);
		}
		Log.d("Model to post", obj.getClass().getSimpleName());
		return stringMessage;
	}

	@Override
	protected void onPostExecute(Object result) {

		super.onPostExecute(result);
		// The dialog is dismissed for every type except these three.
		if (requestType.name() != "CURRENT_GAMES"
				&& requestType.name() != "RECENT_GAMES"
				&& requestType.name() != "COMPLETED_GAMES") {
			mAlertClass.cancelProgress(mContext.getResources().getString(
					R.string.app_name));
		}
		if (result != null) {
			try {
				// Only status 200 reaches a callback; a non-null result with any other status is
				// dropped.
				if (conn.getResponseCode() == 200) {
					Log.d("Response", result.toString());
					// The first five types report to the activity and the rest to the fragment;
					// types in neither list reach no callback.
					switch (requestType) {
					case EMAIL_LOGIN:
					case EMAIL_REGISTRATION:
					case FACEBOOK_LOGIN:
					case RESET_PASSWORD:
					case USER_DETAIL: {
						((SRMHttpConnection) mContext)
								.onSuccessResponse(result);
					}
						break;
					case START_GAME:
					case RECENT_GAMES:
					case CURRENT_GAMES:
					case ACCEPT_GAME:
					case DECLINE_GAME:
					case GAME_DETAIL:
					case GET_OPPONENTS:
					case SAVE_WORKOUT:
					case COMPLETED_GAME:
					case GET_AD_TYPE:
					case GAME_WORKOUTS:
					case CATEGORY_RANK:
					case FAF_RANK:
					case PENDING_GAMES:
					case POST_MEMBER_DETAIL:
					case GET_STATE:
					case EMAIL_FRIEND:
					case ALL_GAME_WORKOUTS:
					case PURCHASE_ALERTS:
					case GET_ALERT:
					case FRIEND_COUNT:
					case SETTINGS:
					case HEADTOHEAD_RANKING:
					case GET_DEFAULT_TEXT:
					case GET_MEMBER_DETAILS:
					case FACEBOOK_SHARE:
					case CHOOSE_FRIEND:
					case GET_ALL_OPPONENTS:
					case MARK_GAME_AS_VIEWED:
					case COMPLETED_GAMES:
					case SAVE_ORDER:
					case SETTINGS_FACEBOOK_LOGIN:
					case POST_MEMBER_SETTINGS:
						{
						((SRMHttpConnection) mFragment)
								.onSuccessResponse(result);
					}
						break;
					default: {
						 
					} break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("Tag", e.toString());
			}

			// Cleared so the task holds no connection once the result is delivered.
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		} else {
			// On failure the same routing applies, but the listener receives null and must treat
			// it as the error signal.
			switch (requestType) {
			case EMAIL_LOGIN:
			case EMAIL_REGISTRATION:
			case FACEBOOK_LOGIN:
			case RESET_PASSWORD:
			case USER_DETAIL: {
				((SRMHttpConnection) mContext).onSuccessResponse(result);
			}
				break;
			case START_GAME:
			case RECENT_GAMES:
			case GET_AD_TYPE:
			case CURRENT_GAMES:
			case ACCEPT_GAME:
			case DECLINE_GAME:
			case GAME_DETAIL:
			case GET_OPPONENTS:
			case SAVE_WORKOUT:
			case GAME_WORKOUTS:
			case CATEGORY_RANK:
			case FAF_RANK:
			case PENDING_GAMES:
			case POST_MEMBER_DETAIL:
			case PURCHASE_ALERTS:
			case GET_ALERT:
			case GET_STATE:
			case EMAIL_FRIEND:
			case FRIEND_COUNT:
			case SETTINGS:
			case HEADTOHEAD_RANKING:
			case GET_DEFAULT_TEXT:
			case GET_MEMBER_DETAILS:
			case FACEBOOK_SHARE:
			case CHOOSE_FRIEND:
			case GET_ALL_OPPONENTS:
			case ALL_GAME_WORKOUTS:
			case MARK_GAME_AS_VIEWED:
			case POST_MEMBER_SETTINGS:
			case COMPLETED_GAMES:
			case SAVE_ORDER:
			case SETTINGS_FACEBOOK_LOGIN:
			case COMPLETED_GAME: {
				((SRMHttpConnection) mFragment).onSuccessResponse(result);
			}
				break;
			default: {
				break;
			}
			}

		}
	}
}
