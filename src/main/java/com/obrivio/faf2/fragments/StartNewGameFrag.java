/*
 * Shows three buttons for starting a new game and hides the choose-friend button when the server
 * reports zero friends. onCreate sends a GET friend-count request with this fragment as callback.
 * The plain-number reply is stored in count, and the button's visibility is set from it. onResume
 * also hides the button while count is 0. Every button click is forwarded to the host activity,
 * which must implement OnNewGameClicked.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.obrivio.faf2.R;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

public class StartNewGameFrag extends TrackedFragment implements
		View.OnClickListener, SRMHttpConnection {

	private Button mBtn_email_friend;
	private Button mBtn_facebook_friend;
	private Button mBtn_choose_friend;
	private OnNewGameClicked clickListener;
	int count;
	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host activity does not implement OnNewGameClicked.
		clickListener = (OnNewGameClicked) activity;
		super.onAttach(activity);
	}

	/**
	 * The host gets the clicked view itself and tells the three buttons apart from it.
	 */
	public interface OnNewGameClicked {
		public void OnNewGameClickedButtonClickListener(View view);
	}

	
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sent in onCreate, before onCreateView runs. The response handler uses
		// mBtn_choose_friend, which is only assigned in onCreateView.
		String url = Utility.getUrlToken(
				getString(R.string.friendsCountUrl), getActivity());
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.FRIEND_COUNT, this, Constants.RequestMethod.GET);
		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection), Toast.LENGTH_SHORT)
					.show();
		}

		
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.start_new_game, container, false);
		mBtn_email_friend = (Button) view.findViewById(R.id.email_friends_btn);
		mBtn_choose_friend = (Button) view.findViewById(R.id.choose_friend_btn);
		mBtn_facebook_friend = (Button) view.findViewById(R.id.fb_friends_btn);

		mBtn_email_friend.setOnClickListener(this);
		mBtn_choose_friend.setOnClickListener(this);
		mBtn_facebook_friend.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		clickListener.OnNewGameClickedButtonClickListener(v);
	}

	@Override
	public void onSuccessResponse(Object obj) {
		if (obj != null) {
			try {
				// The body must be plain integer text: "3" sets count to 3 and shows the button,
				// "0" hides it. Non-numeric text throws NumberFormatException, which is caught,
				// and count keeps its old value.
				count = Integer.parseInt(obj.toString());
				if (count == 0) {
					mBtn_choose_friend.setVisibility(View.GONE);
				}else {
					mBtn_choose_friend.setVisibility(View.VISIBLE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onFailureResponse(String msg) {

	}
	
	@Override
	public void onResume() {
		// count is 0 until a reply arrives, so each resume before then hides the button. Only
		// onSuccessResponse ever makes it visible again.
		if (count == 0) {
			mBtn_choose_friend.setVisibility(View.GONE);
		}
		super.onResume();
	}
}
