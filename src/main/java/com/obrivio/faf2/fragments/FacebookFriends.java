/*
 * On create, restores a Facebook token from the host activity's private preferences, using the
 * same "access_token" and "access_expires" keys as LoginActivity, and authorizes when the session
 * is not valid. It then requests the FAF friends URL with the token as a facebookToken parameter.
 * The reply, a JSON array of Friend, replaces mFriends and goes to the adapter, which may already
 * exist or be built later in onCreateView from the current list. A tap sends the row position and
 * that Friend to the host through OnChooseFaceFriendClicked.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.adapters.ChoosefriendAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Friend;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Lists the player's Facebook friends who play FAF and reports the tapped friend to the host
 * activity. Signs in through Facebook first when no valid session is stored.
 */
public class FacebookFriends extends TrackedFragment implements SRMHttpConnection {

	private OnChooseFaceFriendClicked clickListener;
	/**
	 * Replaced, not cleared, by each reply. onItemClick reads from this field, so the adapter must
	 * be handed the same list each time.
	 */
	private ArrayList<Friend> mFriends = new ArrayList<Friend>();
	ChoosefriendAdapter adapter;
	ListView list;
	TextView tv_empty;
	/**
	 * False until a reply is parsed, which keeps the empty text hidden while the request is
	 * pending.
	 */
	private boolean loaded;
	private SharedPreferences mPrefs;
	private Facebook facebook;

	public interface OnChooseFaceFriendClicked {
		void onFFButtonClicked(int position, Friend friend);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement OnChooseFaceFriendClicked, or this cast throws
		// ClassCastException on attach.
		clickListener = (OnChooseFaceFriendClicked) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebook = new Facebook(Constants.FACEBOOK_APP_ID);
		// onCreate follows onAttach, so getActivity is already set for the preferences lookup
		// inside.
		loginToFacebook();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.facebook_friends, container, false);
		list = (ListView) view.findViewById(R.id.list_fb_friends);
		tv_empty = (TextView) view.findViewById(R.id.tv_fb_friends_empty);

		// Built from the current mFriends, so a reply that arrived before the view existed still
		// shows.
		adapter = new ChoosefriendAdapter(getActivity(), mFriends);
		list.setAdapter(adapter);
		showEmptyText();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes mFriends, the list the adapter was last given.
				clickListener.onFFButtonClicked(position, mFriends.get(position));
			}
		});
		return view;
	}

	private void loginToFacebook() {
		mPrefs = getActivity().getPreferences(Activity.MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {
			facebook.authorize(getActivity(), new String[] { "email",
					"publish_stream", "read_stream", "offline_access",
					"user_friends" }, new Facebook.DialogListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Bundle values) {
					// Saving the token and expiry lets the next visit skip the dialog.
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires", facebook.getAccessExpires());
					editor.commit();

					getFacebookFriends();
				}

				@Override
				public void onError(DialogError error) {
					Toast.makeText(getActivity(),
							String.format("Error: %s", error.toString()),
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFacebookError(FacebookError fberror) {
					Toast.makeText(getActivity(),
							String.format("Error: %s", fberror.toString()),
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			getFacebookFriends();
		}
	}

	private void getFacebookFriends() {
		String token = facebook.getAccessToken();
		try {
			// Encoded so that characters in the token cannot break the query string.
			token = URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Utility.getUrlTokenWithParameters(
				getString(R.string.facebookFriendsUrl), getActivity(),
				"&facebookToken=" + token);
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.CHOOSE_FRIEND, this,
				Constants.RequestMethod.GET);
		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The authorize dialog's result has to reach the Facebook object here, or the
		// DialogListener callbacks do not run.
		facebook.authorizeCallback(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccessResponse(Object obj) {
		if (obj != null) {
			try {
				Gson gson = new Gson();
				Type collectionType = new TypeToken<ArrayList<Friend>>() {
				}.getType();
				ArrayList<Friend> friends = gson.fromJson(obj.toString(),
						collectionType);
				// A null parse result becomes an empty list, so showEmptyText can call size() and
				// shows the empty text.
				mFriends = (friends != null) ? friends : new ArrayList<Friend>();
				if (adapter != null) {
					// The adapter is given the new list before notifyDataSetChanged redraws the
					// rows; adapter is null when the reply comes before onCreateView.
					adapter.setList(mFriends);
					adapter.notifyDataSetChanged();
				}
				loaded = true;
				showEmptyText();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The empty text shows only once an answer has come and it held no friend.
	 */
	private void showEmptyText() {
		if (tv_empty != null) {
			// Also hidden while tv_empty exists but no reply has come yet, because loaded is still
			// false.
			tv_empty.setVisibility(loaded && mFriends.size() == 0 ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	public void onFailureResponse(String msg) {
	}

}
