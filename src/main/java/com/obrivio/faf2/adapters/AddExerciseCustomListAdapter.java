/*
 * Turns a list of WorkoutOptions into ListView rows, reusing recycled row views through a
 * ViewHolder kept as each view's tag. Each row shows the exercise, the units done with their unit
 * name, and the points earned.
 */
package com.obrivio.faf2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.models.WorkoutOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The exercises added to the workout being entered: exercise, units done and points earned.
 */
public class AddExerciseCustomListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<WorkoutOptions> mItems;
	/**
	 * "0.##" drops trailing zeros and keeps at most two decimals: 12.0 prints "12" and 12.5 prints
	 * "12.5".
	 */
	private DecimalFormat unitsFormat = new DecimalFormat("0.##");

	public AddExerciseCustomListAdapter(Context context,
			ArrayList<WorkoutOptions> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return (mItems != null) ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		// A row is inflated only when no recycled view is offered. Its three TextViews are looked
		// up once and kept in the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_row_add_exercise,
					parent, false);
			holder.exercise = (TextView) convertView
					.findViewById(R.id.tv_add_exercise_name);
			holder.units = (TextView) convertView
					.findViewById(R.id.tv_add_exercise_units);
			holder.points = (TextView) convertView
					.findViewById(R.id.tv_add_exercise_points);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WorkoutOptions item = mItems.get(position);
		holder.exercise.setText(item.getExercise());
		// For example 12.5 done of "miles" reads "12.5 miles".
		String unitName = item.getPointPerUnitName() != null ? " "
				+ item.getPointPerUnitName() : "";
		holder.units.setText(unitsFormat.format(item.getExerciseNumberDone())
				+ unitName);
		// %.2f always prints two decimals in the default locale, so 7.5 points reads "7.50"
		// followed by the scoring_points text.
		holder.points.setText(String.format("%.2f", item.getPointsEarned())
				+ " " + mContext.getResources().getString(R.string.scoring_points));
		return convertView;
	}

	class ViewHolder {
		TextView exercise;
		TextView units;
		TextView points;
	}

}
