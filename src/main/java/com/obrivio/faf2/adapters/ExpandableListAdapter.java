/*
 * Builds the rows of an expandable list of games grouped under header titles, where each header
 * string is the key to its list of Game objects in the child map. Group 0 picks one of three child
 * layouts: one for a game that needs approval, one for a pending game, and one for any other game.
 * Every other group uses the dashboard layout, which shows final scores and the winner. The
 * adapter is its own click listener: the ok button, the cancel button and the "View Game Details"
 * text each carry the game id as their tag. onClick uses that id to send an accept or decline POST
 * through SRMURLConnection, or to ask FAF_MainActivity to open the game detail screen. Each
 * request sets the static DashboardFragment.requestType before it runs.
 */
package com.obrivio.faf2.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.fragments.DashboardFragment;
import com.obrivio.faf2.models.Game;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private OnAcceptCancelClicked clickListener;
    /**
     * Holds the last value computed by getItemViewType.
     */
    int type;
    Fragment mFragment;

    private Context mContext;
    private List<String> _listDataHeader; // header titles
    // child data keyed by header title
    private HashMap<String, List<Game>> _listDataChild;

    /**
     * One loader is created in the constructor and shared by every child row.
     */
    public Choosefr_ImageLoader imageLoader;

    public ExpandableListAdapter(Context context,
                                 List<String> listDataHeader,
                                 HashMap<String, List<Game>> listChildData,
                                 Fragment fragment) {
        this.mContext = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.mFragment = fragment;
        imageLoader = new Choosefr_ImageLoader(mContext);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the header title at the group position and then that title's list in the map. A
        // header with no list would throw here, but getChildrenCount reports 0 for it, so the list
        // never asks for its children.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions only, so children of different groups share ids, which is why
        // hasStableIds returns false.
        return childPosition;
    }

    @SuppressLint("NewApi")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View v = null;
        int type = getItemViewType(childPosition);

        Log.d("type", type + "group position " + groupPosition);

        final Game mChild = (Game) getChild(groupPosition, childPosition);

        LayoutInflater infalInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The approval check runs first, so a game that needs approval and is also "Pending" gets
        // the cancel-option layout.
        if (groupPosition == 0) {
            if (mChild.isNeedApproval()) {
                v = infalInflater.inflate(R.layout.list_row_cancel_option, null);
            } else if (mChild.getStatus().equalsIgnoreCase("Pending")) {
                v = infalInflater.inflate(R.layout.row_item_with_time, null);
            } else {
                v = infalInflater.inflate(R.layout.list_row_dashboard, null);
            }

            // The approval and pending layouts share the creator name, status and image view ids,
            // so one block fills both.
            if (mChild.isNeedApproval() || mChild.getStatus().equalsIgnoreCase("Pending")) {
                TextView playerName = (TextView) v.findViewById(R.id.dash_row_creator_name);
                TextView playerStatus = (TextView) v.findViewById(R.id.tv_creator_lastname_dashrow);
                ImageView playerImage = (ImageView) v.findViewById(R.id.dash_row_creator_image);
                playerName.setText(mChild.getOpponentName());
                playerStatus.setText(mChild.getStatus());

                String creatorURL = mChild.getCreatorImage().replace("\\", "").trim();
                imageLoader.DisplayImage(creatorURL, playerImage);

                // Only the approval layout has the ok and cancel buttons. Their tag is the game
                // id, which onClick reads back.
                if (mChild.isNeedApproval()) {
                    ImageButton ok = (ImageButton) v.findViewById(R.id.ok_btn);
                    ImageButton cancel = (ImageButton) v.findViewById(R.id.cancel_btn);

                    ok.setTag(mChild.getGameID());
                    ok.setOnClickListener(this);

                    cancel.setTag(mChild.getGameID());
                    cancel.setOnClickListener(this);
                }
            } else {
                // Other group-0 games show both images, both scores and the remaining time.
                TextView txt_creator_score = (TextView) v.findViewById(R.id.tv_creatorscore);
                TextView txt_opp_score = (TextView) v.findViewById(R.id.tv_opponent_score);
                TextView time_remaining = (TextView) v.findViewById(R.id.tv_time_remaining);
                TextView game_details = (TextView) v.findViewById(R.id.tv_view_gamedetails);

                ImageView opp_image = (ImageView) v.findViewById(R.id.img_opponent);
                ImageView creator_image = (ImageView) v.findViewById(R.id.img_creator);

                String creatorURL = mChild.getCreatorImage().replace("\\", "").trim();
                String oppURL = mChild.getOpponentImage().replace("\\", "").trim();

                imageLoader.DisplayImage(oppURL, opp_image);
                imageLoader.DisplayImage(creatorURL, creator_image);
                // Unlike the finished-game branch below, the score is not cast to int here, so it
                // prints in its own type's string form.
                txt_opp_score.setText(mChild.getOpponentScore() + "");
                txt_creator_score.setText(mChild.getCreatorScore() + "");

                time_remaining.setText(mChild.getTimeRemaining());
                game_details.setText("View Game Details");
                // The game id tag routes the click to the detail-screen branch of onClick.
                game_details.setTag(mChild.getGameID());
                game_details.setOnClickListener(this);
            }
        } else {
            // Every group after the first uses the dashboard layout, with the time view reused to
            // name the winner.
            v = infalInflater.inflate(R.layout.list_row_dashboard, null);
            ImageView opp_image = (ImageView) v.findViewById(R.id.img_opponent);
            ImageView creator_image = (ImageView) v.findViewById(R.id.img_creator);
            String creatorURL = mChild.getCreatorImage().replace("\\", "").trim();
            String oppURL = mChild.getOpponentImage().replace("\\", "").trim();

            imageLoader.DisplayImage(oppURL, opp_image);
            imageLoader.DisplayImage(creatorURL, creator_image);
            TextView txt_creator_score = (TextView) v.findViewById(R.id.tv_creatorscore);
            TextView txt_opp_score = (TextView) v.findViewById(R.id.tv_opponent_score);
            TextView time_remaining = (TextView) v.findViewById(R.id.tv_time_remaining);
            TextView game_details = (TextView) v.findViewById(R.id.tv_view_gamedetails);

            // The int cast truncates, so a score of 7.9 is shown as "7".
            txt_opp_score.setText((int) mChild.getOpponentScore() + "");
            txt_creator_score.setText((int) mChild.getCreatorScore() + "");

            // A "Loss" status, in any case, colours the opponent's score red and names the
            // opponent as winner. Any other status names the creator.
            if (mChild.getStatus().equalsIgnoreCase("Loss")) {
                txt_opp_score.setTextColor(Color.RED);
                time_remaining.setText(mChild.getOpponentName() + " " + "wins" + " !");
            } else {
                time_remaining.setText(mChild.getCreatorName() + " " + "wins" + " !");
            }

            game_details.setText("View Game Details");
            game_details.setTag(mChild.getGameID());
            game_details.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A header with no list in the map counts as an empty group.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)) != null ?
                this._listDataChild.get(this._listDataHeader.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Inflates group_row only when no view is passed in for reuse. Otherwise it just rebinds
        // the bold header text.
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.group_row, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.header);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay with an item when the data changes.
        return false;
    }

    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 1;
    private static final int TYPE_ITEM3 = 2;

    /**
     * Maps position 0 to 0 and 1 to 1; 2 and every larger position map to 2. The result is stored
     * in the type field.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            type = TYPE_ITEM1;
        } else if (position == 1) {
            type = TYPE_ITEM2;
        } else {
            type = TYPE_ITEM3;
        }
        return type;
    }

    public int getViewTypeCount() {
        // Three matches the range 0 to 2 that getItemViewType returns.
        return 3;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The button id chooses the action. The tag set in getChildView is unboxed as a Double, so
        // the game id must be stored in that boxed form.
        if (v.getId() == R.id.ok_btn) {
            double gameId = (Double) v.getTag();
            acceptGame(gameId);
        } else if (v.getId() == R.id.cancel_btn) {
            double gameId = (Double) v.getTag();
            declineGame(gameId);
        } else {
            // The id is passed on as a whole number, so id 42 is "42". mContext must be a
            // FAF_MainActivity for this cast.
            double gameId = (Double) v.getTag();
            ((FAF_MainActivity) mContext).loadGameDetailScreen(String.valueOf((long) gameId));
        }
    }

    private void declineGame(double gameId) {
        // Sets the shared static request type, then builds and runs a decline POST.
        DashboardFragment.requestType = Constants.RequestType.DECLINE_GAME;
        Activity activity = (Activity) mContext;
        FragmentManager fragmentManager = null;
        // If the context is not a FragmentActivity, the error is logged and the manager stays
        // null.
        try {
            fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        } catch (ClassCastException e) {
            Log.e("TAG", "Can't get fragment manager");
        }
        // Application id and token come from the application object. gameId is appended as a
        // double, so id 42 is sent as "42.0".
        String url = "https://game-service.example:443/REST/Service.svc/REST/game/decline/json/?api="
                + ((FAF_MainActivity) mContext).getFafApplication().getString(Constants.appId) + "&token="
                + ((FAF_MainActivity) mContext).getFafApplication().getString(Constants.token)
                + "&gameID=" + gameId;
        // The request targets the fragment currently shown in fragmentContainer and uses the POST
        // method.
        SRMURLConnection urlConnection = new SRMURLConnection(activity, url,
                null, Constants.RequestType.DECLINE_GAME, fragmentManager
                .findFragmentById(R.id.fragmentContainer),
                Constants.RequestMethod.POST
        );
        urlConnection.execute();
    }

    private void acceptGame(double gameid) {
        // Same steps as declineGame, but with the accept request type and the accept path.
        DashboardFragment.requestType = Constants.RequestType.ACCEPT_GAME;
        Activity activity = (Activity) mContext;
        FragmentManager fragmentManager = null;
        try {
            fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        } catch (ClassCastException e) {
            Log.e("TAG", "Can't get fragment manager");
        }
        String url = "https://game-service.example:443/REST/Service.svc/REST/game/accept/json/?api=" +
                ((FAF_MainActivity) mContext).getFafApplication().getString(Constants.appId)
                + "&token=" + ((FAF_MainActivity) mContext).getFafApplication().getString(Constants.token)
                + "&gameID=" + gameid;
        SRMURLConnection urlConnection = new SRMURLConnection(activity, url,
                null, Constants.RequestType.ACCEPT_GAME, fragmentManager
                .findFragmentById(R.id.fragmentContainer),
                Constants.RequestMethod.POST
        );
        urlConnection.execute();
    }

    /**
     * Callback contract for dashboard button clicks. The adapter declares a field of this type.
     */
    public interface OnAcceptCancelClicked {

        void onDashboardButtonClickListener(View v);
    }
}
