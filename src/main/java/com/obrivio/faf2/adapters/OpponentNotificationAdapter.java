/*
 * Lists Alert entries, each with its text, its price prefixed with a dollar sign, and a radio
 * button. Only one row can be selected at a time; the selected field holds that row's position.
 * Tapping a radio button stores its row position and calls notifyDataSetChanged, so the visible
 * rows rebind and only the matching row stays checked. setSelected presets the choice and
 * setAlertList swaps the list. Both take effect at the next bind.
 */
package com.obrivio.faf2.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.models.Alert;

import java.util.ArrayList;

/*
* Binds the alert list details to a list view
* */
public class OpponentNotificationAdapter extends BaseAdapter {
    /**
     * -1 means nothing is selected; since positions start at 0, no row matches it.
     */
    private int selected = -1;
    private ArrayList<Alert> alertList;
    Context context;

    public ArrayList<Alert> getAlertList() {
        return alertList;
    }

    public void setAlertList(ArrayList<Alert> alertList) {
        this.alertList = alertList;
    }

    public OpponentNotificationAdapter(Context context,
                                       ArrayList<Alert> alertList) {
        this.context = context;
        this.alertList = alertList;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Affects only rows bound after the call.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.enterworkout_notification_layout, null);
            holder = new ViewHolder();
            holder.alertText = (TextView) convertView
                    .findViewById(R.id.workouts);
            holder.alertPrice = (TextView) convertView.findViewById(R.id.unit);

            holder.radioAlertChecked = (RadioButton) convertView
                    .findViewById(R.id.rb_opp_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are filled from the list, which getCount treats as empty when null.
        Alert alert = alertList.get(position);

        // A null entry leaves the recycled row's text, price and radio state as they were.
        if (alert != null) {
            if (alert.getAlerttext() != null) {
                holder.alertText.setText(alert.getAlerttext());
            } else {

                holder.alertText.setText("");

            }
            if (alert.getPrice() != null) {
                // For example, a price of 5 shows as "$5".
                holder.alertPrice.setText("$" + alert.getPrice());
            } else {
                holder.alertPrice.setText("");
            }
            // The listener is replaced on each bind, so the captured position always matches the
            // row being shown.
            holder.radioAlertChecked
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            selected = position;
                            notifyDataSetChanged();
                        }
                    });
            // The radio button carries its Alert as a tag, so code holding the button can reach
            // the entry.
            holder.radioAlertChecked.setTag(alert);
            // Rebinding unchecks every row except the one at the selected position.
            holder.radioAlertChecked.setChecked(position == selected);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return alertList != null ? alertList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return alertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        RadioButton radioAlertChecked;
        TextView alertText;
        TextView alertPrice;
    }
}
