/*
 * Shows one row per WorkoutOptions entry: the exercise name, points per unit with its unit name,
 * the points, and an optional example. Rows are recycled through a ViewHolder kept in the view
 * tag, so the views are looked up only when a row is first inflated.
 */
package com.obrivio.faf2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.models.WorkoutOptions;

import java.util.ArrayList;

public class ScoringAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<WorkoutOptions> mItems;


	public ScoringAdapter(Context context,
			ArrayList<WorkoutOptions> items) {
		mContext = context;
		mItems = items;

	}
	

	@Override
	public int getCount() {
	
		// The list must not be null.
		return mItems.size();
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
	public View getView( int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;
		
		// A recycled convertView already carries the holder tagged at the end of an earlier call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.scrolling_system_items,
					null);
			holder.exercise = (TextView) convertView
					.findViewById(R.id.exercise_name);
			holder.pointPerUnit = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.points=(TextView) convertView
					.findViewById(R.id.points_tv);
			holder.example=(TextView) convertView
					.findViewById(R.id.tv_example);
			holder.example_heading=(TextView) convertView
					.findViewById(R.id.example);
			holder.exampleLayout=(LinearLayout)convertView.findViewById(R.id.ll_example);
			holder.units=(TextView)convertView.findViewById(R.id.tv_units);
			holder.point_unit=(TextView)convertView.findViewById(R.id.pt_tv);
			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkoutOptions item =mItems.get(position);
		holder.exercise.setText(item.getExercise());
		// Appending an empty string turns the value into text; TextView.setText given a bare int
		// would read it as a string resource id.
		holder.pointPerUnit.setText(item.getPointPerUnit()+"");
		holder.units.setText(item.getPointPerUnitName());
		 holder.points.setText(item.getPoints()+"");
		 holder.point_unit.setText(mContext.getResources().getString(R.string.scoring_points));
		 // The example block shows only for non-null text that is not blank after trimming. Null
		 // or "  " both clear the texts and hide ll_example with GONE, which also removes the
		 // space it took.
		 if(item.getExample()!=null){
		 if(item.getExample().trim().length()>0){
			 holder.example.setText(item.getExample());
		holder.example_heading.setText(mContext.getResources().getString(R.string.scoring_example));
		 holder.exampleLayout.setVisibility(View.VISIBLE);
		 }else{
			 holder.example.setText("");
				holder.example_heading.setText("");
				 holder.exampleLayout.setVisibility(View.GONE); 
		 }
		 }else{
			 holder.example.setText("");
				holder.example_heading.setText("");
				 holder.exampleLayout.setVisibility(View.GONE); 
		 }
		
		// Tagging after binding is what lets the else branch above get the holder back on reuse.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches the row's lookups; pointPerUnit points at the tv_time view and point_unit holds the
	 * fixed points label.
	 */
	class ViewHolder {
		TextView exercise;
		TextView pointPerUnit;
		TextView units;
		TextView point_unit;
		TextView example_heading;
		TextView points;
		TextView example;
		LinearLayout exampleLayout;

	}

}
