/*
 * Fetches one game's details from the server and shows the two players, their images, scores,
 * workouts and the time remaining. onCreate sends the request using the gameID that setGameID
 * stored. The reply arrives in onSuccessResponse, which parses it with Gson into gDetail and fills
 * the header views and both workout grids. gDetail and the two adapters outlive the view, so a
 * later onCreateView repaints names, images and scores through loadGameDetailData without a new
 * request. When isUserIsCreator is true, the creator's details go to the right-hand opp widgets
 * and the opponent's to the left-hand creator widgets; otherwise they go straight across.
 */
package com.obrivio.faf2.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.adapters.GameListAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.CreatorWorkout;
import com.obrivio.faf2.models.GameDetail;
import com.obrivio.faf2.models.GameDetailWorkOut;
import com.obrivio.faf2.models.OpponentWorkout;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.util.ArrayList;

/**
 * Shows the details of a single game: both players, their scores and
 * workouts, and the time remaining.
 */
public class Gamedetail extends TrackedFragment implements
		SRMHttpConnection, View.OnClickListener {

	/**
	 * Root view from the latest onCreateView; every widget field below is looked up in it and
	 * replaced each time the view is recreated.
	 */
	View view;
	TextView back, creatorName, oppName, creatorScore, oppScore, timeRemaining,
			creatorWorkoutName, oppWorkoutName;
	ImageView creatorImage, oppImage;
	RelativeLayout enterWorkout;

	private GridView gridViewCreator, gridViewOpponent;
	/**
	 * Last parsed server reply, null until onSuccessResponse succeeds; it survives view recreation
	 * so loadGameDetailData can repaint from it.
	 */
	GameDetail gDetail;
	private GameListAdapter creatorAdapter, opponentAdapter;
	/**
	 * Read only once, in onCreate, to build the request URL, so setGameID must be called before
	 * the fragment is created.
	 */
	String gameID;
	 /**
	  * Created anew in each onCreateView and used for both player images.
	  */
	 public Choosefr_ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parameter string is built by plain concatenation, e.g. a game id of "42" gives
		// "&gameID=42".
		String url = Utility.getUrlTokenWithParameters(
				getString(R.string.getGameDetailsUrl), getActivity(),
				"&gameID=" + gameID);
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.GAME_DETAIL, this, Constants.RequestMethod.GET);
		// With no connection the request is never sent, gDetail stays null and the screen keeps
		// its empty layout; only a toast is shown.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.game_detail, container, false);
		imageLoader = new Choosefr_ImageLoader(getActivity());
		back = (TextView) view.findViewById(R.id.tv_goback);
		back.setOnClickListener(this);

		enterWorkout = (RelativeLayout) view.findViewById(R.id.rl_enterworkout);
		enterWorkout.setOnClickListener(this);
		// creator image imitialization//
		creatorImage = (ImageView) view.findViewById(R.id.im_creator);
		// opponent image initialization
		oppImage = (ImageView) view.findViewById(R.id.im_opponent);
		// creator name and opponent name and total points and total time
		creatorName = (TextView) view.findViewById(R.id.tv_creatorsname);
		oppName = (TextView) view.findViewById(R.id.tv_opponentsname);
		creatorScore = (TextView) view.findViewById(R.id.tv_creator_score);
		oppScore = (TextView) view.findViewById(R.id.tv_creator_score1);
		timeRemaining = (TextView) view.findViewById(R.id.tv_time);

		creatorWorkoutName = (TextView) view.findViewById(R.id.tv_creator_name);
		oppWorkoutName = (TextView) view.findViewById(R.id.tv_opponent_name);

		// ==================== Grid View Creator and
		// Opponent=============================//
		gridViewCreator = (GridView) view.findViewById(R.id.points_creator);
		gridViewOpponent = (GridView) view.findViewById(R.id.points_opponent);

		//Setting onTouch listener 
		gridViewCreator.setOnTouchListener(new View.OnTouchListener() {
		    // Setting on Touch Listener for handling the touch inside ScrollView
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Disallow the touch request for parent scroll on touch of child view
		    	int action = event.getAction();
		    	// DOWN stops the enclosing scroll container from taking the gesture so the grid
		    	// itself scrolls; UP hands control back. Other actions leave the request as it is.
		    	switch (action) {
		    	case MotionEvent.ACTION_DOWN: 
		    		v.getParent().requestDisallowInterceptTouchEvent(true);
		    		break;

		    	case MotionEvent.ACTION_UP:
		    		v.getParent().requestDisallowInterceptTouchEvent(false);
		    		break;
		    	}
		    	// The event is passed to the grid's own handler before returning true, so the grid
		    	// still scrolls and reacts even though this listener consumes the event.
		    	v.onTouchEvent(event);
		        return true;
		    }
		});
		
	//Setting onTouch listener 
		gridViewOpponent.setOnTouchListener(new View.OnTouchListener() {
		    // Setting on Touch Listener for handling the touch inside ScrollView
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Disallow the touch request for parent scroll on touch of child view
		    
		    	int action = event.getAction();
	            // Same handling as the creator grid: hold the parent on DOWN, release it on UP,
	            // then forward the event.
	            switch (action) {
	            // Disallow ScrollView to intercept touch events.
	            case MotionEvent.ACTION_DOWN: 
	            	v.getParent().requestDisallowInterceptTouchEvent(true);
	                 break;
	            // Allow ScrollView to intercept touch events.
	            case MotionEvent.ACTION_UP:
	            	v.getParent().requestDisallowInterceptTouchEvent(false);
	                 break;
	            }
	            v.onTouchEvent(event);
	            return true;
		    }
		});
		
	   

		// Both grids start on the same empty list. onSuccessResponse later gives each adapter its
		// own list through setItems. Back from the back stack the adapters keep those lists.
		ArrayList<GameDetailWorkOut> items = new ArrayList<GameDetailWorkOut>();
		if (creatorAdapter == null)
			creatorAdapter = new GameListAdapter(getActivity(), items, true);
		gridViewCreator.setAdapter(creatorAdapter);

		if (opponentAdapter == null)
			opponentAdapter = new GameListAdapter(getActivity(), items, false);
		gridViewOpponent.setAdapter(opponentAdapter);
		// On first creation gDetail is still null and this does nothing; after returning from the
		// back stack it repaints from the kept reply.
		loadGameDetailData();
		return view;
	}

	/**
	 * Refreshes only images, names, scores and time. The grids need nothing here because the kept
	 * adapters still hold the lists set by onSuccessResponse.
	 */
	private void loadGameDetailData() {
		if (gDetail != null) {
			imageLoader.clearCache();
			if (gDetail.isUserIsCreator()) {
				// Creator image
				imageLoader.DisplayImage(gDetail.getOpponentImage(),
						creatorImage);
				imageLoader.DisplayImage(gDetail.getCreatorImage(), oppImage);

				// Creator Name
				creatorName.setText(gDetail.getOpponentName());
				// Opponent Name
				oppName.setText(gDetail.getCreatorName());
				// Total scores
				creatorScore.setText(""
						+ (int) gDetail.getOpponentScore());
				oppScore.setText("" + (int) gDetail.getCreatorScore());
				// Workout names
				oppWorkoutName
						.setText(gDetail.getCreatorName() + "'s");
				creatorWorkoutName.setText(gDetail
						.getOpponentName() + "'s");
			} else {
				// Creator image
				imageLoader.DisplayImage(gDetail.getCreatorImage(),
						creatorImage);
				imageLoader.DisplayImage(gDetail.getOpponentImage(), oppImage);
				// Creator Name
				creatorName.setText(gDetail.getCreatorName());
				// Opponent Name
				oppName.setText(gDetail.getOpponentName());
				// Total scores
				creatorScore.setText((int) gDetail.getCreatorScore() + "");
				oppScore.setText(""
						+ (int) gDetail.getOpponentScore());
				// Workout names
				oppWorkoutName.setText(gDetail.getOpponentName()
						+ "'s");
				creatorWorkoutName.setText(gDetail.getCreatorName() + "'s");
			}
			// Time Remaining
			timeRemaining.setText(gDetail.getTimeRemaining());
		}
	}

	@Override
	public void onSuccessResponse(Object obj) {
		try {
			if (obj != null) {
				Gson gson = new Gson();
				// Replaces any earlier reply; the parsed object is kept for loadGameDetailData.
				gDetail = gson.fromJson(obj.toString(), GameDetail.class);
				
				// Logs the creator workout count, or null when that list is missing, followed by
				// the creator id.
				Log.d("Tag", "the arraylist" + (gDetail.getCreatorWorkOut() != null ? gDetail.getCreatorWorkOut().size() : null)+gDetail.getCreatorID());
				// Same name and image mapping as loadGameDetailData, but scores are written
				// unconverted.
				if (gDetail.isUserIsCreator()) {
					// Creator image
					imageLoader.DisplayImage(gDetail.getOpponentImage(),
							creatorImage);
					imageLoader.DisplayImage(gDetail.getCreatorImage(),
							oppImage);

					// Creator Name
					creatorName.setText(gDetail.getOpponentName());
					// Opponent Name
					oppName.setText(gDetail.getCreatorName());
					// Total scores
					creatorScore.setText(""
							+ gDetail.getOpponentScore());
					oppScore.setText(""
							+ gDetail.getCreatorScore());
					// Workout names
					oppWorkoutName.setText(gDetail.getCreatorName()
							+ "'s");
					creatorWorkoutName.setText(gDetail
							.getOpponentName() + "'s");
					ArrayList<CreatorWorkout> creatorWorkouts = gDetail
							.getCreatorWorkOut();
					ArrayList<OpponentWorkout> opponentWorkouts = gDetail
							.getOpponentWorkOut();

					// A new list per reply, so one grid's items are never the list object passed
					// to the other grid's adapter.
					ArrayList<GameDetailWorkOut> userList = new ArrayList<GameDetailWorkOut>();
					// A null or empty list hides the grid with INVISIBLE, which keeps its layout
					// space, and leaves the adapter's earlier items in place.
					if (creatorWorkouts != null && creatorWorkouts.size() > 0) {
						for (CreatorWorkout creatorWorkout : creatorWorkouts) {
							userList.add(creatorWorkout);
						}
						// Setting the results inside the adapter.
						creatorAdapter.setItems(userList);
						creatorAdapter.notifyDataSetChanged();
						gridViewCreator.setVisibility(View.VISIBLE);
					}else{
						gridViewCreator.setVisibility(View.INVISIBLE);
					}

					ArrayList<GameDetailWorkOut> otherWorkoutList = new ArrayList<GameDetailWorkOut>();
					if (opponentWorkouts != null && opponentWorkouts.size() > 0) {
						for (OpponentWorkout opponentWorkout : opponentWorkouts) {
							otherWorkoutList.add(opponentWorkout);
						}
						// Setting the results inside the adapter.
						opponentAdapter.setItems(otherWorkoutList);
						opponentAdapter.notifyDataSetChanged();
						gridViewOpponent.setVisibility(View.VISIBLE);
					}else{
						gridViewOpponent.setVisibility(View.INVISIBLE);
					}

				} else {
					// Creator image
					imageLoader.DisplayImage(gDetail.getCreatorImage(),
							creatorImage);
					imageLoader.DisplayImage(gDetail.getOpponentImage(),
							oppImage);
					// Creator Name
					creatorName.setText(gDetail.getCreatorName());
					// Opponent Name
					oppName.setText(gDetail.getOpponentName());
					// Total scores
					creatorScore.setText("" + gDetail.getCreatorScore());
					oppScore.setText(""
							+ gDetail.getOpponentScore());
					// Workout names
					oppWorkoutName.setText(gDetail.getOpponentName()
							+ "'s");
					creatorWorkoutName.setText(gDetail.getCreatorName()
							+ "'s");
					ArrayList<CreatorWorkout> creatorWorkouts = gDetail
							.getCreatorWorkOut();
					ArrayList<OpponentWorkout> opponentWorkouts = gDetail
							.getOpponentWorkOut();

					// In this branch the lists are crossed: creator workouts fill the opponent
					// grid and opponent workouts fill the creator grid.
					ArrayList<GameDetailWorkOut> otherWorkoutList = new ArrayList<GameDetailWorkOut>();
					if (creatorWorkouts != null && creatorWorkouts.size() > 0) {
						for (CreatorWorkout creatorWorkout : creatorWorkouts) {
							otherWorkoutList.add(creatorWorkout);
						}
						// Setting the results inside the adapter.
						opponentAdapter.setItems(otherWorkoutList);
						opponentAdapter.notifyDataSetChanged();
						gridViewOpponent.setVisibility(View.VISIBLE);
					}else{
						gridViewOpponent.setVisibility(View.INVISIBLE);
					}

					ArrayList<GameDetailWorkOut> userWorkoutList = new ArrayList<GameDetailWorkOut>();
					if (opponentWorkouts != null && opponentWorkouts.size() > 0) {
						for (OpponentWorkout opponentWorkout : opponentWorkouts) {
							userWorkoutList.add(opponentWorkout);
						}
						// Setting the results inside the adapter.
						creatorAdapter.setItems(userWorkoutList);
						creatorAdapter.notifyDataSetChanged();
						gridViewCreator.setVisibility(View.VISIBLE);
					}else{
						gridViewCreator.setVisibility(View.INVISIBLE);
					}
				}
				// Time Remaining
				timeRemaining.setText(gDetail.getTimeRemaining());
			}
		} catch (Exception e) {
			// A failure while parsing or filling views is only logged; views set before it keep
			// their new values, the rest keep the old ones.
			e.printStackTrace();
		}
	}

	/**
	 * Request errors are ignored, so the screen stays as it was.
	 */
	@Override
	public void onFailureResponse(String ErrorMessage) {

	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	@Override
	public void onClick(View v) {
		// getActivity is cast to FAF_MainActivity, so this fragment must be hosted by that
		// activity.
		switch (v.getId()) {
		case R.id.tv_goback:
			((FAF_MainActivity) getActivity()).loadDashboardScreen();
			break;
		case R.id.rl_enterworkout:
			((FAF_MainActivity) getActivity()).loadEnterWorkoutScreen();
			break;
		}

	}

}
