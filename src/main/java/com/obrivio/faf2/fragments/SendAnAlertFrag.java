/*
 * Lets the user pick opponents to send an alert to. onCreate requests the opponent list, and
 * onSuccessResponse parses the JSON reply into Friend objects and binds them to the list through
 * SendAlertAdapter. Save and Cancel report back to the host activity through onSendAlertClicked,
 * which onAttach requires the host to implement. The check-all box and getOpponentsList both work
 * on the row views currently laid out, so their positions must line up with the opponents list.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.adapters.SendAlertAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Friend;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SendAnAlertFrag extends TrackedFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SRMHttpConnection {

	Button save, cancel;
	ListView list;
	View view;
	CheckBox checkAll;
	SendAlertAdapter adapter;
	/**
	 * Null until a reply has been parsed; getOpponentsList indexes into it by list position.
	 */
	private ArrayList<Friend> opponents;
	private onSendAlertClicked clickListener;

	/**
	 * Save passes the checked user ids and Cancel passes null, each with the clicked view, so the
	 * host tells the two apart by the view's id.
	 */
	public interface onSendAlertClicked {
		public void onSendAlertClickListener(View view,
				ArrayList<String> opponents, Fragment fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per fragment instance, and onAttach has already run, so getActivity and
		// getString can be used here.
		getOpponents();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.send_an_alert, container, false);
		save = (Button) view.findViewById(R.id.btn_saveAlerts);
		save.setOnClickListener(this);
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		list = (ListView) view.findViewById(R.id.list_alert);
		// Back from the back stack the view is new but onCreate does not run again, so the list
		// gets the adapter of the opponents already fetched.
		if (adapter != null)
			list.setAdapter(adapter);
		checkAll = (CheckBox) view.findViewById(R.id.chkbox_check_all);
		checkAll.setOnCheckedChangeListener(this);
		return view;
	}

	private void getOpponents() {
		String url = Utility.getUrlToken(
				getString(R.string.opponentsUrl), getActivity());

		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.GET_OPPONENTS, this,
				Constants.RequestMethod.GET);
		// When offline, nothing is sent and nothing retries, so the list stays without an adapter
		// until the fragment is created again.
		if (Utility.checkInternetConnection(getActivity())) {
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
		switch (v.getId()) {
		case R.id.btn_saveAlerts:
			clickListener.onSendAlertClickListener(v,
					getOpponentsList(), this);
			break;
		case R.id.btn_cancel:
			clickListener.onSendAlertClickListener(v, null, this);
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast comes before super, so a host that does not implement onSendAlertClicked fails
		// here with a ClassCastException.
		clickListener = (onSendAlertClicked) activity;
		super.onAttach(activity);
	}

	@Override
	public void onSuccessResponse(Object object) {
		// A null reply is skipped, which leaves any earlier opponents and adapter in place.
		if (object != null) {

			try {
				Gson gson = new Gson();

				// The anonymous TypeToken subclass keeps the generic type ArrayList<Friend>, so
				// Gson builds Friend elements rather than generic maps.
				Type collectionType = new TypeToken<ArrayList<Friend>>() {
				}.getType();
				opponents = gson.fromJson(object.toString(), collectionType);

				adapter = new SendAlertAdapter(getActivity(),
						opponents);
				// adapter is stored before this call, so if list has not been assigned yet the
				// exception is caught and onCreateView attaches the stored adapter later.
				list.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailureResponse(String message) {

	}

	/**
	 * Collects ids from the checked rows on screen. The list may be scrolled, so row child x shows
	 * opponents.get(getFirstVisiblePosition() + x). The result is empty when nothing is checked.
	 */
	private ArrayList<String> getOpponentsList() {
		ArrayList<String> oppList = new ArrayList<String>();
		for (int x = 0; x < list.getChildCount(); x++) {
			CheckBox cb = (CheckBox) list.getChildAt(x).findViewById(
					R.id.chkbox_opp);
			if (cb.isChecked())
				oppList.add("" + opponents.get(list.getFirstVisiblePosition() + x).getUserid());
		}
		return oppList;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			for (int x = 0; x < list.getChildCount(); x++) {
				CheckBox cb = (CheckBox) list.getChildAt(x).findViewById(
						R.id.chkbox_opp);
				cb.setChecked(true);
			}
		}else{
			for (int x = 0; x < list.getChildCount(); x++) {
				CheckBox cb = (CheckBox) list.getChildAt(x).findViewById(
						R.id.chkbox_opp);
				cb.setChecked(false);
			}
		}

	}

}
