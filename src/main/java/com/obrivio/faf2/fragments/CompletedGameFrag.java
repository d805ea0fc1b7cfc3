/*
 * Shows the result of a finished game fetched by its id: a greeting, a status message, both
 * players' names, scores and pictures, and a banner ad, with close, rematch and Facebook share
 * buttons passed on to the host. onCreate reads gameId from the arguments and sends the request;
 * the reply is decoded into gDetail and drawn by loadGameDetailData, which onResume also calls so
 * a rebuilt view is filled again. The left "creator" slots always show the current user, so when
 * the user did not create the game, names, scores and images are swapped. The requestType field
 * tells onSuccessResponse how to decode a reply, and btn_view holds the last clicked button, which
 * the mark-as-viewed reply branch uses to pick the next action.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.GameDetail;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;

/*
 * 
 * class used for implementing the completed game
 */
public class CompletedGameFrag extends TrackedFragment implements
		SRMHttpConnection, View.OnClickListener {

	View view;
	/**
	 * Null until the completed-game reply arrives; loadGameDetailData draws nothing while it is
	 * null.
	 */
	GameDetail gDetail;
	TextView creatorLastName, creatorName, oppName, oppLastName, gameGreetings,
			gameStatus, creatorScore, oppScore;

	ImageView creatorImage, oppImage;
	Button fbShare, rematch, close;
	public Choosefr_ImageLoader imageLoader;
	/**
	 * The host activity, set in onAttach.
	 */
	private onCompletedGameClicked clickListener;
	/**
	 * Stays 0.0 when no arguments are given. As a double it is written into the URL with a decimal
	 * part, e.g. 12 becomes "&gameID=12.0".
	 */
	double gameId;
	/**
	 * Set just before each request and shared by both request kinds, so the reply handler follows
	 * whichever request was started last.
	 */
	private Constants.RequestType requestType;
	/**
	 * The last clicked button, kept so a later reply can act on it.
	 */
	View btn_view;

	public interface onCompletedGameClicked {

		public void onCompletedCloseButtonClickListener(View btn_view);

		public void onCompletedRematchButtonClickListener(boolean canRematch,
				GameDetail game, View btn_view);
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException unless the host implements onCompletedGameClicked.
		clickListener = (onCompletedGameClicked) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			// Bundle.getDouble returns 0.0 when the key is absent.
			gameId = b.getDouble("gameId");
		}
		// Fetched once per fragment instance; later view rebuilds are redrawn from gDetail in
		// onResume.
		getGames(gameId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.comleted_game1, container, false);
		imageLoader = new Choosefr_ImageLoader(getActivity());

		gameGreetings = (TextView) view.findViewById(R.id.game_greetings);
		gameStatus = (TextView) view.findViewById(R.id.game_status);
		creatorName = (TextView) view.findViewById(R.id.tv_creator_first_name);
		creatorLastName = (TextView) view
				.findViewById(R.id.tv_creator_last_name);
		oppName = (TextView) view.findViewById(R.id.tv_opp_first_name);
		oppLastName = (TextView) view.findViewById(R.id.tv_opp_lastname);
		creatorScore = (TextView) view.findViewById(R.id.tv_creator_score);
		oppScore = (TextView) view.findViewById(R.id.tv_opp_score);
		creatorImage = (ImageView) view.findViewById(R.id.creator_image);
		oppImage = (ImageView) view.findViewById(R.id.img_opponent);

		close = (Button) view.findViewById(R.id.btn_close);
		fbShare = (Button) view.findViewById(R.id.share_on_fb);
		rematch = (Button) view.findViewById(R.id.btn_rematch);
		close.setOnClickListener(this);
		rematch.setOnClickListener(this);
		fbShare.setOnClickListener(this);

		
		// Loads a default ad request into the banner in the layout.
		AdView adView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		return view;
	}

	private void getGames(double gameId) {

		// Set before the request is sent so the reply is decoded as a GameDetail.
		requestType = Constants.RequestType.COMPLETED_GAME;

		String url = Utility.getUrlTokenWithParameters(
				getString(R.string.completedGameUrl), getActivity(),
				"&gameID=" + gameId);
		

		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.COMPLETED_GAME, this,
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

	private void markGameAsViewed(GameDetail gamedetails) {
		requestType = Constants.RequestType.MARK_GAME_AS_VIEWED;

		String personType;
		// "C" when the user created the game, otherwise "O".
		personType = gamedetails.isUserIsCreator() ? "C" : "O";
		String url = Utility.getUrlTokenWithParameters(
				getString(R.string.markGameAsViewedUrl), getActivity(),
				"&GameID=" + gameId + "&personType=" + personType);
		

		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.MARK_GAME_AS_VIEWED, this,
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

	private void loadGameDetailData() {
		// Guards the case where onResume runs before the reply has arrived.
		if (gDetail != null) {

			/* part for game Status */
			if (gDetail.getStatus().equalsIgnoreCase("Win")) {
				gameGreetings.setText("Congratulations");
				if (gDetail.getMessage() != null) {
					gameStatus.setText(gDetail.getMessage());
				} else {
					gameStatus.setText("");
				}
				// On a win the user's score and the status turn green and the opponent's score
				// light grey; on a loss the opponent's score turns red and the user's light grey.
				oppScore.setTextColor(Color.LTGRAY);
				creatorScore.setTextColor(getResources().getColor(R.color.color_green));
				gameStatus.setTextColor(getResources().getColor(R.color.color_green));
			} else {
				gameGreetings.setText("BETTER LUCK NEXT TIME!");
				if (gDetail.getMessage() != null) {
					gameStatus.setText(gDetail.getMessage());
				} else {
					gameStatus.setText("");
				}
				oppScore.setTextColor(Color.RED);
				creatorScore.setTextColor(Color.LTGRAY);
				gameStatus.setTextColor(getResources().getColor(R.color.color_red));
			}

			/* part for Creator name */
			if (gDetail.isUserIsCreator()) {
				// Splits on single spaces: "Ann Marie Lee" shows "Ann" and "Marie" and drops
				// "Lee", while "Ann" alone shows "Ann" with an empty last name.
				String[] creatorNames = gDetail.getCreatorName().split(" ");
				if (creatorNames != null) {
					if (creatorNames.length > 1) {
						creatorName.setText(creatorNames[0]);
						creatorLastName.setText(creatorNames[1]);
					} else {
						creatorName.setText(creatorNames[0]);
						creatorLastName.setText("");
					}
				}

				/* part for opponent name */
				String[] oppNames = gDetail.getOpponentName().split(" ");
				if (oppNames != null) {
					if (oppNames.length > 1) {
						oppName.setText(oppNames[0]);
						oppLastName.setText(oppNames[1]);
					} else {
						oppName.setText(oppNames[0]);
						oppLastName.setText("");
					}
				}

				/* Part for creator score */
				creatorScore.setText(gDetail.getCreatorScore() + "");
				oppScore.setText(gDetail.getOpponentScore() + "");

				/* Part for Imageloding */
				imageLoader.clearCache();
				
				imageLoader
						.DisplayImage(gDetail.getCreatorImage(), creatorImage);
				imageLoader.DisplayImage(gDetail.getOpponentImage(), oppImage);

			} else {

				// The user is the opponent here, so the opponent's name goes into the creator
				// slots.
				String[] creatorNames = gDetail.getOpponentName().split(" ");
				if (creatorNames != null) {
					if (creatorNames.length > 1) {
						creatorName.setText(creatorNames[0]);
						creatorLastName.setText(creatorNames[1]);
					} else {
						creatorName.setText(creatorNames[0]);
						creatorLastName.setText("");
					}
				}

				/* part for opponent name */
				String[] oppNames = gDetail.getCreatorName().split(" ");
				if (oppNames != null) {
					if (oppNames.length > 1) {
						oppName.setText(oppNames[0]);
						oppLastName.setText(oppNames[1]);
					} else {
						oppName.setText(oppNames[0]);
						oppLastName.setText("");
					}
				}

				// Scores are swapped the same way, so the left score is always the user's.
				creatorScore.setText(gDetail.getOpponentScore() + "");
				oppScore.setText(gDetail.getCreatorScore() + "");

				imageLoader.clearCache();
				
				imageLoader.DisplayImage(gDetail.getOpponentImage(),
						creatorImage);
				imageLoader.DisplayImage(gDetail.getCreatorImage(), oppImage);
			}

			// The game is stored on each button so click handlers can read it back from the view
			// tag.
			rematch.setTag(gDetail);
			close.setTag(gDetail);
			fbShare.setTag(gDetail);

		}
	}

	@Override
	public void onSuccessResponse(Object obj) {
		try {
			if (requestType.name() == "COMPLETED_GAME") {
				Gson gson = new Gson();
				gDetail = gson.fromJson(obj.toString(), GameDetail.class);
				Log.d("Tag",
						"the arraylist" + gDetail.getCreatorWorkOut().size()
								+ gDetail.getCreatorID());
				loadGameDetailData();
			} else {
				if (requestType.name() == "MARK_GAME_AS_VIEWED") {
					Gson gson = new Gson();

					Type collectionType = new TypeToken<ItemResponse>() {
					}.getType();
					ItemResponse response = gson.fromJson(obj.toString(),
							collectionType);
					// A successful reply runs the action of the button saved in btn_view; an
					// unsuccessful one shows the server's message.
					if (response != null) {
						if (response.isSuccess()) {
							if (btn_view.getId() == R.id.btn_close) {
								clickListener
										.onCompletedCloseButtonClickListener(btn_view);
							} else if (btn_view.getId() == R.id.btn_rematch) {
								GameDetail gamedetails = (GameDetail) btn_view
										.getTag();
								clickListener
										.onCompletedRematchButtonClickListener(
												true, gamedetails, btn_view);
							} else if (btn_view.getId() == R.id.share_on_fb) {
								((FAF_MainActivity) getActivity())
										.loadFacebookShare();
							}

						} else {
							Toast.makeText(getActivity(), response.getMessage(),
									Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
			Log.i("msg", "" + gDetail.toString());
		} catch (Exception e) {
			// Decoding and drawing errors are only printed, so the screen keeps its last state.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureResponse(String msg) {
		
	}

	@Override
	public void onClick(View v) {

		// Each button stores itself in btn_view and then runs its action at once.
		switch (v.getId()) {

		case R.id.share_on_fb:
			btn_view = v;
			((FAF_MainActivity) getActivity())
					.loadFacebookShare();
			break;

		case R.id.btn_rematch:
			btn_view = v;
			// The game was tagged on the button by loadGameDetailData, so it is null if the reply
			// has not yet arrived.
			GameDetail gamedetails = (GameDetail) v.getTag();
			clickListener.onCompletedRematchButtonClickListener(true,
					gamedetails, v);
			break;

		case R.id.btn_close:
			btn_view = v;
			clickListener.onCompletedCloseButtonClickListener(v);
			break;

		default:
			break;
		}

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Redraws from the stored gDetail, so a view rebuilt from the back stack shows the game
		// without another request.
		loadGameDetailData();
	}

}
