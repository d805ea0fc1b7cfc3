/*
 * Shows the user's win percentage, wins and losses, each with a rank among all users, next to the
 * average for each value. The stats are requested once the activity is created, and by then
 * onCreateView has bound the six labels. The reply is parsed by Gson into an FAFRank and written
 * into those labels. The back label returns to the dashboard.
 */
package com.obrivio.faf2.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.FAFRank;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

public class FafRankingFrag extends TrackedFragment implements
		SRMHttpConnection, View.OnClickListener {

	FAFRank fafRankDetail;
	View view;
	TextView my_winning_percentage;
	TextView avg_winning_percentage;
	TextView my_Wins;
	TextView avg_wins;
	TextView my_losses;
	TextView avg_losses;
	TextView back;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the request only after onCreateView, so the labels the reply fills are already
		// bound.
		getFafRank();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.faf_rankings_layout, container, false);
		back=(TextView) view.findViewById(R.id.tv_goback);
		back.setOnClickListener(this);
		my_winning_percentage = (TextView) view
				.findViewById(R.id.tv_mywinning_percentage_value);
		avg_winning_percentage = (TextView) view
				.findViewById(R.id.tv_avg_winning_percentage_value);
		my_Wins = (TextView) view.findViewById(R.id.tv_mywins_value);
		avg_wins = (TextView) view.findViewById(R.id.tv_avgwins_value);
		my_losses = (TextView) view.findViewById(R.id.tv_mylosses_value);
		avg_losses = (TextView) view.findViewById(R.id.tv_avglosses_value);

		return view;
	}

	@Override
	public void onClick(View v) {

		((FAF_MainActivity) getActivity()).loadDashboardScreen();
	}

	private void getFafRank() {

		String url = Utility.getUrlToken(getString(R.string.getFafRankUrl),
				getActivity());
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.FAF_RANK, this,
				Constants.RequestMethod.GET);
		// When offline, a toast is shown and nothing is requested, so the labels keep their layout
		// text.
		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onSuccessResponse(Object obj) {

		if (obj != null) {
			try {
				Gson gson = new Gson();
				fafRankDetail = gson.fromJson(obj.toString(), FAFRank.class);
				if (fafRankDetail != null) {
					// Each "my" value is followed by its rank out of the user count. A percent of
					// 55, rank 3 and 40 users shows as "55% (rank 3/40)".
					my_winning_percentage.setText(fafRankDetail.getWlPercent()
							+ "% (rank " + fafRankDetail.getWlRank() + "/"
							+ fafRankDetail.getNumberOfUsers() + ")");
					avg_winning_percentage.setText(fafRankDetail.getAvgPercent()
							+ "%");
					my_Wins.setText(fafRankDetail.getWins() + " (rank "
							+ fafRankDetail.getWinRank() + "/"
							+ fafRankDetail.getNumberOfUsers() + ")");
					// Averages are shown as plain numbers without a rank.
					avg_wins.setText(String.valueOf(fafRankDetail.getAvgWin()));
					my_losses.setText(fafRankDetail.getLosses() + " (rank "
							+ fafRankDetail.getLossRank() + "/"
							+ fafRankDetail.getNumberOfUsers() + ")");
					avg_losses.setText(String.valueOf(fafRankDetail.getAvgLoss()));
				}

			} catch (Exception e) {
				// A reply that cannot be parsed is only printed, and the labels stay unchanged.
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onFailureResponse(String msg) {

	}

	private void showAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.setTitle("Alert");
		alertDialog.setMessage("No Ranking Available");
		alertDialog.setIcon(R.drawable.faf_logo_white_small_dialog);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((FAF_MainActivity) getActivity()).loadDashboardScreen();
			}
		});
		alertDialog.show();
	}
}
