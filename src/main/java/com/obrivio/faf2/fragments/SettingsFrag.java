/*
 * Shows and edits the member's notification and ranking settings. onCreateView builds the screen
 * and fetches the settings, and the reply fills the name, date, picture and six switches and is
 * kept as memberDetail. Save turns the switch states into a UserSettings POST; a successful reply
 * fetches the settings again, so the screen shows what the server stored. The Facebook button
 * reuses a stored token or opens the authorize dialog, then reads the profile id and link and
 * posts them to the login URL. A successful login reply stores the new login state and credentials
 * in the application object and opens the dashboard; the host must be a FAF_MainActivity that
 * implements onProfileEditClicked.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.adapters.ScoringAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.FacebookUser;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.models.UserDetail;
import com.obrivio.faf2.models.UserSettings;
import com.obrivio.faf2.models.ValidateUserResponse;
import com.obrivio.faf2.utils.AlertClass;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the member's settings, posts changed switch states and can link a Facebook login.
 * pendingTypes holds the type of each request sent, oldest first, and onSuccessResponse parses
 * each reply by the oldest one.
 */
public class SettingsFrag extends TrackedFragment implements SRMHttpConnection,
		View.OnClickListener {

	TextView user_firstname, user_lastname, date_created;
	View view;
	Switch switch_ingame, switch_pushnotify, switch_endgamenotify, sw_hodefaf,
			sw_head2head, sw_categoryranking;
	Button editProfile, save, cancel, btn_facebook;
	ListView list;
	ScoringAdapter adapter;
	private ArrayList<UserDetail> mScoringSystem;
	private onProfileEditClicked clickListener;
	/**
	 * The type polled for the reply currently being handled; it is read only inside
	 * onSuccessResponse.
	 */
	private Constants.RequestType requestType;
	/**
	 * Types of the requests sent and not yet answered, oldest first. Requests run one at a time in
	 * the order sent, so each reply belongs to the oldest type here.
	 */
	private final LinkedList<Constants.RequestType> pendingTypes = new LinkedList<Constants.RequestType>();
	public Choosefr_ImageLoader imageLoader;
	ImageView user_image;
	/**
	 * Null until the first settings reply arrives, and replaced by each later one.
	 */
	UserDetail memberDetail;
	public AlertClass mAlertClass = null;

	// Variables
	private SharedPreferences mPrefs;
	/**
	 * Both fields are static, so they are shared by every instance. Each onCreate replaces them,
	 * and onActivityResult and getProfileInformation use whichever pair was created last.
	 */
	public static Facebook facebook;
	private static AsyncFacebookRunner mAsyncRunner;

	public interface onProfileEditClicked {
		public void onProfileEditClickListener(View view, UserDetail userDetail);
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast comes before super, so a host without onProfileEditClicked fails here with a
		// ClassCastException.
		clickListener = (onProfileEditClicked) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebook = new Facebook(Constants.FACEBOOK_APP_ID);
		// The runner wraps this Facebook object, so requests made through it use the token that
		// loginToFacebook sets.
		mAsyncRunner = new AsyncFacebookRunner(facebook);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.settings1, container, false);
		imageLoader = new Choosefr_ImageLoader(getActivity());
		user_firstname = (TextView) view.findViewById(R.id.tv_cretor_firstname);
		user_lastname = (TextView) view.findViewById(R.id.tv_cretor_secondname);
		date_created = (TextView) view.findViewById(R.id.tv_dateCreated);
		switch_ingame = (Switch) view.findViewById(R.id.settingsSwitch1);
		switch_pushnotify = (Switch) view.findViewById(R.id.settingsSwitch2);
		switch_endgamenotify = (Switch) view.findViewById(R.id.settingsSwitch3);
		sw_hodefaf = (Switch) view.findViewById(R.id.settingsSwitch4);
		sw_head2head = (Switch) view.findViewById(R.id.settingsSwitch5);
		sw_categoryranking = (Switch) view.findViewById(R.id.settingsSwitch6);
		editProfile = (Button) view.findViewById(R.id.btn_edit);
		btn_facebook = (Button) view.findViewById(R.id.btn_fb);
		user_image = (ImageView) view.findViewById(R.id.creator_profilepic);
		save = (Button) view.findViewById(R.id.btn_save);
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		editProfile.setOnClickListener(this);
		btn_facebook.setOnClickListener(this);
		// Runs each time the view is built, including on return from the back stack, so the
		// switches are refreshed from the server and not kept from the old view.
		getSetting();
		// Email login is checked first, so if both flags are true the button turns grey with white
		// text. With neither flag set, the layout's own colours stay.
		if (((FAF_MainActivity) getActivity()).getFafApplication().getBoolean(
				"isEmailLogin")) {
			btn_facebook.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			btn_facebook.setTextColor(getResources().getColor(R.color.white));
		} else if (((FAF_MainActivity) getActivity()).getFafApplication()
				.getBoolean("isFacebookLogin")) {
			btn_facebook.setBackgroundColor(getResources().getColor(
					R.color.facebook_btn_color));
		}

		return view;
	}

	private void getSetting() {
		String url = Utility.getUrlToken(
				getString(R.string.settingMemberDetail), getActivity());

		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.SETTINGS, this,
				Constants.RequestMethod.GET);
		if (Utility.checkInternetConnection(getActivity())) {
			// The type is queued only when the request is actually sent, so an offline attempt
			// leaves the queue unchanged and later replies stay matched to their types.
			pendingTypes.add(Constants.RequestType.SETTINGS);
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Save posts the switch states, Cancel pops the back stack and the Facebook button starts
		// login. Any other id, such as the edit button, hands the same switch states to the host
		// activity. Both switch-state branches read memberDetail, which only a settings reply assigns;
		// until it has come, Facebook counts as not connected.
		UserDetail userDetail = new UserDetail();
		if (v.getId() == R.id.btn_save) {
			userDetail.setInGameNotificatiom(switch_ingame.isChecked());
			userDetail.setPushNotification(switch_pushnotify.isChecked());
			userDetail.setEndGameNotification(switch_endgamenotify
					.isChecked());
			userDetail.setHeadtoheadRanking(sw_head2head.isChecked());
			userDetail.setCategoryRanking(sw_categoryranking.isChecked());
			userDetail.setFafRanking(sw_hodefaf.isChecked());
			userDetail.setFacebookConnected(memberDetail != null && memberDetail.isFacebookConnected());
			updateMemberDetail(userDetail);
		} else if (v.getId() == R.id.btn_cancel) {
			// Leaves without sending anything; switch changes made on this screen are dropped.
			getFragmentManager().popBackStack();
		} else if (v.getId() == R.id.btn_fb) {
			loginToFacebook();
		} else {
			userDetail.setInGameNotificatiom(switch_ingame.isChecked());
			userDetail.setPushNotification(switch_pushnotify.isChecked());
			userDetail.setEndGameNotification(switch_endgamenotify
					.isChecked());
			userDetail.setHeadtoheadRanking(sw_head2head.isChecked());
			userDetail.setCategoryRanking(sw_categoryranking.isChecked());
			userDetail.setFafRanking(sw_hodefaf.isChecked());
			userDetail.setFacebookConnected(memberDetail != null && memberDetail.isFacebookConnected());
			clickListener.onProfileEditClickListener(v, userDetail);

		}
	}

	/**
	 * Copies only the six switch flags into UserSettings, so the Facebook flag set in onClick is
	 * not posted. With a null userDetail, a UserSettings left as newly constructed is posted.
	 */
	public void updateMemberDetail(UserDetail userDetail) {

		String url = Utility.getUrlToken(
				getString(R.string.updateUserSettings), getActivity());
		UserSettings settings = new UserSettings();
		if (userDetail != null) {

			settings.setInGameNotification(userDetail.getInGameNotificatiom());
			settings.setPushNotification(userDetail.isPushNotification());
			settings.setEndGameNotification(userDetail.isEndGameNotification());
			settings.setHeadtoHeadRanking(userDetail.isHeadtoheadRanking());
			settings.setCategoryRanking(userDetail.isCategoryRanking());
			settings.setfAFRanking(userDetail.isFafRanking());
		}
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, settings, Constants.RequestType.POST_MEMBER_SETTINGS, this,
				Constants.RequestMethod.POST);
		if (Utility.checkInternetConnection(getActivity())) {
			pendingTypes.add(Constants.RequestType.POST_MEMBER_SETTINGS);
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccessResponse(Object object) {
		// A failed request answers null as well, so the oldest pending type is this reply's.
		requestType = pendingTypes.poll();
		// The type has already been polled above, so a null reply still consumes its queue entry
		// and then does nothing else.
		if (object != null) {
			try {
				// Replies are routed by the type of their own request.
				if (requestType.name() == "SETTINGS") {
					try {
						String last_name, first_name, created_date, profile_image;
						Gson gson = new Gson();

						// The settings reply maps onto UserDetail, and memberDetail keeps it for later
						// clicks.
						memberDetail = gson.fromJson(object.toString(),
								UserDetail.class);
						last_name = memberDetail.getLastName();
						first_name = memberDetail.getFirstname();
						created_date = memberDetail.getDateCreated();
						profile_image = memberDetail.getImage();

						user_firstname.setText(first_name);
						user_lastname.setText(last_name);
						date_created.setText(created_date);
						imageLoader.clearCache();
						imageLoader.DisplayImage(profile_image, user_image);
						// No check-change listeners are set on these switches in this class, so
						// filling them from the reply does not post anything.
						switch_ingame.setChecked(memberDetail.getInGameNotificatiom());
						switch_endgamenotify.setChecked(memberDetail
								.isEndGameNotification());
						switch_pushnotify.setChecked(memberDetail
								.isPushNotification());
						sw_hodefaf.setChecked(memberDetail.isFafRanking());
						sw_head2head.setChecked(memberDetail.isHeadtoheadRanking());
						sw_categoryranking.setChecked(memberDetail
								.isCategoryRanking());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (requestType.name() == "SETTINGS_FACEBOOK_LOGIN") {
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ValidateUserResponse>() {
					}.getType();

					ValidateUserResponse loginResponse = gson.fromJson(
							object.toString(), collectionType);

					// A successful login records, in order: remember-me on, Facebook login on,
					// email login off, the success time in milliseconds since the epoch, the API
					// id and token, the user name, and the image path prefixed with the
					// userImageUrl string. Only then is the dashboard opened. A failed login shows
					// nothing.
					if (loginResponse.isSuccess()) {
						( (FAF_MainActivity) getActivity() ).getFafApplication().putBoolean(true,
								"loginRememberMe");
						((FAF_MainActivity) getActivity()).getFafApplication()
								.putBoolean(true, "isFacebookLogin");
						((FAF_MainActivity) getActivity()).getFafApplication()
								.putBoolean(false, "isEmailLogin");
						((FAF_MainActivity) getActivity()).getFafApplication()
								.setLong("loginLastSuccess",
										new Date().getTime());

						((FAF_MainActivity) getActivity()).getFafApplication()
								.putString(Constants.appId,
										loginResponse.getApiId());
						((FAF_MainActivity) getActivity()).getFafApplication()
								.putString(Constants.token,
										loginResponse.getaPIToken());

						((FAF_MainActivity) getActivity()).getFafApplication()
								.putString(Constants.userName,
										loginResponse.getUserName());
						((FAF_MainActivity) getActivity()).getFafApplication()
								.putString(Constants.userImagePath,
										getString(R.string.userImageUrl)
												+ loginResponse.getImagePath());

						( (FAF_MainActivity) getActivity() )
								.loadDashboardScreen();

					}

				} else {
					// Reached by any other type, which here is the POST_MEMBER_SETTINGS reply
					// parsed as an ItemResponse.
					if (object != null) {

						ItemResponse response = null;
						Gson gson = new Gson();
						Type collectionType = new TypeToken<ItemResponse>() {
						}.getType();
						response = gson.fromJson(object.toString(),
								collectionType);

						if (response != null) {

							if (response.isSuccess()) {
								// Fetching again queues a new SETTINGS entry, and that reply then
								// refreshes every switch.
								getSetting();

							} else {
								// On failure, the server's message is shown and the switches keep
								// their local states.
								Toast.makeText(getActivity(),
										response.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailureResponse(String message) {
	}

	public void loginToFacebook() {
		// The activity's private preferences hold the token and expiry saved by an earlier
		// successful login.
		mPrefs = getActivity().getPreferences(Activity.MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		// An expiry of 0 is the default when nothing was stored, so it is not applied.
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		// With a valid stored session the dialog is skipped and the profile is read at once.
		if (!facebook.isSessionValid()) {
			facebook.authorize(
					getActivity(),
					new String[] { "email", "publish_stream", "read_stream",
							"offline_access", "user_friends" },
					new Facebook.DialogListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Bundle values) {
							Log.d("onFacebookError", "values + login sucess");
							// The token and expiry are saved so the next loginToFacebook can reuse
							// the session without the dialog.
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token",
									facebook.getAccessToken());
							editor.putLong("access_expires",
									facebook.getAccessExpires());
							editor.commit();

							getProfileInformation();
						}

						@Override
						public void onError(DialogError error) {
							Toast.makeText(getActivity(),
									String.format("Error: %s", error.toString()),
									Toast.LENGTH_SHORT).show();
							Log.d("dialogerror", error.toString());
						}

						@Override
						public void onFacebookError(FacebookError fberror) {
							Toast.makeText(
									getActivity(),
									String.format("Error: %s", fberror.toString()),
									Toast.LENGTH_SHORT).show();
							Log.d("onFacebookError", fberror.toString());
						}
					});
		} else {
			getProfileInformation();
			Log.d("onFacebookError", "session valid");
		}
	}

	public void getProfileInformation() {
		// Runs the Graph API request for the logged-in user without blocking the caller, and the
		// result arrives in the listener below.
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					JSONObject profile = new JSONObject(response);
					// getString throws JSONException when "link" or "id" is missing; that is
					// caught below, so no login is posted.
					String link = profile.getString("link");
					String id = profile.getString("id");
					String token = facebook.getAccessToken();

					FacebookUser facebookUser = new FacebookUser();
					facebookUser.setFacebookID(id);
					facebookUser.setFacebookURL(link);
					facebookUser.setFacebookToken(token);

					// The registration key comes from the application object's "regId" entry.
					facebookUser.setRegistrationKey( ( (FAF_MainActivity) getActivity() ).getFafApplication()
							.getString("regId"));

					facebookUser.setVersion(Utility.getAPIVersion() + "");
					facebookUser.setDevice(Utility.getDeviceName());
					facebookLogin(facebookUser);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The I/O, file, URL and Facebook errors below are ignored, so such a failure ends the
			// login silently.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the activity result to the Facebook object so an authorize flow that ran as an
		// activity can finish and call the DialogListener.
		facebook.authorizeCallback(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void facebookLogin(FacebookUser facebookUser) {
		// Unlike the other requests here, this URL is built with getUrl rather than getUrlToken.
		String url = Utility.getUrl(getString(R.string.facebookLoginUrl));

		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, facebookUser, Constants.RequestType.SETTINGS_FACEBOOK_LOGIN,
				this, Constants.RequestMethod.POST);
		if (Utility.checkInternetConnection(getActivity())) {
			// As with the other requests, the type is queued only when the request is actually
			// sent.
			pendingTypes.add(Constants.RequestType.SETTINGS_FACEBOOK_LOGIN);
			urlConnection.execute();
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

}
