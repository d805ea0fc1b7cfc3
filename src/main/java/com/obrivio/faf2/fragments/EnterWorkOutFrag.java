/*
 * Collects the exercises for a new workout in the static tempAddExercise list and posts them to
 * the server together with an alert choice, the alert friends list and the picked date. onCreate
 * asks for the user's opponents, and that reply then starts a request for usable alerts. A
 * successful save starts a request for the ad type, and the host activity then opens one of two ad
 * screens. Every reply comes back through onSuccessResponse, which picks its parser from the
 * pendingTypes queue. The host activity must implement OnAddExerciseClicked and be a
 * FAF_MainActivity, since both casts are made without checks.
 */
package com.obrivio.faf2.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.adapters.AddExerciseCustomListAdapter;
import com.obrivio.faf2.adapters.OpponentNotificationAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Alert;
import com.obrivio.faf2.models.Friend;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.models.WorkItemsList;
import com.obrivio.faf2.models.WorkoutItem;
import com.obrivio.faf2.models.WorkoutOptions;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;

public class EnterWorkOutFrag extends Fragment implements
		SRMHttpConnection, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Type of the reply being handled, polled from pendingTypes at the top of onSuccessResponse.
	 */
	private Constants.RequestType requestType;
	/**
	 * Types of the requests sent and not yet answered, oldest first. Requests run one at a time in
	 * the order sent, so each reply belongs to the oldest type here.
	 */
	private final LinkedList<Constants.RequestType> pendingTypes = new LinkedList<Constants.RequestType>();
	/**
	 * Starts true, so a new screen shows the box checked, and onResume pushes this value back into
	 * the box.
	 */
	private boolean isSendToEveryOne = true;
	/**
	 * Row to select in the opponent adapter, used only by displayListView. It defaults to 0, which
	 * passes the > -1 test, so the first row is selected unless a negative value is set.
	 */
	private int selected;
	RelativeLayout datePickerLayout;
	/**
	 * Filled only by the GAME_WORKOUTS branch, which also appends addWorkouts to it.
	 */
	ArrayList<WorkoutOptions> results;
	private ListView exerciseListView;
	/**
	 * Static, so it outlives this fragment. On a fresh start, onCreate clears it when there are no
	 * arguments and appends to it when there are. setSaveWorkOut also appends.
	 */
	public static ArrayList<WorkoutOptions> tempAddExercise = new ArrayList<WorkoutOptions>();
	ImageView addExercise;
	LinearLayout addExerciseLayout;
	AddExerciseCustomListAdapter addExerciseAdapter;
	TextView dateSelected;
	CheckBox sendtoEveryOne;
	TextView browseNotification;
	Button saveWorkOut, cancel;
	Calendar cal = Calendar.getInstance();
	/**
	 * Alert rows for the opponent list, set by setAlertList or replaced by the GET_ALERT reply.
	 */
	ArrayList<Alert> alert;
	private ListView opponentListView;
	OpponentNotificationAdapter mDataAdapter = null;
	private ArrayList<Alert> alertList;
	WorkoutOptions addWorkouts;
	/**
	 * User ids sent as the alert friends of every saved item. It comes from the "oppalert"
	 * argument or setOpponentList, or from all opponents when neither gave a list.
	 */
	ArrayList<String> alertOptList;
	/**
	 * Arguments seen in onCreate; the opponents reply reads it to decide whether to fill
	 * alertOptList.
	 */
	Bundle b;

	public OpponentNotificationAdapter getmDataAdapter() {
		return mDataAdapter;
	}

	public void setmDataAdapter(OpponentNotificationAdapter mDataAdapter) {
		this.mDataAdapter = mDataAdapter;
	}

	public CheckBox getSendtoEveryOne() {
		return sendtoEveryOne;
	}

	public void setSendtoEveryOne(CheckBox sendtoEveryOne) {
		this.sendtoEveryOne = sendtoEveryOne;
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public boolean isSendToEveryOne() {
		return this.isSendToEveryOne;
	}

	public void setSendToEveryOne(boolean isSendToEveryOne) {
		this.isSendToEveryOne = isSendToEveryOne;
	}

	private OnAddExerciseClicked clickListener;
	View view;

	/**
	 * The add exercise image and row both hand their click to the host activity through this.
	 */
	public interface OnAddExerciseClicked {
		public void onAddExerciseButtonClickListener(View view);

	}

	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host activity does not implement OnAddExerciseClicked.
		clickListener = (OnAddExerciseClicked) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The reply handler reads b and alertOptList, which the lines below set after this request
		// has started.
		getOpponents();

		b = getArguments();
		if (b != null) {
			addWorkouts = (WorkoutOptions) getArguments().getSerializable(
					"items");
			if (alertOptList != null && alertOptList.size() > 0)
				alertOptList.clear();
			alertOptList = getArguments().getStringArrayList("oppalert");
			// Adding only when there is no saved state keeps a recreated screen from adding the
			// passed exercise twice.
			if (addWorkouts != null && savedInstanceState == null)
				tempAddExercise.add(addWorkouts);
		}
		// Opening without arguments means a new workout, so exercises left from an earlier screen
		// are dropped. A screen recreated from saved state (e.g. on rotation) keeps its list as is.
		if (b == null && savedInstanceState == null) {
			tempAddExercise.clear();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the send to everyone box gets this font.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Regular.ttf");
		view = inflater.inflate(R.layout.enterworkout_layout, container, false);
		addExercise = (ImageView) (view.findViewById(R.id.img_addexercise));
		addExerciseLayout = (LinearLayout) (view
				.findViewById(R.id.ll_add_exercise));
		addExerciseLayout.setOnClickListener(this);
		addExercise.setOnClickListener(this);
		exerciseListView = (ListView) view.findViewById(R.id.exercise_list);
		dateSelected = (TextView) view.findViewById(R.id.item_title);
		browseNotification = (TextView) view.findViewById(R.id.brow_notification);
		browseNotification.setOnClickListener(this);
		datePickerLayout = (RelativeLayout) view
				.findViewById(R.id.datepicker_layout);
		sendtoEveryOne = (CheckBox) view.findViewById(R.id.send_to_everyone);
		saveWorkOut = (Button) view.findViewById(R.id.btn_workout);
		saveWorkOut.setOnClickListener(this);
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		sendtoEveryOne.setTypeface(font);
		sendtoEveryOne.setOnClickListener(this);
		// Uses the device's default locale, so day and month names follow the device language.
		String format = new SimpleDateFormat("EEEE, MMMM d, yyyy")
				.format(cal.getTime());
		dateSelected.setText(format);
		// Each tap opens a new date dialog whose result comes back through populateSetDate.
		datePickerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate(v);
			}

		});

		opponentListView = (ListView) view
				.findViewById(R.id.opp_notification_list);
		// Fills the opponent list only when alerts were already handed in; otherwise the GET_ALERT
		// reply fills it later.
		displayListView();
		setSendToEveryOne();

		// The adapter is given the shared static list, so the rows show every exercise gathered so
		// far.
		addExerciseAdapter = new AddExerciseCustomListAdapter(getActivity(),
				tempAddExercise);
		exerciseListView.setAdapter(addExerciseAdapter);
		addExerciseAdapter.notifyDataSetChanged();
		return view;
	}

	private void setSendToEveryOne() {
		sendtoEveryOne.setChecked(isSendToEveryOne);
	}

	/**
	 * Builds the opponent adapter from alert and applies the stored selection. It does nothing
	 * while alert is null.
	 */
	private void displayListView() {
		if (alert != null) {
			mDataAdapter = new OpponentNotificationAdapter(getActivity(),
					alert);
			opponentListView.setAdapter(mDataAdapter);
			if (selected > -1) {
				mDataAdapter.setSelected(selected);
				mDataAdapter.notifyDataSetChanged();
			}
		}

	}

	@SuppressLint("ValidFragment")
	public static class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog always opens on today's date, not on the date already chosen in cal.
			final Calendar c = Calendar.getInstance();
			int yy = c.get(Calendar.YEAR);
			int mm = c.get(Calendar.MONTH);
			int dd = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		}

		/**
		 * The month is 0-based, as Calendar uses it, so it goes straight to cal.set. The cast
		 * needs selectDate to have set this fragment as the target.
		 */
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			((EnterWorkOutFrag) getTargetFragment()).populateSetDate(yy, mm, dd);
		}
	}

	public void selectDate(View view) {
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.setTargetFragment(this, 0);
		newFragment.show(getFragmentManager(), "DatePicker");
	}

	/**
	 * Changes only the year, month and day fields, so the time part stays at the moment cal was
	 * created.
	 */
	public void populateSetDate(int year, int month, int day) {
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		String format = new SimpleDateFormat("EEEE, MMMM d, yyyy").format(cal
				.getTime());
		dateSelected.setText(format);
	}

	public void getAdType() {
		String url = Utility.getUrlToken(getString(R.string.getAdTypeUrl),
				getActivity());
		Log.d("TO GET AD", "URL: " + url);
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.GET_AD_TYPE, this,
				Constants.RequestMethod.GET);
		// When offline, nothing is sent and nothing is queued, so pendingTypes stays in step with
		// the requests actually started.
		if (Utility.checkInternetConnection(getActivity())) {
			pendingTypes.add(Constants.RequestType.GET_AD_TYPE);
			urlConnection.execute();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the box opens the alert screen; checking it does nothing more here.
		boolean isCheckedSend = buttonView.isChecked();
		if (!isCheckedSend) {
			((FAF_MainActivity) getActivity()).loadSendAlertScreen();
		}
		sendtoEveryOne.setTag(null);
	}

	@Override
	public void onSuccessResponse(Object obj) {

		// Each request method queues its type as it starts, and a failed request answers null, so
		// the oldest pending type is this reply's. This branch picks its parser from it.
		requestType = pendingTypes.poll();
		if (obj != null) {
			try {
				// The branch is chosen by comparing the enum's name with a string literal.
				if (requestType.name() == "GAME_WORKOUTS") {
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<WorkoutOptions>>() {
					}.getType();
					results = gson.fromJson(obj.toString(), collectionType);
					// The exercise passed in the arguments is appended to the parsed list.
					if (addWorkouts != null)
						results.add(addWorkouts);
					if (tempAddExercise != null) {
						addExerciseAdapter = new AddExerciseCustomListAdapter(
								getActivity(), tempAddExercise);
						exerciseListView.setAdapter(addExerciseAdapter);
						addExerciseAdapter.notifyDataSetChanged();
					}
				} else if (requestType.name() == "SAVE_WORKOUT") {
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ItemResponse>() {
					}.getType();
					ItemResponse response = gson.fromJson(obj.toString(),
							collectionType);
					// A reply that parses to null is ignored without any message.
					if (response != null) {
						if (response.isSuccess()) {
							// Only a successful save moves on, and it does so by asking which kind
							// of ad to show.
							getAdType();
						} else {
							Toast.makeText(getActivity(),
									response.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else if (requestType.name() == "GET_ALERT") {
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<Alert>>() {
					}.getType();
					// The reply replaces the whole alert list, and the new adapter gets no stored
					// selection.
					alert = gson.fromJson(obj.toString(), collectionType);
					mDataAdapter = new OpponentNotificationAdapter(
							getActivity(), alert);
					opponentListView.setAdapter(mDataAdapter);
				} else if (requestType.name() == "GET_ALL_OPPONENTS") {
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<Friend>>() {
					}.getType();
					ArrayList<Friend> result = gson.fromJson(obj.toString(),
							collectionType);
					if (result != null) {
						// Only a screen opened with arguments and with no "oppalert" list alerts
						// every opponent. For friends with user ids 7 and 12, alertOptList becomes
						// ["7", "12"].
						if (b != null && alertOptList == null) {
							alertOptList = new ArrayList<String>();
							for (Friend frd : result) {
								alertOptList.add(String.valueOf(frd.getUserid()));
							}
						}
						// The alerts are fetched only after a non-null opponents reply, which
						// chains the two requests.
						getAlert();
					}
				}
				else if (requestType.name() == "GET_AD_TYPE") {
					// Quotes are stripped and the text is lowercased, so a reply of "\"Display\""
					// becomes "display" and opens the display ad screen. Any other text opens the
					// Vungle ad screen.
					String adType = obj.toString().replace("\"", "")
							.toLowerCase();
					if(adType.contains("display"))
						((FAF_MainActivity) getActivity()).loadAdScreen();
					else
						((FAF_MainActivity) getActivity()).loadVungleAdScreen();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The user is told, unless the screen has already been left.
				if (isAdded())
					Toast.makeText(getActivity(), R.string.reply_not_read, Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onFailureResponse(String msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Pops the back stack at once, leaving this screen.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		case R.id.ll_add_exercise:
			clickListener.onAddExerciseButtonClickListener(v);
			break;
		case R.id.img_addexercise:
			clickListener.onAddExerciseButtonClickListener(v);
			break;
		case R.id.send_to_everyone:
			// Same behaviour as onCheckedChanged: unchecking the box sends the user to pick
			// alerts.
			boolean isCheckedSend = ((CheckBox) v).isChecked();
			if (!isCheckedSend) {
				((FAF_MainActivity) getActivity()).loadSendAlertScreen();
			}
			break;

		case R.id.brow_notification:
			((FAF_MainActivity) getActivity()).loadAlerts();
			break;

		case R.id.btn_workout:
			// The save needs at least one gathered exercise; otherwise only a prompt is shown.
			if (tempAddExercise != null && tempAddExercise.size() > 0) {
				saveWorkout();

			} else {
				Toast.makeText(getActivity(),
						getString(R.string.workout_no_exercise_prompt),
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	private boolean isAlertSelected() {
		boolean isSelected = false;
		for (int x = 0; x < opponentListView.getChildCount(); x++) {
			RadioButton rb = (RadioButton) opponentListView.getChildAt(x)
					.findViewById(R.id.rb_opp_selected);
			if (rb.isChecked()) {
				isSelected = true;
				break;
			} else {
				isSelected = false;
			}
		}
		return isSelected;
	}

	/**
	 * Turns each gathered exercise into a WorkoutItem, wraps the items in a WorkItemsList and
	 * posts it. The reply is handled in the SAVE_WORKOUT branch.
	 */
	private void saveWorkout() {
		ArrayList<WorkoutItem> workoutItemList = new ArrayList<WorkoutItem>();
		// Sent as 0 when no row is checked.
		double alertId = 0.0;

		// Use the alert of the checked row in the opponent list, if any
		for (int x = 0; x < opponentListView.getChildCount(); x++) {
			RadioButton rb = (RadioButton) opponentListView.getChildAt(x)
					.findViewById(R.id.rb_opp_selected);
			if (rb.isChecked()) {
				Alert alertObj = (Alert) rb.getTag();
				alertId = Double.parseDouble(alertObj.getAlertid());
			}
		}
		// Every item gets the same alert, the same alertOptList and the date chosen in the picker.
		// The game id is always sent as 0.
		for (WorkoutOptions workout : tempAddExercise) {
			WorkoutItem workoutItem = new WorkoutItem();
			workoutItem.setGameID(0);
			workoutItem.setExerciseName(workout.getExercise());
			workoutItem.setExerciseValue(workout.getPoints());

			workoutItem.setExerciseUnitName(workout.getPointPerUnitName());
			workoutItem.setExercisePerUnit(workout.getPointPerUnit());
			workoutItem.setExerciseNumberDone(workout.getExerciseNumberDone());
			workoutItem.setPoints(workout.getPointsEarned());
			workoutItem.setWorkoutOptionID(workout.getWorkoutOptionID());
			workoutItem.setAlertFriends(alertOptList);
			workoutItem.setAlertID(alertId);
			// Locale.US keeps the digits and separators of this timestamp the same on every
			// device. The time part is the moment cal was created.
			workoutItem.setItemDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(cal.getTime()));
			workoutItemList.add(workoutItem);
		}
		WorkItemsList workoutList = new WorkItemsList();
		workoutList.setWrkoutList(workoutItemList);
		String url = Utility.getUrlToken(getString(R.string.saveWorkoutUrl),
				getActivity());
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, workoutList, Constants.RequestType.SAVE_WORKOUT, this,
				Constants.RequestMethod.POST);
		if (Utility.checkInternetConnection(getActivity())) {
			pendingTypes.add(Constants.RequestType.SAVE_WORKOUT);
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for alerts of the useable kind. Its reply is handled in the GET_ALERT branch.
	 */
	private void getAlert() {
		String url = Utility.getUrlTokenWithParameters(
				getString(R.string.getAlertsUrl), getActivity(),
				"&alertRequestType=" + Constants.GET_ALERTS_USEABLE);
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.GET_ALERT, this,
				Constants.RequestMethod.GET);
		if (Utility.checkInternetConnection(getActivity())) {
			pendingTypes.add(Constants.RequestType.GET_ALERT);
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Started from onCreate. Its reply fills alertOptList when needed and then starts getAlert.
	 */
	private void getOpponents() {
		String url = Utility.getUrlToken(getString(R.string.opponentsUrl),
				getActivity());
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.GET_ALL_OPPONENTS,
				this, Constants.RequestMethod.GET);
		if (Utility.checkInternetConnection(getActivity())) {
			pendingTypes.add(Constants.RequestType.GET_ALL_OPPONENTS);
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		// Runs after onCreateView and the restored view state on every resume, so the box shows
		// isSendToEveryOne: checked on a new screen, else as last handed back through the setter.
		sendtoEveryOne.setChecked(isSendToEveryOne);
		super.onResume();
	}

	/**
	 * Takes effect only when displayListView next runs, which happens in onCreateView.
	 */
	public void setSelectedValue(int selected) {
		this.selected = selected;

	}

	/**
	 * Set before the view is created, this list fills the opponent list at once without waiting
	 * for a reply.
	 */
	public void setAlertList(ArrayList<Alert> arrayList) {
		this.alert = arrayList;

	}
	
	/**
	 * Appends to the shared static list, so the exercise stays even if this fragment instance is
	 * replaced.
	 */
	public void setSaveWorkOut(WorkoutOptions workOutOpts)
	{
		tempAddExercise.add(workOutOpts);
	}
	
	public void setOpponentList(ArrayList<String> oppAlertList)
	{
		// Replaces the friends list, and the opponents reply does not then overwrite it.
		this.alertOptList = oppAlertList; 
	}

}
