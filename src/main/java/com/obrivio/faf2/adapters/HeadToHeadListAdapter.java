/*
 * Fills one list row per HeadtoHeadmodel with a profile image, the name split into first and last
 * parts, games played, wins, losses and a winning percentage. The inflater and the image loader
 * are both built once in the constructor. Rows are recycled through a ViewHolder kept as the
 * view's tag. A null count is shown as an empty field, so old values do not linger in reused rows.
 */
package com.obrivio.faf2.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.models.HeadtoHeadmodel;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;

import java.util.ArrayList;

/*
* Binds the players' head-to-head details to a list view
* */
public class HeadToHeadListAdapter extends BaseAdapter {

    private Constants.RequestType requestType;
    private Context mContext;
    /**
     * Built once from the constructor's context and used to inflate each new row.
     */
    private LayoutInflater layoutInflater;
    private ArrayList<HeadtoHeadmodel> headtoheadData;

    // Headtohead Constructor
    public HeadToHeadListAdapter(Context context, ArrayList<HeadtoHeadmodel> headtoheadData) {
        mContext = context;
        this.headtoheadData = headtoheadData;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = new Choosefr_ImageLoader(mContext);
    }

    @Override
    public int getCount() {
        return headtoheadData.size();
    }

    /**
     * Created in the constructor and shared by all rows.
     */
    public Choosefr_ImageLoader imageLoader;


    @Override
    public Object getItem(int position) {
        return headtoheadData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Looks up the child views only when a new row is inflated. Recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listrow_headtohead, null);
            holder = new ViewHolder();
            holder.playerImage = (ImageView) convertView.findViewById(R.id.creator_profilepic);
            holder.gamePlayed = (TextView) convertView.findViewById(R.id.tv_gameplayed_answer);
            holder.gameWin = (TextView) convertView.findViewById(R.id.tv_win);
            holder.gameLoss = (TextView) convertView.findViewById(R.id.tv_loss);
            holder.playerFirstName = (TextView) convertView.findViewById(R.id.tv_cretor_firstname);
            holder.playerLastName = (TextView) convertView.findViewById(R.id.tv_cretor_secondname);
            holder.winningPercentage = (TextView) convertView.findViewById(R.id.tv_gamePercentage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (headtoheadData != null) {
            HeadtoHeadmodel record = headtoheadData.get(position);
            String GamesPlayed = record.getGamesplayed();
            String Loss = record.getLoss();
            String Name = record.getName();
            String Wins = record.getWins();
            String winning_percentage = record.getWinningpercent();

            String fname = null;
            String lname = null;
            if (Name != null) {
                // Splits at the first space, so "First Middle Last" gives first "First" and last
                // "Middle Last". A one-word name leaves the last name empty, and a null name sets
                // both to null.
                String arr[] = Name.split(" ");
                if (arr.length > 1) {
                    fname = arr[0];
                    // Takes everything after the first space instead of joining the split parts,
                    // so "Ann  Lee" (two spaces) gives the last name " Lee".
                    lname = Name.substring(arr[0].length() + 1);
                } else {
                    fname = Name;
                    lname = "";
                }
            }
            holder.playerFirstName.setText(fname);
            holder.playerLastName.setText(lname);

            // A null count clears its view, so a recycled row drops the previous player's value.
            // Wins is always set, even when null.
            if (GamesPlayed != null) {
                holder.gamePlayed.setText(GamesPlayed);
            } else {
                holder.gamePlayed.setText("");
            }
            holder.gameWin.setText(Wins);
            if (Loss != null) {
                holder.gameLoss.setText(Loss);
            } else {
                holder.gameLoss.setText("");
            }

            if (winning_percentage != null) {
                // The percentage text is parsed as a float and formatted with one decimal, so
                // "66.666" shows " (66.7%)" and "5" shows " (5.0%)". Non-numeric text throws
                // NumberFormatException.
                holder.winningPercentage.setText(" (" + String.format("%2.1f", Float.parseFloat(winning_percentage)) + "%)");
            } else {
                holder.winningPercentage.setText("");
            }
            // The loader's cache is cleared on every bind before this record's image is requested.
            imageLoader.clearCache();
            imageLoader.DisplayImage(record.getImagepath(), holder.playerImage);
        }
        // Sets the holder tag again, on new and recycled rows alike.
        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        ImageView playerImage;
        TextView gamePlayed;
        TextView gameWin;
        TextView gameLoss;
        TextView playerFirstName;
        TextView playerLastName;
        TextView winningPercentage;
    }
}
