/*
 * Fetches the head-to-head ranking each time the view is created and lists it with
 * HeadToHeadListAdapter. onCreateView wires the back button and calls GetHeadtoHeadRank. The reply
 * arrives in onSuccessResponse as a JSON array of string maps; each map is copied into a
 * HeadtoHeadmodel, and the whole list goes to a new adapter. A null or empty array shows an alert
 * dialog instead of a list.
 */
package com.obrivio.faf2.fragments;

import android.os.Bundle;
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
import com.obrivio.faf2.adapters.HeadToHeadListAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.HeadtoHeadmodel;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * HeadtoHeadRanking: shows the head to head ranking.
 */
public class HeadtoHeadRanking extends TrackedFragment implements
		SRMHttpConnection, View.OnClickListener {
	// TextView
	private TextView back;
	// ListView
	ListView list_headtohead;
	// HashMap
	private List<HashMap<String, String>> list;

	private Constants.RequestType requestType;
	HeadToHeadListAdapter adapter;
	
	/**
	 * Rebuilt on each successful reply and handed to the adapter.
	 */
	ArrayList<HeadtoHeadmodel> h2hList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Getting the view from the XML File.
		View view = inflater.inflate(R.layout.headtohead_ranking_new,
				container, false);
		// Head to Head List
		list_headtohead = (ListView) view.findViewById(R.id.game_list);
		back = (TextView) view.findViewById(R.id.tv_edp_back);
		back.setOnClickListener(this);
		// Called from onCreateView, so coming back to this screen from the back stack fetches the
		// ranking again.
		GetHeadtoHeadRank();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void GetHeadtoHeadRank() {
		requestType = Constants.RequestType.HEADTOHEAD_RANKING;
		String url = Utility.getUrlToken(getString(R.string.getHeadtoHeadRankUrl),
				getActivity());
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.HEADTOHEAD_RANKING, this, Constants.RequestMethod.GET);
		// Offline, only a toast is shown and the list stays empty.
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

	@Override
	public void onSuccessResponse(Object obj) {
		if (obj != null) {
			try {
				h2hList = new ArrayList<HeadtoHeadmodel>();

				Gson gson = new Gson();
				Type collectionType = new TypeToken<List<HashMap<String, String>>>() {
				}.getType();
				if (obj != null) {
					// Each JSON object becomes a map from field name to string; Gson reads numeric
					// values as their text.
					list = gson.fromJson(obj.toString(), collectionType);
				}
				if (list != null) {
					if (list.size() > 0) {

						HashMap<String, String> row;
						for (int i = 0; i < list.size(); i++) {
							row = list.get(i);
							
							HeadtoHeadmodel h2h = new HeadtoHeadmodel();
							
							// Keys are matched exactly; a key missing from a row gives null for
							// that field.
							String GamesPlayed = row.get("GamesPlayed");
							String ImagePath = row.get("ImagePath");
							String Loss = row.get("Loss");
							String Name = row.get("Name");
							String WinningPercent = row.get("WinningPercent");
							String Wins = row.get("Wins");
							
							
							h2h.setGamesplayed(GamesPlayed);
							h2h.setImagepath(ImagePath);
							h2h.setLoss(Loss);
							h2h.setWinningpercent(WinningPercent);
							h2h.setWins(Wins);
							h2h.setName(Name);
							h2hList.add(h2h);
						}
						// A new adapter replaces any earlier one, so the list shows only the
						// latest reply.
						adapter = new HeadToHeadListAdapter(getActivity(), h2hList);
						list_headtohead.setAdapter(adapter);
					} else {
						// The server sent an empty array, so the user gets an alert titled with
						// the head-to-head text instead of an empty list.
						Utility.showAlertDialog(getActivity(), getString(R.string.txt_headtohead),
								getString(R.string.no_head_to_head_ranking_toast), false);
					}
				} else {
					Utility.showAlertDialog(getActivity(), getString(R.string.txt_headtohead),
							getString(R.string.no_head_to_head_ranking_toast), false);

				}
			} catch (Exception e) {
				// Parse errors are only logged; the list keeps whatever it showed before.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailureResponse(String error) {

	}

	

	/**
	 * Only the back view has this listener, so any click returns to the dashboard; the host must
	 * be FAF_MainActivity.
	 */
	@Override
	public void onClick(View v) {
		
		((FAF_MainActivity)getActivity()).loadDashboardScreen();
	}

}
