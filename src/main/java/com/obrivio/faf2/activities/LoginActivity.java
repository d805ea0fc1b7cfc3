/*
 * Starts one of three sign-ins from button taps. The two email buttons open
 * Login_With_Email_Activity with a "status" extra, and the Facebook button runs the whole Facebook
 * flow in this class. That flow reuses a token and expiry saved in this activity's private
 * preferences, and opens the authorize dialog only when the session is not valid. It then reads
 * the "me" profile and posts it as a FacebookUser to the FAF login URL. onSuccessResponse turns a
 * successful reply into stored session values and opens FAF_MainActivity. onActivityResult must
 * forward results to the Facebook object for authorization to finish.
 */
package com.obrivio.faf2.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.application.FAFApplication;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.FacebookUser;
import com.obrivio.faf2.models.ValidateUserResponse;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.Date;

/**
 * The way in: log in with email, register with email, or log in with Facebook.
 */
public class LoginActivity extends Activity implements SRMHttpConnection,
		View.OnClickListener {

	/**
	 * Store for "regId" (read in getProfileInformation) and for the session values written in
	 * onSuccessResponse; created in onCreate.
	 */
	public FAFApplication fafApplication;
	private Button btn_login_email, btn_register_email, btn_login_facebook;
	/**
	 * Assigned in loginToFacebook before authorize runs, because the dialog's onComplete writes
	 * the new token through it.
	 */
	private SharedPreferences mPrefs;
	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;

	public FAFApplication getFafApplication() {
		return fafApplication;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		fafApplication = new FAFApplication();
		// Created in onCreate, before any click can reach loginToFacebook or a result can reach
		// onActivityResult, both of which use it.
		facebook = new Facebook(Constants.FACEBOOK_APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(facebook);

		btn_login_email = (Button) findViewById(R.id.btn_login_email);
		btn_register_email = (Button) findViewById(R.id.btn_register_email);
		btn_login_facebook = (Button) findViewById(R.id.btn_login_facebook);

		btn_login_email.setOnClickListener(this);
		btn_register_email.setOnClickListener(this);
		btn_login_facebook.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_email: {
			Intent intent = new Intent(LoginActivity.this,
					Login_With_Email_Activity.class);
			// false opens Login_With_Email_Activity to log in; the register button below passes
			// true for the same screen.
			intent.putExtra("status", false);
			startActivity(intent);
		}
			break;
		case R.id.btn_register_email: {
			Intent intent = new Intent(LoginActivity.this,
					Login_With_Email_Activity.class);
			intent.putExtra("status", true);
			startActivity(intent);
		}
			break;
		case R.id.btn_login_facebook:
			loginToFacebook();
			break;
		default:
			break;
		}
	}

	private void loginToFacebook() {
		// getPreferences is private to this activity, so it holds only what this activity wrote.
		mPrefs = getPreferences(MODE_PRIVATE);
		// A missing token reads as null and a missing expiry as 0. Either way the Facebook object
		// keeps its fresh state, the session check fails, and authorize runs.
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		// A valid stored session skips the dialog and goes straight to the profile request.
		if (!facebook.isSessionValid()) {
			facebook.authorize(this, new String[] { "email", "publish_stream",
					"read_stream", "offline_access", "user_friends" },
					new Facebook.DialogListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Bundle values) {
							// Saving the token and expiry lets the next tap reuse the session
							// without the dialog.
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token",
									facebook.getAccessToken());
							editor.putLong("access_expires",
									facebook.getAccessExpires());
							editor.commit();

							// Runs only after the token is saved, so the profile request uses the
							// token just granted.
							getProfileInformation();
						}

						@Override
						public void onError(DialogError error) {
							Toast.makeText(LoginActivity.this,
									String.format("Error: %s", error.toString()),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFacebookError(FacebookError fberror) {
							Toast.makeText(LoginActivity.this,
									String.format("Error: %s", fberror.toString()),
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			getProfileInformation();
		}
	}

	/**
	 * The profile link and id are joined with the access token, the stored registration id, the
	 * API version and the device name into the FacebookUser that is posted.
	 */
	private void getProfileInformation() {
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					JSONObject profile = new JSONObject(response);
					// getString throws JSONException when "link" or "id" is absent; the catch
					// below then ends the flow with only a stack trace.
					String link = profile.getString("link");
					String id = profile.getString("id");

					final FacebookUser facebookUser = new FacebookUser();
					facebookUser.setFacebookID(id);
					facebookUser.setFacebookURL(link);
					facebookUser.setFacebookToken(facebook.getAccessToken());
					facebookUser.setRegistrationKey(getFafApplication().getString(
							"regId"));
					// Appending "" turns the numeric API version into text.
					facebookUser.setVersion(Utility.getAPIVersion() + "");
					facebookUser.setDevice(Utility.getDeviceName());

					// The request may answer off the UI thread; the FAF login starts on it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							facebookLogin(facebookUser);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Transport and Facebook failures of the profile request end here, and the user stays
			// on this screen.
			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}

	/**
	 * Posts the FacebookUser to the facebook login URL. Without a network connection only a toast
	 * shows and nothing is sent.
	 */
	private void facebookLogin(FacebookUser facebookUser) {
		String url = Utility.getUrl(getString(R.string.facebookLoginUrl));
		SRMURLConnection urlConnection = new SRMURLConnection(this, url,
				facebookUser, Constants.RequestType.FACEBOOK_LOGIN, null,
				Constants.RequestMethod.POST);
		if (Utility.checkInternetConnection(this)) {
			urlConnection.execute();
		} else {
			Toast.makeText(this, getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The authorize dialog reports back through this activity's result, and authorizeCallback
		// is what makes the DialogListener above run.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onSuccessResponse(Object response) {
		// Stays null when the reply is null or fails to parse, which leads to the login_failed
		// toast.
		ValidateUserResponse loginResponse = null;
		if (response != null) {
			try {
				Gson gson = new Gson();
				Type collectionType = new TypeToken<ValidateUserResponse>() {
				}.getType();
				loginResponse = gson.fromJson(response.toString(), collectionType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (loginResponse != null && loginResponse.isSuccess()) {
			// Records a remembered Facebook session and clears isEmailLogin, so the two login
			// flags never both read true after this login.
			getFafApplication().putBoolean(true, "loginRememberMe");
			getFafApplication().putBoolean(true, "isFacebookLogin");
			getFafApplication().putBoolean(false, "isEmailLogin");
			// Time of this success in milliseconds since the epoch.
			getFafApplication().setLong("loginLastSuccess", new Date().getTime());
			getFafApplication().putString(Constants.appId, loginResponse.getApiId());
			getFafApplication().putString(Constants.token,
					loginResponse.getaPIToken());
			getFafApplication().putString(Constants.userName,
					loginResponse.getUserName());
			// The reply carries an image path, which is appended to the userImageUrl string to
			// form the stored picture URL.
			getFafApplication().putString(Constants.userImagePath,
					getString(R.string.userImageUrl) + loginResponse.getImagePath());

			Intent intent = new Intent(LoginActivity.this, FAF_MainActivity.class);
			startActivity(intent);
			// finish removes this screen, so Back from the main screen does not return to login.
			finish();
		} else {
			Toast.makeText(this, getString(R.string.login_failed),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailureResponse(String message) {
	}

}
