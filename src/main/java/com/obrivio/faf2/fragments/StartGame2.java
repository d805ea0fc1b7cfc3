/*
 * Shows the opponent picked earlier (name and picture) and lets the user either start a game
 * against them or go back to choosing. onCreateView reads the opponent, an "fblist" flag and a
 * "rematch" flag from the fragment arguments and fills the views. The start button calls
 * startGame, which posts a request with this fragment as callback. onSuccessResponse then parses
 * the reply and either opens the dashboard or shows the server message. The host activity must
 * implement OnReturntoChooseOppClicked, and must be a FAF_MainActivity for the success path.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Friend;
import com.obrivio.faf2.models.GameTypeOptions;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;

public class StartGame2 extends TrackedFragment implements View.OnClickListener,
		SRMHttpConnection {

	private OnReturntoChooseOppClicked clickListener;
	View view;

	ImageView oppImage;
	public Choosefr_ImageLoader imageLoader;
	TextView userFirstName, userLastName, userEndTime, userStatus;
	Button btnStartGame;
	Friend opponent;
	TextView returnChooseOpp;
	boolean fbList;
	boolean rematch=false;
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException when the host activity does not implement
		// OnReturntoChooseOppClicked, so attaching to any other activity fails here.
		clickListener = (OnReturntoChooseOppClicked) activity;
		super.onAttach(activity);
	}

	/**
	 * Receives the clicked view together with the fbList flag read from the arguments, passed
	 * through unchanged.
	 */
	public interface OnReturntoChooseOppClicked {
		public void OnReturntoChooseOppClickListener(View view, boolean tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.start_game2, container, false);
		imageLoader = new Choosefr_ImageLoader(getActivity());

		userFirstName = (TextView) view.findViewById(R.id.tv_opp_first_name);
		userLastName = (TextView) view.findViewById(R.id.tv_opp_lastname);
		userStatus = (TextView) view.findViewById(R.id.user_status);
		userEndTime = (TextView) view.findViewById(R.id.user_endtime);

		btnStartGame = (Button) view.findViewById(R.id.btn_strt_game);
		returnChooseOpp = (TextView) view.findViewById(R.id.txt_choose_opponent);

		returnChooseOpp.setOnClickListener(this);
		btnStartGame.setOnClickListener(this);

		oppImage = (ImageView) view.findViewById(R.id.opp_image);

		// Arguments must be set and must hold a Friend under "items"; both flags default to false
		// when absent.
		Bundle b = getArguments();
		fbList = b.getBoolean("fblist",false);
		rematch = b.getBoolean("rematch", false);
		opponent = (Friend) getArguments().getSerializable("items");
		
		// The name is split on single spaces: "Ann Lee" gives Ann / Lee, "Ann" gives Ann / empty,
		// "Ann Marie Lee" gives Ann / Marie. A blank name leaves both views as the layout set
		// them.
		if (opponent.getName() != null&&opponent.getName().trim().length() > 0) {
			String name[] = opponent.getName().split(" ");
			if (name != null) {
				if (name.length > 1) {
					userFirstName.setText(name[0]);
					userLastName.setText(name[1]);
				} else {
					userFirstName.setText(name[0]);
					userLastName.setText("");
				}
			}
		}
		// The loader's cache is emptied each time the view is built, before the opponent image is
		// requested.
		imageLoader.clearCache();
		imageLoader.DisplayImage(opponent.getImage(), oppImage);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_strt_game:
			startGame();
			break;
		case R.id.txt_choose_opponent:
			clickListener.OnReturntoChooseOppClickListener(v, fbList);
			break;
		default:
			break;
		}
	}

	/**
	 * Example query suffix for userid 42 on a first game:
	 * "&opponent=42&isRematch=false&gameType=1". The connection is built before the connectivity
	 * check, but it only runs when online; offline, just a toast appears. The result comes back
	 * through onSuccessResponse because this fragment is passed as the callback.
	 */
	public void startGame() {
		String urlToken = Utility.getUrlTokenWithParameters(
				getString(R.string.startGameUrl), getActivity(), "&opponent=" + opponent.getUserid()+"&isRematch="+rematch+"&gameType=1");
		GameTypeOptions gameOption = new GameTypeOptions();
		gameOption.setVersion(1);
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				urlToken, gameOption, Constants.RequestType.START_GAME, this,
				Constants.RequestMethod.POST);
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
		// A null reply is ignored. Any exception while parsing or navigating is caught and
		// printed, so the screen stays as it is.
		if (obj != null) {
			try {
				Log.d("TAG", obj.toString());
				Gson gson = new Gson();
				Type collectionType = new TypeToken<ItemResponse>() {
				}.getType();
				ItemResponse response = gson.fromJson(obj.toString(),
						collectionType);
				if (response != null) {
					if (response.isSuccess()) {
						((FAF_MainActivity) getActivity())
								.loadDashboardScreen();
					} else {
						Toast.makeText(getActivity(), response.getMessage(),
								Toast.LENGTH_SHORT).show();
						
					}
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
