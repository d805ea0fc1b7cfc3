/*
 * Lets the user pick an exercise from a server-supplied list, enter the units done, see the points
 * earned, and pass a filled WorkoutOptions to the host activity. onCreateView wires the views and
 * requests the list. onSuccessResponse fills the spinner. The spinner listener records the
 * selected index in pos, and the text watcher uses it to recompute points. onClick builds the
 * workout from the selected option, the typed units and the displayed points, and hands it with
 * this fragment to the activity.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.WorkoutOptions;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.DecimalDigitsInputFilter;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *Add Exercise.
 */

public class AddExerciseFragment extends  TrackedFragment implements SRMHttpConnection,View.OnClickListener{
	
	View view;
	Button cancel,enterExercise;
	private OnSaveWorkoutClicked clickListener;
	/**
	 * Null until the list arrives; its order matches the spinner positions, so a position indexes
	 * it directly.
	 */
	ArrayList<WorkoutOptions> workOutOptions;
	/**
	 * Index of the selected spinner item, updated by onItemSelected and read by the text watcher.
	 */
	int pos;
	private Spinner spinnerExercise;
	TextView unitName,workoutPoints;
	EditText edtWorkoutsUnits;

	/**
	 * Interface.
	 */
	public interface OnSaveWorkoutClicked{
		public void onSaveWorkoutClickListener(View v,WorkoutOptions savedWorkouts,Fragment fragment);
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host activity does not implement
		// OnSaveWorkoutClicked.
		clickListener = (OnSaveWorkoutClicked) activity;
		super.onAttach(activity);
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.add_exercise, container, false);

		spinnerExercise = (Spinner) view.findViewById(R.id.exercise_spinner);
		unitName =(TextView)view.findViewById(R.id.unit_name);
		workoutPoints =(TextView)view.findViewById(R.id.points_textview);
		edtWorkoutsUnits = (EditText) view.findViewById(R.id.edtext_units);
		edtWorkoutsUnits.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(3, 2)});
		enterExercise = (Button) view.findViewById(R.id.enterexercise_btn);
		enterExercise.setOnClickListener(this);
		cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(this);
		
		// Each touch clears the units. Returning false lets the field still take focus and place
		// the cursor normally.
		edtWorkoutsUnits.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edtWorkoutsUnits.setText("");
				edtWorkoutsUnits.setFocusable(true);
				return false;
			}
		});
		
		edtWorkoutsUnits.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				// Points are cleared before every change, so they stay blank when the new text is
				// empty or the list is not loaded yet.
				workoutPoints.setText("");
			}

			public void afterTextChanged(Editable et) {

				String s = edtWorkoutsUnits.getText().toString().trim();
				Double earnedPoints;
				
				// Points need the exercise list, which the spinner has only once it has been read.
				if (!s.isEmpty() && spinnerExercise.getAdapter() != null) {
					
					int dotIndex=s.indexOf(".");
					if(dotIndex== 0){
						
						// a leading decimal point needs a "0" in front to be parsed
						String tempSt = "0"+s;
						 // Points equal units divided by units-per-point, times the option's
						 // points. For example, 20 units with pointPerUnit 10 and points 5 give 20
						 // / 10 * 5 = 10.00.
						 earnedPoints = (Double.parseDouble(tempSt)/workOutOptions.get(pos).getPointPerUnit())*workOutOptions.get(pos).getPoints();
						 // Locale.US keeps '.' as the separator, so onClick can parse this text
						 // back with Double.parseDouble.
						 workoutPoints.setText(String.format(Locale.US, "%.2f", earnedPoints));
					}
					else{
						 earnedPoints = (Double.parseDouble(edtWorkoutsUnits.getText()
									.toString())/workOutOptions.get(pos).getPointPerUnit())*workOutOptions.get(pos).getPoints();
						 workoutPoints.setText(String.format(Locale.US, "%.2f", earnedPoints));
					}
					
				}
			}
		});
		
		spinnerExercise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {
				
				// Clearing the units also clears the points through the watcher, so a value worked
				// out for the previous exercise is not kept.
				pos = position;
				unitName.setText(workOutOptions.get(position).getPointPerUnitName());
				edtWorkoutsUnits.setText("");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		
		//Get Game Workouts Call
		getGameWorkouts();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	/**
	 * Get Game Workouts Call.
	 */
	private void getGameWorkouts() {

		String url = getString(R.string.getGameWorkoutsUrl);
		// The request asks for workouts with gameID set to 0.
		url = Utility.getUrlTokenWithParameters(url, getActivity(), "&gameID=" + 0);
		SRMURLConnection myCon = new SRMURLConnection(getActivity(), url,
				null, Constants.RequestType.ALL_GAME_WORKOUTS, this,
				Constants.RequestMethod.GET);

		// Offline, the spinner never gets an adapter, so onClick answers with the
		// exercises_not_loaded message.
		if (Utility.checkInternetConnection(getActivity())) {
			myCon.execute();
		} else {
			Toast.makeText(getActivity(),
					getActivity().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccessResponse(Object result) {
		try {
			if (result != null) {
				Gson gson = new Gson();

				Type collectionType = new TypeToken<ArrayList<WorkoutOptions>>() {
				}.getType();

				// Gson turns the JSON array into the option list. An empty list makes get(0) below
				// throw, and the catch then leaves the spinner without an adapter and says so.
				workOutOptions = gson.fromJson(result.toString(), collectionType);
				List<String> list = new ArrayList<String>();

				// Names are added in list order, keeping spinner positions aligned with
				// workOutOptions indexes.
				for (int i = 0; i < workOutOptions.size(); i++) {
					list.add(workOutOptions.get(i).getExercise());
				}
				// The unit label starts from the first option, matching the spinner's default
				// selection. Setting the adapter below is what enables point calculation and
				// saving.
				unitName.setText(workOutOptions.get(0).getPointPerUnitName());
			    // Creating adapter for spinner
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						getActivity(), R.layout.spinner_item, list);

				// Drop down layout style
				dataAdapter
						.setDropDownViewResource(R.layout.add_exercise_spinner_row);

				// attaching data adapter to spinner
				spinnerExercise.setAdapter(dataAdapter);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// The user is told, unless the screen has already been left.
			if (isAdded())
				Toast.makeText(getActivity(), R.string.exercises_not_loaded, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A failure leaves the spinner without an adapter, which onClick reports to the user.
	 */
	@Override
	public void onFailureResponse(String error) {

	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden for both buttons before anything else happens.
		Utility.hideSoftKeyboard(getActivity());
		
		if(v.getId() == R.id.cancel_btn)
		{
			// The immediate pop removes this fragment from the back stack synchronously.
			getFragmentManager().popBackStackImmediate();
		}
		else if (spinnerExercise.getAdapter() == null) {
			// Without the exercise list (offline, not answered yet, or unreadable) nothing is added.
			Toast.makeText(getActivity(), R.string.exercises_not_loaded, Toast.LENGTH_SHORT).show();
		}
		else{
			// Units that are empty or only spaces are rejected with a toast.
			if(edtWorkoutsUnits.getText().toString().trim().length()>0){
			WorkoutOptions newWorkout = new WorkoutOptions();
			// Points, units-per-point and the option ID come from the option at the spinner's
			// current position.
			newWorkout.setPoints(workOutOptions.get(spinnerExercise.getSelectedItemPosition()).getPoints());
			// Points earned are read back from the displayed two-decimal text, written with a '.' as
			// the units are so it parses in any locale. The saved value is therefore rounded, for
			// example 6.666 is saved as 6.67.
			newWorkout.setPointsEarned(Double.parseDouble(workoutPoints.getText().toString()));
			newWorkout.setExercise(spinnerExercise.getItemAtPosition(spinnerExercise.getSelectedItemPosition()).toString());
			newWorkout.setPointPerUnitName(unitName.getText().toString());
			newWorkout.setPointPerUnit(workOutOptions.get(spinnerExercise.getSelectedItemPosition()).getPointPerUnit());
			// Units are parsed from the trimmed text; the input may start with a decimal point,
			// and Double.parseDouble accepts that too.
			newWorkout.setExerciseNumberDone(Double.parseDouble(edtWorkoutsUnits.getText().toString().trim()));
			newWorkout.setWorkoutOptionID(workOutOptions.get(spinnerExercise.getSelectedItemPosition()).getWorkoutOptionID());
			// The activity receives this fragment as well, so it can decide how to save the
			// workout and dismiss the screen.
			clickListener.onSaveWorkoutClickListener(v,newWorkout,this);
			}else{
				Toast.makeText(getActivity(), "Please enter units", Toast.LENGTH_SHORT).show();
			}
		}
		 
		
	}

}
