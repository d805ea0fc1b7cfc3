/*
 * Lists the user's friends from the server, with a search box that fetches a filtered list again,
 * and hands a tapped row's position and Friend to the host activity through OnChooseFriendClicked.
 * onAttach stores the host as the listener, onCreate fetches with an empty search, onCreateView
 * binds an adapter to mFriends, and onSuccessResponse swaps in the decoded list and passes it to
 * the adapter. mFriends is shared by the adapter and the row-click handler, so a tapped index is
 * read against the list from the latest reply.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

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

public class ChooseFriend extends TrackedFragment implements
		SRMHttpConnection, View.OnClickListener {
	// UI
	private OnChooseFriendClicked clickListener;
	private Button btn_search;
	private EditText et_searchfrnds;
	private String searchInput;
	String query;

	// Logic
	private ArrayList<Friend> mFriends = new ArrayList<Friend>();
	ChoosefriendAdapter adapter;
	ListView list;

	/**
	 * Implemented by the host activity; receives the tapped row index and the Friend at that index
	 * of mFriends.
	 */
	public interface OnChooseFriendClicked {
		public void onCFButtonClicked(int position, Friend fr);
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException unless the host implements OnChooseFriendClicked.
		clickListener = (OnChooseFriendClicked) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty search text fetches the unfiltered first page; this runs once per fragment
		// instance.
		getFriends("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choosefriend, container, false);

		btn_search = (Button) view.findViewById(R.id.btn_fsearch);
		et_searchfrnds = (EditText) view.findViewById(R.id.et_search);
		list = (ListView) view.findViewById(R.id.list);
		// On return from the back stack, mFriends still holds the last reply, so the new list view
		// shows it at once.
		adapter = new ChoosefriendAdapter(getActivity(), mFriends);

		list.setAdapter(adapter);

		btn_search.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Reads mFriends rather than the adapter; the two agree because each reply passes
				// the same list to setList.
				clickListener.onCFButtonClicked(position,
						mFriends.get(position));
			}
		});

		adapter.setList(mFriends);
		adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void getFriends(String searchText) {

		try {
			// The text is trimmed and then URL-encoded, e.g. " Ann Lee " becomes "Ann+Lee". UTF-8
			// is always supported in Java, so the catch does not run in practice.
			query = URLEncoder.encode(searchText.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the first page of results is requested.
		String url = Utility.getUrlTokenWithParameters(
				getString(R.string.chooseFriendUrl), getActivity(),
				"&search=" + query + "&page=1");

		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.CHOOSE_FRIEND, this,
				Constants.RequestMethod.GET);
		

		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity()
							.getResources()
							.getString(
									R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onSuccessResponse(Object obj) {
		// Old rows are dropped before decoding, so a null reply leaves the shared list empty.
		if (mFriends != null && mFriends.size() > 0) {
			mFriends.clear();
		}
		if (obj != null) {
			try {
				Type collectionType;
				Gson gson = new Gson();

				collectionType = new TypeToken<ArrayList<Friend>>() {
				}.getType();
				ArrayList<Friend> friends = gson.fromJson(obj.toString(),
						collectionType);
				Friend fr = new Friend();
				Log.i("getfriends", "friend status---->" + fr.getStatus());
				Log.i("getfriends", "friend user id---->" + fr.getUserid());
				// The reference is replaced, not copied, so the adapter and the row-click handler
				// both read the new list.
				mFriends = friends;
				adapter.setList(mFriends);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				// The user is told, unless the screen has already been left.
				if (isAdded())
					Toast.makeText(getActivity(), R.string.reply_not_read, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Failed requests are ignored, so the user sees no message.
	 */
	@Override
	public void onFailureResponse(String message) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_fsearch) {
			// The keyboard is hidden before the text is read.
			Utility.hideSoftKeyboard(getActivity());
			searchInput = et_searchfrnds.getText().toString();
			// Empty input is refused with a toast. Input of only spaces, such as "   ", passes
			// this check but is trimmed to "" in getFriends, which fetches the unfiltered list.
			if (searchInput.length() > 0) {
				getFriends(searchInput);

			} else {
				Toast.makeText(getActivity(), "Please enter the search text",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
