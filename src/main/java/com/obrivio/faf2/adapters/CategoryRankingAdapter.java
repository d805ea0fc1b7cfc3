/*
 * Feeds UserCategoryRank items to a ListView, one row per item showing workout, rank, percentile
 * and unit. Rows are recycled through a ViewHolder stored as the view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.obrivio.faf2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.models.UserCategoryRank;

import java.util.ArrayList;

/**
 * One row per workout category: workout, rank, percentile and unit.
 */
public class CategoryRankingAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserCategoryRank> mItems;

	public CategoryRankingAdapter(Context context,
			ArrayList<UserCategoryRank> items) {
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

		// A new row is inflated and its four TextViews cached only when there is no recycled view
		// to reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_row_category_rank,
					parent, false);
			holder.workout = (TextView) convertView
					.findViewById(R.id.tv_cat_workout);
			holder.rank = (TextView) convertView.findViewById(R.id.tv_cat_rank);
			holder.percentile = (TextView) convertView
					.findViewById(R.id.tv_cat_percentile);
			holder.unit = (TextView) convertView.findViewById(R.id.tv_cat_unit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position indexes mItems directly; getCount keeps it within range for a non-null list.
		UserCategoryRank item = mItems.get(position);
		holder.workout.setText(item.getWorkout());
		// Appending "" passes a string. A bare int would be read by setText as a resource id.
		holder.rank.setText(item.getRank() + "");
		holder.percentile.setText(item.getPercentile());
		holder.unit.setText(item.getUnitName());
		return convertView;
	}

	class ViewHolder {
		TextView workout;
		TextView rank;
		TextView percentile;
		TextView unit;
	}

}
