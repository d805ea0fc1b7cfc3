/*
 * Shows one finished game's result as a dialog and tells the server the game was viewed. The game,
 * its place in the list and the list size go into the arguments, as JSON and ints, so onCreate can
 * restore them when the fragment manager recreates the dialog through the empty constructor.
 * onCreate sends the mark request only on a first creation. onCreateView takes the player's side
 * by isUserIsCreator and fills in the texts and pictures. The server's answer returns through the
 * SRMHttpConnection callbacks, where only a refusal with a message reaches the user.
 */
package com.obrivio.faf2.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.GameDetail;
import com.obrivio.faf2.models.ItemResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Tells the player how a finished game ended: won or lost, both scores and the opponent. When
 * first shown it marks the game as viewed on the server, so it is not shown again.
 */
public class CompletedDialogFragment extends DialogFragment implements
		SRMHttpConnection, View.OnClickListener {

	private static final String ARG_GAME = "game";
	private static final String ARG_POSITION = "position";
	private static final String ARG_TOTAL = "total";

	/**
	 * Set only by the full constructor; after recreation it is null and the attached activity is
	 * used instead.
	 */
	private Activity mActivity;
	private GameDetail gameDetail;
	private int position;
	private int total;

	/**
	 * Used by the fragment manager when it recreates the dialog; the game comes back from the
	 * arguments.
	 */
	public CompletedDialogFragment() {
	}

	/**
	 * Position is one-based. For a list of three where the game is second, indexOf gives 1 and
	 * position is 2, shown as "Finished game 2 of 3". A game not found in the list gets indexOf -1
	 * and position 0.
	 */
	public CompletedDialogFragment(Activity activity, GameDetail gameDetail,
			List<GameDetail> completedGames) {
		this.mActivity = activity;
		this.gameDetail = gameDetail;
		this.total = completedGames != null ? completedGames.size() : 1;
		this.position = completedGames != null ? completedGames
				.indexOf(gameDetail) + 1 : 1;
		Bundle args = new Bundle();
		// Stored as JSON so onCreate can rebuild the game from the arguments once the instance
		// fields are lost on recreation.
		args.putString(ARG_GAME, new Gson().toJson(gameDetail));
		args.putInt(ARG_POSITION, position);
		args.putInt(ARG_TOTAL, total);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		Bundle args = getArguments();
		// An instance from the full constructor already has its fields. Only a recreated one reads
		// them back, with 1 as the default for missing counts.
		if (gameDetail == null && args != null) {
			gameDetail = new Gson().fromJson(args.getString(ARG_GAME),
					GameDetail.class);
			position = args.getInt(ARG_POSITION, 1);
			total = args.getInt(ARG_TOTAL, 1);
		}
		if (gameDetail == null) {
			// With no game there is nothing to show; allowing state loss avoids an exception when
			// the state is already saved.
			dismissAllowingStateLoss();
			return;
		}
		// Only the first showing marks the game; a recreated dialog has done so already.
		if (savedInstanceState == null) {
			markGameAsViewed(gameDetail);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.completed_dialog, container,
				false);

		TextView counter = (TextView) view.findViewById(R.id.cd_counter);
		TextView greeting = (TextView) view.findViewById(R.id.cd_greeting);
		TextView result = (TextView) view.findViewById(R.id.cd_result);
		TextView message = (TextView) view.findViewById(R.id.cd_message);
		TextView playerScore = (TextView) view
				.findViewById(R.id.cd_player_score);
		TextView opponentName = (TextView) view
				.findViewById(R.id.cd_opponent_name);
		TextView opponentScore = (TextView) view
				.findViewById(R.id.cd_opponent_score);
		ImageView playerImage = (ImageView) view
				.findViewById(R.id.cd_player_image);
		ImageView opponentImage = (ImageView) view
				.findViewById(R.id.cd_opponent_image);
		Button close = (Button) view.findViewById(R.id.cd_btn_close);
		close.setOnClickListener(this);

		// Reached when no game was found; the bare layout is returned with the close button still
		// working.
		if (gameDetail == null) {
			return view;
		}

		// A single finished game shows no counter, and the counter keeps the visibility set in the
		// layout.
		if (total > 1) {
			counter.setText("Finished game " + position + " of " + total);
			counter.setVisibility(View.VISIBLE);
		}

		// The "creator" side of the game is the player only when the player started it.
		String opponent;
		float mine, theirs;
		String myImage, theirImage;
		if (gameDetail.isUserIsCreator()) {
			opponent = gameDetail.getOpponentName();
			mine = gameDetail.getCreatorScore();
			theirs = gameDetail.getOpponentScore();
			myImage = gameDetail.getCreatorImage();
			theirImage = gameDetail.getOpponentImage();
		} else {
			// For a player who joined someone else's game, the creator is the opponent, and the
			// opponent score is the player's own.
			opponent = gameDetail.getCreatorName();
			mine = gameDetail.getOpponentScore();
			theirs = gameDetail.getCreatorScore();
			myImage = gameDetail.getOpponentImage();
			theirImage = gameDetail.getCreatorImage();
		}
		if (opponent == null) {
			opponent = "";
		}

		String status = gameDetail.getStatus();
		// Order matters: Win comes first, then Tie, Draw or equal scores give a tie, and anything
		// else is a loss. So status "Loss" with scores 10.0 and 10.0 still shows the tie text,
		// while "Win" with equal scores shows the win.
		if (status != null && status.equalsIgnoreCase("Win")) {
			greeting.setText("Congratulations");
			greeting.setTextColor(getResources().getColor(R.color.color_green));
			result.setText("You won against " + opponent + "!");
		} else if ((status != null && (status.equalsIgnoreCase("Tie") || status
				.equalsIgnoreCase("Draw"))) || mine == theirs) {
			// The tie greeting keeps the layout's text color.
			greeting.setText("It's a tie");
			result.setText("You and " + opponent + " scored the same.");
		} else {
			greeting.setText("BETTER LUCK NEXT TIME!");
			greeting.setTextColor(getResources().getColor(R.color.color_red));
			result.setText("You lost to " + opponent + ".");
		}

		if (gameDetail.getMessage() != null
				&& gameDetail.getMessage().trim().length() > 0) {
			message.setText(gameDetail.getMessage());
			message.setVisibility(View.VISIBLE);
		}

		// Scores are floats, so they always show a decimal: 12 shows as "12.0".
		playerScore.setText(mine + "");
		opponentName.setText(opponent);
		opponentScore.setText(theirs + "");
		// Equal scores leave both colors as the layout sets them.
		if (mine > theirs) {
			playerScore.setTextColor(getResources().getColor(R.color.color_green));
			opponentScore.setTextColor(Color.LTGRAY);
		} else if (mine < theirs) {
			playerScore.setTextColor(Color.LTGRAY);
			opponentScore.setTextColor(getResources().getColor(R.color.color_red));
		}

		Choosefr_ImageLoader imageLoader = new Choosefr_ImageLoader(
				getActivity());
		// A null or empty image url leaves the layout's picture in place.
		imageLoader.DisplayImage(myImage, playerImage);
		imageLoader.DisplayImage(theirImage, opponentImage);

		return view;
	}

	/**
	 * Tells the server the player has seen the result: "&GameID=<id>&personType=C" when the
	 * player created the game, "O" otherwise.
	 */
	private void markGameAsViewed(GameDetail gamedetails) {
		// Uses the attached activity, else the one given to the constructor; with neither, nothing
		// is sent.
		Activity activity = getActivity() != null ? getActivity() : mActivity;
		if (activity == null) {
			return;
		}
		String personType = gamedetails.isUserIsCreator() ? "C" : "O";
		String url = Utility.getUrlTokenWithParameters(
				activity.getString(R.string.markGameAsViewedUrl), activity,
				"&GameID=" + (long) gamedetails.getGameId() + "&personType="
						+ personType);
		SRMURLConnection urlConnection = new SRMURLConnection(activity, url,
				null, Constants.RequestType.MARK_GAME_AS_VIEWED, this,
				Constants.RequestMethod.GET);
		// Without a connection the game stays unmarked, and since only a first creation sends the
		// mark, this showing does not retry it.
		if (Utility.checkInternetConnection(activity)) {
			urlConnection.execute();
		} else {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cd_btn_close) {
			// Once the state is saved, plain dismiss would throw, so the loss-allowing variant is
			// used.
			if (isStateSaved()) {
				dismissAllowingStateLoss();
			} else {
				dismiss();
			}
		}
	}

	@Override
	public void onSuccessResponse(Object obj) {
		// A null answer is only logged, and the game may stay unmarked on the server.
		if (obj == null) {
			Log.d("CompletedDialog", "marking game as viewed got no answer");
			return;
		}
		try {
			Type collectionType = new TypeToken<ItemResponse>() {
			}.getType();
			ItemResponse response = new Gson().fromJson(obj.toString(),
					collectionType);
			// Only a refusal that carries a message reaches the user. Success stays silent, and a
			// detached fragment shows nothing.
			if (response != null && !response.isSuccess()
					&& getActivity() != null && response.getMessage() != null) {
				Toast.makeText(getActivity(), response.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureResponse(String msg) {
		// Failures are only logged; the dialog stays open and nothing is retried.
		Log.d("CompletedDialog", "marking game as viewed failed: " + msg);
	}
}
