/*
 * Fetches the user's rank for each workout category from the server when the fragment is created,
 * decodes the JSON reply into a list and shows it through a CategoryRankingAdapter. The request
 * starts in onCreate, before any view exists, and the reply handler hands the adapter to the list
 * view built in onCreateView. A reply that decodes to null brings up an alert, and both that alert
 * and the back text return to the dashboard of the host FAF_MainActivity. Failed requests and
 * unreadable replies give the user no message.
 */
package com.obrivio.faf2.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.obrivio.faf2.adapters.CategoryRankingAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.UserCategoryRank;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*
 * 
 * class used for implementing category ranking
 */

public class CategoryRankingFrag extends TrackedFragment implements
SRMHttpConnection, View.OnClickListener {

	View view;
	ListView rankList;
	CategoryRankingAdapter categoryRankAdap;
	/**
	 * Decoded server reply, which is also the list the adapter shows.
	 */
	ArrayList<UserCategoryRank> userCategoryRankList;
	TextView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Started here rather than in onCreateView, so the ranks are fetched once per fragment
		// instance and not on every view rebuild.
		getCategoryRank();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.category_ranking, container, false);

		rankList = (ListView) view.findViewById(R.id.cat_rank_list);
		// Back from the back stack the view is new but onCreate does not run again, so the list
		// gets the adapter of the ranks already fetched.
		if (categoryRankAdap != null)
			rankList.setAdapter(categoryRankAdap);
		back = (TextView) view.findViewById(R.id.tv_goback);
		back.setOnClickListener(this);

		return view;
	}

	@SuppressWarnings("unused")
	private ArrayList<UserCategoryRank> getListData() {
		ArrayList<UserCategoryRank> results = new ArrayList<UserCategoryRank>();
		UserCategoryRank categoryRank = new UserCategoryRank();
		categoryRank.setWorkout("Rans");
		categoryRank.setRank(1);
		categoryRank.setPercentile("20%");
		results.add(categoryRank);
		categoryRank = new UserCategoryRank();
		categoryRank.setWorkout("Curls");
		categoryRank.setRank(4);
		categoryRank.setPercentile("20%");
		results.add(categoryRank);
		categoryRank = new UserCategoryRank();
		categoryRank.setWorkout("Swimming ");
		categoryRank.setRank(3);
		categoryRank.setPercentile("20%");
		results.add(categoryRank);
		return results;
	}

	private void getCategoryRank() {

		String url = Utility.getUrlToken(getString(R.string.categotyRankUrl),
				getActivity());

		// Built with no body, the CATEGORY_RANK request type, this fragment as the callback and
		// GET. It is built before the network check but only executed when a connection is
		// reported.
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.CATEGORY_RANK, this,
				Constants.RequestMethod.GET);

		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			// Offline, no request is sent and only a short toast is shown, so the list stays empty
			// until the fragment is created again.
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
		if (obj != null) {
			try {
				Type collectionType;
				Gson gson = new Gson();

				// The anonymous TypeToken subclass keeps the generic type, so Gson builds
				// UserCategoryRank elements and not untyped maps.
				collectionType = new TypeToken<ArrayList<UserCategoryRank>>() {
				}.getType();
				userCategoryRankList = gson.fromJson(obj.toString(),
						collectionType);
				
				// A reply of "[]" decodes to an empty list, which is not null, so it shows an
				// empty list and not the alert. Only a null decode, as from a JSON null, reaches
				// showAlert.
				if (userCategoryRankList != null) {
					categoryRankAdap = new CategoryRankingAdapter(
							getActivity(), userCategoryRankList);
					rankList.setAdapter(categoryRankAdap);
				} else {
					showAlert();
					
				}
			} catch (Exception e) {
				// Malformed JSON throws here and is only printed, so the screen stays empty with
				// no message.
				e.printStackTrace();
			}

		}
	}

	/**
	 * The OK action casts the host to FAF_MainActivity, so this fragment must be hosted by that
	 * activity.
	 */
	private void showAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("Alert");
		alertDialog.setMessage("No Category Ranking!");
		alertDialog
				.setIcon(R.drawable.faf_logo_white_small_dialog);
		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						((FAF_MainActivity) getActivity())
								.loadDashboardScreen();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Failed requests are ignored, so the user sees no message.
	 */
	@Override
	public void onFailureResponse(String message) {
	}

	/**
	 * Only the back text registers this listener, so every click goes to the dashboard.
	 */
	@Override
	public void onClick(View v) {
		((FAF_MainActivity) getActivity()).loadDashboardScreen();
	}
}
