/*
 * Shows a dashboard of game lists in three tabs: current, recent and pending. The lists are
 * fetched from the server in a fixed chain and cached in a static map keyed by category name.
 * Opening the view requests completed games, and each successful reply starts the next request:
 * completed, then current, then recent, then pending, after which the current tab is shown. Which
 * reply is which is told only by the static requestType set when the request was started. Current,
 * recent and pending lists get placeholder items with realGame false between the games. Tab
 * buttons only switch between cached lists, while row clicks and other buttons are handed to the
 * host activity through OnDashBoardClicked.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.adapters.DashboardListAdapter;
import com.obrivio.faf2.adapters.ExpandableListAdapter;
import com.obrivio.faf2.adapters.PendingAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Game;
import com.obrivio.faf2.models.GameDetail;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.utils.CompletedDialogFragment;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Constants.RequestMethod;
import com.obrivio.faf2.utils.Constants.RequestType;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself to every SRMURLConnection it creates as the SRMHttpConnection, and
 * onSuccessResponse then parses each reply by its requestType.
 */
public class DashboardFragment extends TrackedFragment implements View.OnClickListener, SRMHttpConnection {
	Button start_game, enter_workout, currentMatches, recentMatches, pendingMatches;
	View view;
	/**
	 * Set from the host activity in onAttach; row clicks and any button that is not a tab go
	 * through it.
	 */
	private OnDashBoardClicked clickListener;
	ListView gameListView;
	List<String> listDataHeader;
	/**
	 * Type of the request last started. Each get method sets it just before its request, and
	 * onSuccessResponse reads it to choose how to parse the reply, so it must name the request
	 * whose reply comes next.
	 */
	public static RequestType requestType;
	/** The list the game list shows. The buttons set it, not requestType, so a reply in flight keeps its type. */
	RequestType listType;

	/**
	 * Cache keyed by "CURRENT_GAMES", "RECENT_GAMES" and "PENDING_GAMES". Being static it is
	 * shared by every instance of this fragment; getCurrentMatches and onDetach empty it.
	 */
	static HashMap<String, List<Game>> listDataChild=new HashMap<String, List<Game>>();
	ExpandableListAdapter listAdapter;
	/**
	 * Null until prepareCurrentListData runs at the end of the fetch chain; onClick uses this to
	 * hold back the workout button until then.
	 */
	List<Game> CurrentList;
	List<Game> pendingList;
	/**
	 * Games from the last COMPLETED_GAMES reply; each entry gets its own dialog.
	 */
	List<GameDetail> completedGameList;
	PendingAdapter pendingAdapter;
	boolean isMenuBack;
    boolean firstTime = false;
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException unless the host activity implements
		// OnDashBoardClicked, so every host must.
		clickListener = (OnDashBoardClicked) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.firstTime = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dashboard, container, false);
		gameListView = (ListView) view.findViewById(R.id.game_list);
		gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int groupPosition, long id) {
            	firstTime = false;
            		Game clickedGame;
            		List<Game> currentListData;
 				   // Only the current and recent lists react here, so a click while the pending
 				   // list is shown does nothing. The position indexes the cached list with its
 				   // placeholders, the same list the adapter was built from, so row and game
 				   // match.
 				   if(listType.name() == "CURRENT_GAMES"){
 					  currentListData=listDataChild.get("CURRENT_GAMES");
 					 clickedGame = currentListData.get(groupPosition);
 					clickListener.onListItemClickListener(groupPosition, clickedGame.getGameID(), listType);
 			    }else if(listType.name() == "RECENT_GAMES"){
				  currentListData=listDataChild.get("RECENT_GAMES");
					 clickedGame = currentListData.get(groupPosition);
					clickListener.onListItemClickListener(groupPosition, clickedGame.getGameID(), listType);
			    }
 				
            }
        });
		start_game = (Button) view.findViewById(R.id.startGame);
		enter_workout = (Button) view.findViewById(R.id.enterWorkout);
		start_game.setOnClickListener(this);
		enter_workout.setOnClickListener(this);
		currentMatches = (Button) view.findViewById(R.id.current_matches_btn);
		currentMatches.setOnClickListener(this);
		recentMatches = (Button) view.findViewById(R.id.recent_matches_btn);

		recentMatches.setOnClickListener(this);
		pendingMatches = (Button) view.findViewById(R.id.pending_matches_btn);
		pendingMatches.setOnClickListener(this);
		// All three tabs start in the plain colour with black text; a tab is only highlighted once
		// a list has been shown.
		pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
		recentMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
		currentMatches.setBackgroundDrawable(getResources().getDrawable(R.color.dash_btn_color));
		currentMatches.setTextColor(Color.BLACK);
		recentMatches.setTextColor(Color.BLACK);
		pendingMatches.setTextColor(Color.BLACK);
		
		// Starts the fetch chain; nothing else loads the lists, so the view stays empty until the
		// replies arrive.
		getCompletedGames();
		return view;
	}

	
	public boolean getIsMenuBack(){
		return isMenuBack;
	}

	public void setIsMenuBack(boolean isback){
		isMenuBack=isback;
	}

	/**
	 * Runs once the pending reply has been handled and makes the current list the default tab,
	 * also filling CurrentList and pendingList from the cache.
	 */
	private void prepareCurrentListData() {
		listType = Constants.RequestType.CURRENT_GAMES;
		CurrentList = listDataChild.get("CURRENT_GAMES");
		pendingList = listDataChild.get("PENDING_GAMES");
		// checkPending gives 0 when no pending list is cached (button grey, disabled), 1 when one
		// is cached and every game needs approval (black, enabled), and 2 when any game does not
		// (white on red).
		int alert = checkPending();
		if (alert == 0) {
			pendingMatches.setTextColor(Color.GRAY);
			pendingMatches.setEnabled(false);
			pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
		} else if (alert == 1) {
			pendingMatches.setTextColor(Color.BLACK);
			pendingMatches.setEnabled(true);
			pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
		} else if (alert == 2) {
			pendingMatches.setTextColor(Color.WHITE);
			pendingMatches.setEnabled(true);
			pendingMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_round_rect));
		}

		// The adapter is built on the cached list object itself, not on a copy made here.
		adapter = new DashboardListAdapter(getActivity(), CurrentList,
				RequestType.CURRENT_GAMES);
		adapter.notifyDataSetChanged();
		gameListView.invalidateViews();
		// setting list adapter
		gameListView.setAdapter(adapter);

		if (alert == 0) {
			pendingMatches.setTextColor(Color.GRAY);
			pendingMatches.setEnabled(false);
		} else if (alert == 1) {
			pendingMatches.setTextColor(Color.BLACK);
			pendingMatches.setEnabled(true);
		} else if (alert == 2) {
			pendingMatches.setTextColor(Color.WHITE);
			pendingMatches.setEnabled(true);
			pendingMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_round_rect));
		}
		// Highlights the current tab in blue with white text and puts the recent tab back to
		// plain.
		recentMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
		currentMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_rect));
		recentMatches.setTextColor(Color.BLACK);
		currentMatches.setTextColor(Color.WHITE);
	}
	
	/**
	 * Sends the RECENT_GAMES request with the extra query "&howMany=5". When offline it only shows
	 * a toast, and since no reply comes the chain ends before the pending request.
	 */
	private void getRecentGames()
	{
		
		requestType = Constants.RequestType.RECENT_GAMES;
		String url = Utility.getUrlTokenWithParameters(getString(R.string.recentGamesUrl), getActivity(), "&howMany=5");
		
		SRMURLConnection connection = new SRMURLConnection(getActivity(), url, null,
				RequestType.RECENT_GAMES, this, RequestMethod.GET);
		boolean isConnected = Utility.checkInternetConnection(getActivity());
		if (isConnected) {
			connection.execute();
		} else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getCurrentMatches()
	{
		// Emptying the cache drops every category, recent and pending too, so each reload starts
		// empty and the chain refills them in order; a tab chosen before its reply arrives finds
		// null.
		if(listDataChild != null && listDataChild.size()>0)
		{
			listDataChild.clear();
		}
		requestType = Constants.RequestType.CURRENT_GAMES;
		String url = Utility.getUrlToken(getString(R.string.currentGamesUrl), getActivity());
		SRMURLConnection connection = new SRMURLConnection(getActivity(), url, null,
				RequestType.CURRENT_GAMES, this, RequestMethod.GET);
		boolean isConnected = Utility.checkInternetConnection(getActivity());
		if (isConnected) {
			connection.execute();
		} else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Last request of the chain; its reply triggers prepareCurrentListData.
	 */
	private void getPendingGames()
	{
		requestType = Constants.RequestType.PENDING_GAMES;
		String url = Utility.getUrlToken(getString(R.string.pendingGamesUrl), getActivity());
		SRMURLConnection connection = new SRMURLConnection(getActivity(), url, null,
				RequestType.PENDING_GAMES, this, RequestMethod.GET);
		boolean isConnected = Utility.checkInternetConnection(getActivity());
		if (isConnected) {
			connection.execute();
		} else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * First request of the chain, also sent again after an accepted or declined game succeeds.
	 */
	private void getCompletedGames()
	{
		requestType = Constants.RequestType.COMPLETED_GAMES;
		String url = Utility.getUrlToken(getString(R.string.completedGamesUrl), getActivity());
		SRMURLConnection connection = new SRMURLConnection(getActivity(), url, null,
				RequestType.COMPLETED_GAMES, this, RequestMethod.GET);
		boolean isConnected = Utility.checkInternetConnection(getActivity());
		if (isConnected) {
			connection.execute();
		} else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Adapter of the current or recent list, replaced with a new one on every switch.
	 */
	DashboardListAdapter adapter;

	/**
	 * Switches the list between the cached categories without any network call. For current and
	 * recent, a missing list only shows an alert, and the previous list and listType stay as
	 * they were.
	 */
	private void prepareListData(RequestType requestType) {
		switch (requestType) {
	
		case RECENT_GAMES:
			if(listDataChild.get("RECENT_GAMES") != null)
			{
			adapter = new DashboardListAdapter(getActivity(), listDataChild.get("RECENT_GAMES"),
					RequestType.RECENT_GAMES);
			adapter.notifyDataSetChanged();
			gameListView.invalidateViews();
			gameListView.setAdapter(adapter);
			// Pending button state is worked out again from the cache on each switch, since the
			// pending reply may have arrived since the last one.
			int alert = checkPending();
			if (alert == 0) {
				pendingMatches.setTextColor(Color.GRAY);
				pendingMatches.setEnabled(false);
				pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
			} else if (alert == 1) {
				pendingMatches.setTextColor(Color.BLACK);
				pendingMatches.setEnabled(true);
				pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
			} else if (alert == 2) {
				pendingMatches.setTextColor(Color.WHITE);
				pendingMatches.setEnabled(true);
				pendingMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_round_rect));
			}
			currentMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
			recentMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_rect));
			recentMatches.setTextColor(Color.WHITE);
			currentMatches.setTextColor(Color.BLACK);
			listType = requestType;
			}else
			{
				Utility.showAlertDialog(getActivity(), "Recent Games", "There are no recent games", false);
			}
			break;
		case CURRENT_GAMES:
			if(listDataChild.get("CURRENT_GAMES") != null)
			{
			adapter = new DashboardListAdapter(getActivity(),
					listDataChild.get("CURRENT_GAMES"), RequestType.CURRENT_GAMES);
			adapter.notifyDataSetChanged();
			gameListView.invalidateViews();
			gameListView.setAdapter(adapter);
			int alert = checkPending();
			if (alert == 0) {
				pendingMatches.setTextColor(Color.GRAY);
				pendingMatches.setEnabled(false);
				pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
			} else if (alert == 1) {
				pendingMatches.setTextColor(Color.BLACK);
				pendingMatches.setEnabled(true);
				pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
			} else if (alert == 2) {
				pendingMatches.setTextColor(Color.WHITE);
				pendingMatches.setEnabled(true);
				pendingMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_round_rect));
			}
			recentMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
			currentMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_rect));
			recentMatches.setTextColor(Color.BLACK);
			currentMatches.setTextColor(Color.WHITE);
			listType = requestType;
			}else
			{
				Utility.showAlertDialog(getActivity(), "Current Games", getResources().getString(R.string.dash_no_currentgames), false);
			}
			break;
		case PENDING_GAMES:
			// Until the pending reply has come there is no list to show.
			if(listDataChild.get("PENDING_GAMES") != null)
			{
			// listType becomes PENDING_GAMES, so the row click handler ignores rows of this list.
			pendingAdapter = new PendingAdapter(getActivity(), listDataChild.get("PENDING_GAMES"));
			pendingAdapter.notifyDataSetChanged();
			gameListView.invalidateViews();
			gameListView.setAdapter(pendingAdapter);
			currentMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
			recentMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
			recentMatches.setTextColor(Color.BLACK);
			currentMatches.setTextColor(Color.BLACK);
			pendingMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_rect));
			pendingMatches.setTextColor(Color.WHITE);
			listType = requestType;
			}
			break;
		default:
			break;
	
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enterWorkout:
			// CurrentList is null until the whole chain has finished, and stays null if a request
			// never ran, so the workout screen is refused with a prompt until then.
			if(CurrentList==null){
				 Toast.makeText(getActivity(), getResources().getString(R.string.pending_prompt_user),Toast.LENGTH_SHORT).show();
			}else
			{
				firstTime = false;
			clickListener.onDashboardButtonClickListener(v);
			}
			break;
		
		case R.id.current_matches_btn:
			prepareListData(RequestType.CURRENT_GAMES);
			break;

		case R.id.recent_matches_btn:
			prepareListData(RequestType.RECENT_GAMES);
			break;

		case R.id.pending_matches_btn:
			prepareListData(RequestType.PENDING_GAMES);
			break;

		// Covers the start-game button and any other view using this listener; the host activity
		// decides what to do.
		default:
			firstTime = false;
			clickListener.onDashboardButtonClickListener(v);
			break;

		}
	}

	@Override
	public void onSuccessResponse(Object obj) {
		try {
			if (obj != null) {

				// Every branch's exceptions end in the catch at the end. A parse error therefore
				// ends the chain, with a message.
				if (requestType.name() == "PENDING_GAMES") {
					
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<Game>>() {
					}.getType();
					 ArrayList<Game> pendingGames=null;
					 if (obj != null) {
					 pendingGames = gson.fromJson(obj.toString(), collectionType);
					 }
					if(pendingGames != null && pendingGames.size()>0)
					{
						// A single game gets one placeholder after it. An empty list is left as it
						// is and still cached, which makes checkPending return 1 for pending.
						if(pendingGames.size() == 1)
						{
							Game adGameObject= new Game();
							adGameObject.setRealGame(false);
							pendingGames.add(adGameObject);
						}else if(pendingGames.size()>1)
						{
							// insert an ad placeholder after every second game
							ArrayList<Game> pendingGamesList = new ArrayList<Game>();
							// adCount counts games since the last placeholder, starting at 1.
							// Worked example: games a, b, c become a, b, placeholder, c; games a,
							// b, c, d become a, b, placeholder, c, d, placeholder.
							int adCount= 1;
							for(int i=0;i<pendingGames.size();i++)
							{
								pendingGamesList.add(pendingGames.get(i));
								if(adCount ==2)
								{
									Game adGameObject= new Game();
									adGameObject.setRealGame(false);
									pendingGamesList.add(adGameObject);
									adCount = 0;
								}
								++adCount;
							}
							pendingGames = pendingGamesList;
						}
					}
					
					// The list is cached before checkPending runs, so the button reflects this
					// reply. When the reply parses to null nothing is cached, the button is greyed
					// and disabled, and checkPending keeps returning 0.
					if (pendingGames != null) {
						listDataChild.put("PENDING_GAMES", pendingGames);
						pendingMatches.setTextColor(Color.BLACK);
						pendingMatches.setEnabled(true);
						int alert = checkPending();
						if (alert == 0) {
							pendingMatches.setTextColor(Color.GRAY);
							pendingMatches.setEnabled(false);
							pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
						} else if (alert == 1) {
							pendingMatches.setTextColor(Color.BLACK);
							pendingMatches.setEnabled(true);
							pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
						} else if (alert == 2) {
							pendingMatches.setTextColor(Color.WHITE);
							pendingMatches.setEnabled(true);
							pendingMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_round_rect));
						}
						listDataChild.put("PENDING_GAMES", pendingGames);
					} else {
						pendingMatches.setTextColor(Color.GRAY);
						pendingMatches.setEnabled(false);
					}
					// Pending is the last reply, so the current tab is shown only now, whether or
					// not a current list was cached.
					prepareCurrentListData();
				} else if (requestType.name() == "CURRENT_GAMES") {
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<Game>>() {
					}.getType();
					// Gets the same placeholder layout as pending replies.
					ArrayList<Game> games = gson.fromJson(obj.toString(), collectionType);
					if(games != null && games.size()>0)
					{
						if(games.size() == 1)
						{
							Game adGameObject= new Game();
							adGameObject.setRealGame(false);
							games.add(adGameObject);
						}else if(games.size()>1)
						{
							ArrayList<Game> gamesList = new ArrayList<Game>();
							int adCount= 1;
							for(int i=0;i<games.size();i++)
							{
								gamesList.add(games.get(i));
								if(adCount ==2)
								{
									Game adGameObject= new Game();
									adGameObject.setRealGame(false);
									gamesList.add(adGameObject);
									adCount = 0;
								}
								++adCount;
							}
							games = gamesList;
						}
					}
					// Recent games are requested either way, so a missing current list does not
					// stop the chain.
					if (games != null) {
						listDataChild.put("CURRENT_GAMES", games);
						getRecentGames();
					} else {
						getRecentGames();
					}
				
				} else if (requestType.name() == "RECENT_GAMES") {
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<Game>>() {
					}.getType();
					ArrayList<Game> games = gson.fromJson(obj.toString(), collectionType);
					if(games != null && games.size()>0)
					{
						if(games.size() == 1)
						{
							Game adGameObject= new Game();
							adGameObject.setRealGame(false);
							games.add(adGameObject);
						}else if(games.size()>1)
						{
							ArrayList<Game> gamesList = new ArrayList<Game>();
							int adCount= 1;
							for(int i=0;i<games.size();i++)
							{
								gamesList.add(games.get(i));
								if(adCount ==2)
								{
									Game adGameObject= new Game();
									adGameObject.setRealGame(false);
									gamesList.add(adGameObject);
									adCount = 0;
								}
								++adCount;
							}
							games = gamesList;
						}
					}
					// Pending games are requested either way, so a missing recent list does not
					// stop the chain.
					if (games != null) {
						listDataChild.put("RECENT_GAMES", games);
						getPendingGames();
						
					} else {
						getPendingGames();
					}
				} else if (requestType.name() == "ACCEPT_GAME" || requestType.name() == "DECLINE_GAME") {
					Gson gson = new Gson();
					Type responseType = new TypeToken<ItemResponse>() {
					}.getType();
					ItemResponse response = gson.fromJson(obj.toString(), responseType);
					// A null response does nothing and a failed one shows the server message. On
					// success the chain restarts from completed games, and the tabs are reset to
					// current with pending greyed until the pending reply styles it again.
					if (response != null) {
						if (response.isSuccess()) {
							getCompletedGames();
							pendingMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
							recentMatches.setBackgroundColor(getResources().getColor(R.color.dash_btn_color));
							currentMatches.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_round_rect));
							recentMatches.setTextColor(Color.BLACK);
							currentMatches.setTextColor(Color.WHITE);
							pendingMatches.setTextColor(Color.GRAY);
						} else {
							Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}else if(requestType.name() == "COMPLETED_GAMES")
				{
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<GameDetail>>() {
					}.getType();
					completedGameList = gson.fromJson(obj.toString(), collectionType);
					if (completedGameList != null) {
						// The current request starts before the dialogs open, so requestType is
						// already CURRENT_GAMES. One dialog is then shown per completed game, each
						// in its own transaction.
						getCurrentMatches();
						for(GameDetail game: completedGameList)
						{
							showDialog(game, completedGameList);
						}
					}else
					{
						getCurrentMatches();
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the chain at this reply, since the next request is only sent from
			// inside the try block.
			e.printStackTrace();
			// The user is told, unless the screen has already been left.
			if (isAdded())
				Toast.makeText(getActivity(), R.string.reply_not_read, Toast.LENGTH_SHORT).show();
		}
	}

	

	

	/**
	 * Host contract: onDashboardButtonClickListener gets the clicked button view;
	 * onListItemClickListener gets the row position, that game's ID and the list type shown.
	 */
	public interface OnDashBoardClicked {
		public void onDashboardButtonClickListener(View view);
		public void onListItemClickListener(int index, double gameID, RequestType requestType);
	}

	/**
	 * A failure reply is ignored, so the chain stops at that request and later categories are not
	 * fetched.
	 */
	@Override
	public void onFailureResponse(String failureResponse) {
	}
	
	/**
	 * Worked example: no cached pending list gives 0; a list whose games all need approval, or an
	 * empty list, gives 1; a list where the second game does not need approval gives 2, ending the
	 * loop at that game.
	 */
	private int checkPending() {
		int alert = 0;
		Game pending;
		List<Game> pendingList = listDataChild.get("PENDING_GAMES");
		if (pendingList != null) {
			alert = 1;
			for (int i = 0; i < pendingList.size(); i++) {
				pending = pendingList.get(i);
				if (!pending.isNeedApproval()) {
					alert = 2;
					break;
				}
			}
		}
		return alert;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Each call opens a new transaction added to the back stack with the shared tag "dialog", so
	 * several completed games give several dialogs shown on top of each other.
	 */
	void showDialog(GameDetail completedGame, List<GameDetail> completedGameList) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		ft.addToBackStack(null);

		// Create and show the dialog.
		CompletedDialogFragment newFragment = new CompletedDialogFragment(getActivity(), completedGame, completedGameList);
		newFragment.show(ft, "dialog");
		
	}
	
	@Override
	public void onDetach() {
		// The cache is static, so it is emptied here; otherwise the next instance would see these
		// lists before its own chain refills them.
		if(listDataChild != null && listDataChild.size()>0)
		{
			listDataChild.clear();
		}
		super.onDetach();
	}
	@Override
	public void onDestroyView() {
	    this.firstTime = false;
        super.onDestroyView();
	}
}
