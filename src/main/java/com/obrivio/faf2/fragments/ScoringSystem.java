/*
 * Fetches the scoring rules for workouts and lists them with ScoringAdapter. Every onCreateView
 * wires the back button and sends a GET with gameID 0 under the ALL_GAME_WORKOUTS request type.
 * onSuccessResponse parses the JSON array into WorkoutOptions objects, keeps them in
 * mScoringSystem and sets a new adapter on the list. Any click returns to the dashboard.
 */
package com.obrivio.faf2.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.adapters.ScoringAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.WorkoutOptions;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ScoringSystem extends TrackedFragment implements
		SRMHttpConnection, View.OnClickListener {

	View view;
	TextView back;
	ListView list;
	ScoringAdapter adapter;

	/**
	 * The latest parsed list, replaced as a whole on each reply.
	 */
	private ArrayList<WorkoutOptions> mScoringSystem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scoring_system, container, false);


		list = (ListView) view.findViewById(R.id.list);
		back = (TextView) view.findViewById(R.id.tv_edp_back);
		back.setOnClickListener(this);
		// Runs on every view creation, so coming back to this screen loads the rules again.
		getScoringSystem();
		return view;
	}

	private void getScoringSystem() {
		String url = Utility.getUrlTokenWithParameters(
				getString(R.string.getScoringSystemUrl), getActivity(),
				"&gameID=0");
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.ALL_GAME_WORKOUTS, this,
				Constants.RequestMethod.GET);
		// Offline, only a toast appears and the list stays empty.
		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Only the back view has this listener, so every click goes to the dashboard; the host must be
	 * FAF_MainActivity.
	 */
	@Override
	public void onClick(View v) {
		((FAF_MainActivity) getActivity()).loadDashboardScreen();
	}

	/**
	 * A parse or adapter error leaves the previous list on screen and tells the user.
	 */
	@Override
	public void onSuccessResponse(Object obj) {
		if (obj != null) {
			try {
				Gson gson = new Gson();
				Type collectionType = new TypeToken<ArrayList<WorkoutOptions>>() {
				}.getType();
				ArrayList<WorkoutOptions> results = gson.fromJson(
						obj.toString(), collectionType);

				// These log lines read a newly constructed WorkoutOptions, not a row from the
				// reply, so they show its default values.
				WorkoutOptions workoutOption = new WorkoutOptions();

				Log.i("getfriends", "friend status---->" + workoutOption.getPointPerUnit());
				Log.i("getfriends", "friend status---->" + workoutOption.getPointPerUnitName());

				mScoringSystem = results;
				// A new adapter on each reply, so the list shows only the latest rules.
				adapter = new ScoringAdapter(getActivity(), mScoringSystem);
				list.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
				// The user is told, unless the screen has already been left.
				if (isAdded())
					Toast.makeText(getActivity(), R.string.reply_not_read, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Request failures are ignored; the list keeps its earlier contents.
	 */
	@Override
	public void onFailureResponse(String ErrorMessage) {

	}
}
