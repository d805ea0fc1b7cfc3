/*
 * Shows the workout entries of a game in a list, one row per GameDetailWorkOut, with its points,
 * the amount done with unit and name, and a date. The constructor flag picks the right-side row
 * layout for newly inflated rows. Rows are recycled through a ViewHolder stored as the view's tag.
 * setItems only swaps the list reference.
 */
package com.obrivio.faf2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.models.GameDetailWorkOut;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GameDetailWorkOut> mItems;
    /**
     * When true, new rows use the right-side layout.
     */
    boolean side_right;

    public GameListAdapter(Context context, ArrayList<GameDetailWorkOut> workouts, boolean side_right) {
        mContext = context;
        mItems = workouts;
        this.side_right = side_right;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public GameDetailWorkOut getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        final GameDetailWorkOut workout = getItem(position);

        if (view == null) {
            holder = new ViewHolder();
            // With side_right set, the right layout replaces the one just inflated, and only that
            // view is kept.
            view = inflater.inflate(R.layout.game_details_row, null);
            if (side_right) {
                view = inflater.inflate(R.layout.game_details_row_right, null);
            }

            // The workout text lives in the sit_ups_count view and is made bold once, when the row
            // is created.
            holder.score = (TextView) view.findViewById(R.id.score);
            holder.workout = (TextView) view.findViewById(R.id.sit_ups_count);
            holder.workout.setTypeface(null, Typeface.BOLD);
            holder.date = (TextView) view.findViewById(R.id.date);
        } else {
            // A recycled view carries the holder set as its tag at the end of the previous bind.
            holder = (ViewHolder) view.getTag();
        }

        // Points arrive as text and are shown with two decimals, so "12.5" becomes "12.50".
        // Non-numeric text throws NumberFormatException, and the decimal mark follows the default
        // locale.
        holder.score.setText(String.format("%.2f", Double.parseDouble(workout.getPoints())));

        if (workout.getItemDate() != null) {
            // Shows the part before 'T' with '-' turned into '/', so yyyy-MM-dd becomes
            // yyyy/MM/dd. Without a 'T' the date text is cleared.
            String arr[] = workout.getItemDate().split("T");
            if (arr.length > 1) {
                holder.date.setText(arr[0].replace("-", "/"));
            } else {
                holder.date.setText("");
            }
        } else {
            holder.date.setText("");
        }
        // For example, numberDone "20", unit "reps" and name "Sit Ups" display as "20.00 reps Sit
        // Ups".
        holder.workout.setText(String.format("%.2f", Double.parseDouble(workout.getNumberDone())) + " " + workout.getValueUnit() + " " + workout.getName());
        // The tag is set on every bind, for new and recycled views alike.
        view.setTag(holder);

        return view;
    }

    public void setItems(ArrayList<GameDetailWorkOut> items) {
        this.mItems = items;
    }

    class ViewHolder {
        TextView score;
        TextView workout;
        TextView date;
    }

}
