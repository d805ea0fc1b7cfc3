/*
 * Lists friends, each row showing the friend's photo and a name split into the first word and the
 * rest. Rows are recycled through a ViewHolder kept in the view tag, and images load through the
 * Choosefr_ImageLoader created with the adapter.
 */
package com.obrivio.faf2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivio.faf2.R;
import com.obrivio.faf2.models.Friend;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;

import java.util.ArrayList;

public class SendAlertAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Friend> mItems;
	public Choosefr_ImageLoader imageLoader;

	public SendAlertAdapter(Context context,
			ArrayList<Friend> friends) {
		mContext = context;
		mItems = friends;
		imageLoader=new Choosefr_ImageLoader(mContext);

	}
	

	@Override
	public int getCount() {
	
		// A null friend list counts as empty, so the list asks for no rows.
		return mItems != null ? mItems.size() : 0;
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
		
		// Lookups happen only on first inflation; reused rows get the holder back from the tag set
		// below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sens_an_alert_item,
					null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.player_image = (ImageView) convertView
					.findViewById(R.id.user_img);
			holder.lastName= (TextView) convertView
					.findViewById(R.id.user_lastName);
			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	final	Friend friend =mItems.get(position);
	String name=friend.getName();
	// getName() must not be null here. It is split at the first space: "Jo Ann Lee" shows "Jo" and
	// "Ann Lee".
	String[] names =name.split(" ");
	if(names!=null){
	if(names.length>1)
	{
		holder.userName.setText(names[0]);
		holder.lastName.setText(name.substring(names[0].length() + 1));
	}else{
		holder.userName.setText(name);
		holder.lastName.setText("");
	}
		
					
	}
		
		
	imageLoader.clearCache();
	// The image goes to the holder's view, which on a recycled row is the same view that showed an
	// earlier friend.
	imageLoader.DisplayImage(friend.getImage(), holder.player_image);	 
			convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		ImageView player_image;
		TextView userName;
		TextView lastName;
	
		TextView points;

	}

}
