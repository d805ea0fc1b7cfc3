/*
 * Checks the typed address when Send is tapped, then requests the email-friend URL with the
 * URL-encoded address as an email parameter. The reply is read as an ItemResponse whose message is
 * shown either way. The field is emptied only on success.
 */
package com.obrivio.faf2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * Invites a friend to FAF by email address.
 */
public class EmailAFriendFrag extends TrackedFragment implements
		SRMHttpConnection, View.OnClickListener {

	private EditText edt_friend_email;
	private Button btn_send_email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.email_a_friend, container, false);
		edt_friend_email = (EditText) view.findViewById(R.id.edt_friend_email);
		btn_send_email = (Button) view.findViewById(R.id.btn_send_email);
		btn_send_email.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send_email) {
			Utility.hideSoftKeyboard(getActivity());
			String email = edt_friend_email.getText().toString().trim();
			// An invalid address shows the error on the field and sends nothing.
			if (Utility.isEmailValid(email)) {
				emailFriend(email);
			} else {
				edt_friend_email.setError(getString(R.string.invalid_email));
			}
		}
	}

	private void emailFriend(String email) {
		// UTF-8 is a charset every Java platform must support, so the fallback to the raw address
		// is not expected to be used.
		String address = email;
		try {
			address = URLEncoder.encode(email, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Utility.getUrlTokenWithParameters(
				getString(R.string.emailFriendUrl), getActivity(), "&email="
						+ address);
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.EMAIL_FRIEND, this,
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
	public void onSuccessResponse(Object obj) {
		// Replies that arrive after the fragment is detached are ignored, because the toast needs
		// the activity.
		if (obj != null && getActivity() != null) {
			try {
				Gson gson = new Gson();
				Type collectionType = new TypeToken<ItemResponse>() {
				}.getType();
				ItemResponse response = gson.fromJson(obj.toString(),
						collectionType);
				if (response != null) {
					if (response.isSuccess()) {
						edt_friend_email.setText("");
					}
					Toast.makeText(getActivity(), response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailureResponse(String msg) {
	}

}
