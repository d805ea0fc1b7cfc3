/*
 * Backs a list of pending games with two row layouts, chosen by whether the user created the game.
 * For games the user did not create, a row shows the creator's photo and name, split into first
 * and last parts, plus accept and cancel buttons. For games the user created, it shows the
 * opponent instead. The adapter listens to both buttons itself, reads the game id stored on the
 * tapped view, and posts an accept or decline request through SRMURLConnection along with the
 * fragment in the container. The context passed in must be a FragmentActivity.
 */
package com.obrivio.faf2.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivio.faf2.R;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.fragments.DashboardFragment;
import com.obrivio.faf2.models.Game;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.util.List;

public class PendingAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	private List<Game> mItems;
	private LayoutInflater layoutInflater;
	public Choosefr_ImageLoader imageLoader;
	
	public PendingAdapter(Context context,List<Game> listData){
		 
		mContext = context;
		mItems=listData;
		layoutInflater =  LayoutInflater.from(context);
		imageLoader=new Choosefr_ImageLoader(mContext);
	}
	
	@Override
	   public int getItemViewType(int position) {
	      // Type 1 means the user created the game and type 0 means someone else did; getView
	      // picks both the layout and the bound fields from this value.
	      return (mItems.get(position).isUserIsCreator()) ? 1 : 0;
	   }

	   @Override
	   public int getViewTypeCount() {
	      // Must equal the number of distinct values getItemViewType returns, so the list only
	      // hands back a recycled row of the same type and its layout matches.
	      return 2;
	   }
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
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
		View v = convertView;		
		int type = getItemViewType(position);
		// Views are inflated only when nothing is recycled, but the holder below is rebuilt and
		// its views looked up on every call, whether the row is new or recycled.
		if (v == null) {

			if(type==0){
				v = layoutInflater.inflate(R.layout.list_row_cancel_option, null);
			}else{
	    		v=layoutInflater.inflate(R.layout.row_item_with_time, null);
			}
			
		}
		ViewHolder holder = new ViewHolder();
		
	
		Game game=mItems.get(position);
		
		
		
		if(type==0){
			holder.oppImage=(ImageView)v.findViewById(R.id.dash_row_opp_image);
			holder.name=(TextView)v.findViewById(R.id.dash_row_opp_name);
			holder.lastname=(TextView)v.findViewById(R.id.tv_opp_lastname);
			holder.accept=(ImageView)v.findViewById(R.id.ok_btn);
			holder.cancel=(ImageView)v.findViewById(R.id.cancel_btn);
		}else{
			holder.creatorImage=(ImageView)v.findViewById(R.id.dash_row_creator_image);
			holder.name=(TextView)v.findViewById(R.id.dash_row_creator_name);			
			holder.lastname=(TextView)v.findViewById(R.id.tv_creator_lastname_dashrow);
		}
		
		
		
		v.setTag(holder);
		
		
		if(game!=null){
			if(type==0){
				imageLoader.clearCache();
				// Type 0 rows belong to games the user did not create, so the photo and name shown
				// are the creator's.
				imageLoader.DisplayImage(game.getCreatorImage(), holder.oppImage);
				if(game.getCreatorName()!=null){
					// Splits at the first space, so "Ann Lee Smith" becomes "Ann" and "Lee Smith".
					// A name without a space fills the first field and clears the second.
					String[] name =game.getCreatorName().split(" ");
					if(name.length>1){
						if(name!=null)
						{
							holder.name.setText(name[0]);
							holder.lastname.setText(game.getCreatorName().substring(name[0].length() + 1));
						}
					}else
					{
						holder.name.setText(game.getCreatorName());
						holder.lastname.setText("");
					}
				}
				// the game id is stored as a Double so onClick can read it back
				holder.accept.setTag(Double.valueOf(game.getGameID()));
				holder.cancel.setTag(Double.valueOf(game.getGameID()));
				
				  // Every type 0 row registers this adapter as listener, and onClick tells the two
				  // buttons apart by view id.
				  holder.accept.setOnClickListener(this);
				  holder.cancel.setOnClickListener(this);
			}else{
				imageLoader.clearCache();
				imageLoader.DisplayImage(game.getOpponentImage(), holder.creatorImage);
				if(game.getOpponentName()!=null){
					String[] name =game.getOpponentName().split(" ");
					if(name!=null){
						if(name.length>1){
							holder.name.setText(name[0]);
							holder.lastname.setText(game.getOpponentName().substring(name[0].length() + 1));
						}
						else{
							holder.name.setText(game.getOpponentName());
							holder.lastname.setText("");
						}
						
					}
				}
			}
			

			 }
		return v;
	}
	
	/**
	 * Only the fields for the current row type are filled: oppImage, accept and cancel for type 0,
	 * and creatorImage for type 1.
	 */
	class ViewHolder {
		ImageView oppImage,creatorImage;
		TextView name,lastname;
		ImageView accept,cancel;
		
	}

	@Override
	public void onClick(View v) {
		 // Relies on getView having tagged both buttons with the game id as a Double; the unboxed
		 // value goes into the request URL.
		 double gameId = (Double)v.getTag();
		 switch(v.getId())
		 {
		 case R.id.ok_btn:
			 
			 acceptGame(gameId);
		 
			 break;

		 case R.id.cancel_btn:
			
			
			 declineGame(gameId);
			 
			 break;
		 }	
		
	}
	private void declineGame(double gameid)
	{
		// Set before the request starts, so code reading the shared DashboardFragment.requestType
		// sees DECLINE_GAME; acceptGame does the same with ACCEPT_GAME.
		DashboardFragment.requestType=Constants.RequestType.DECLINE_GAME;
		// The context must be an Activity, and this cast sits outside the try, so a plain Context
		// throws here.
		Activity currentActivity = (Activity) mContext;
		FragmentManager fragmentManager = null;

		try {
			fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		} catch (ClassCastException cce) {
			Log.e("TAG", "Can't get fragment manager");
		}
		// The double is appended as text, so a game id of 42 goes out as &gameID=42.0.
		String url = Utility.getUrlTokenWithParameters(mContext.getString(R.string.declineGameUrl),
				mContext,"&gameID="+gameid);

		
		SRMURLConnection urlConnection = new SRMURLConnection(
				currentActivity, url, null, Constants.RequestType.DECLINE_GAME,
				fragmentManager.findFragmentById(R.id.fragmentContainer),
				Constants.RequestMethod.POST);
		boolean isConnected = Utility
				.checkInternetConnection(mContext);
		// When offline, the connection built above is never executed and a short toast reports the
		// missing network.
		if (isConnected) {
			urlConnection.execute();
		} else {
			Toast.makeText(
					mContext,
					mContext.getResources()
							.getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
		
		
	}

	private void acceptGame(double gameid)
	{
		DashboardFragment.requestType=Constants.RequestType.ACCEPT_GAME;
		Activity currentActivity = (Activity) mContext;
		FragmentManager fragmentManager = null;

		try {
			fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		} catch (ClassCastException cce) {
			Log.e("TAG", "Can't get fragment manager");
		}
		String url = Utility.getUrlTokenWithParameters(mContext.getString(R.string.acceptGameUrl),
				mContext,"&gameID="+gameid);

		
		SRMURLConnection urlConnection = new SRMURLConnection(
				currentActivity, url, null, Constants.RequestType.ACCEPT_GAME,
				fragmentManager.findFragmentById(R.id.fragmentContainer),
				Constants.RequestMethod.POST);
		
		urlConnection.execute();
		
		
	}


}
