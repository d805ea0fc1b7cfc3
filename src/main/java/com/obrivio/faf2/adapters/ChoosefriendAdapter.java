package com.obrivio.faf2.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Friend;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists friends with first and last name, city, state and picture.
 */
public class ChoosefriendAdapter extends BaseAdapter implements SRMHttpConnection {
	
	private Context mContext; 
	private ArrayList<Friend> mItems;
	
	/**
	 * Each adapter keeps its own inflater, so none outlives the activity it was built for.
	 */
	private LayoutInflater inflater = null ;
	
	public Choosefr_ImageLoader imageLoader;
	
	public ChoosefriendAdapter(Context context, ArrayList<Friend> results) 
	{
		mContext = context;
		
		mItems = results;
		
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = new Choosefr_ImageLoader(mContext);
		
	}
	
	@Override
	public int getCount() 
	{
		return (mItems != null) ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		ViewHolder holder;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_row, null);
			
			holder = new ViewHolder();
			
			holder.txt_fname=(TextView) convertView.findViewById(R.id.tv_fname);
			holder.txt_lname=(TextView) convertView.findViewById(R.id.tv_lname);
			holder.friend_City=(TextView) convertView.findViewById(R.id.tv_fcity);
			holder.friend_State=(TextView) convertView.findViewById(R.id.tv_fstate);
			holder.friend_image=(ImageView) convertView.findViewById(R.id.im_fimage);
			holder.next_arrow=(ImageView)convertView.findViewById(R.id.im_arrow);
			
		} 
		else
			holder = (ViewHolder) convertView.getTag();
		
		if(mItems != null)
		{
			Friend friend = mItems.get(position);
			
			String name = friend.getName();
			String city = friend.getCity();
			String state = friend.getState();
			
			String fName="";
			String lName="";
			if(name!=null){
			// Splits at the first space: "Ann Marie Lee" gives "Ann" and "Marie Lee". A name
			// with no space becomes the first name with an empty last name.
			String arr[]=name.split(" ");
			if(arr.length>1)
			{
				fName=arr[0];
				lName=name.substring(arr[0].length()+1);
			}
			else
			{
				fName=name;
				lName="";
			}
			}
			
			Log.i("getfriends", "friend name---->"+name);
			Log.i("getfriends", "friend city---->"+city);
			Log.i("getfriends", "friend city---->"+state);
	
			// A null name clears both texts, so a recycled row drops the names it showed before.
			if(fName != null)			
				holder.txt_fname.setText(fName);
			
			if(fName != null)			
				holder.txt_lname.setText(lName);
			
			// Both parts non-empty gives "Springfield," and "IL". If either is empty, the city is
			// followed by a space instead. With no city, the city field is blanked. With no state,
			// the state field is blanked, and with neither both are.
			if(city!=null && state!=null){
				if(city.length()>0 && state.length()>0){
				
					holder.friend_City.setText(city+",");
					holder.friend_State.setText(state);
				}
				else{
					holder.friend_City.setText(city+" ");
					holder.friend_State.setText(state);
				}
			}
			
			else if(city==null && state!=null){
				holder.friend_City.setText(" ");
				holder.friend_State.setText(state);
			}
			
			else if(city!=null && state==null){
				holder.friend_City.setText(city);
				holder.friend_State.setText("");
			}
			
			else{
				holder.friend_City.setText("");
				holder.friend_State.setText("");
			}
			
			// Runs once per bound row, before that row's image load.
			imageLoader.clearCache();
			imageLoader.DisplayImage(friend.getImage(), holder.friend_image);
				
		}
	
		
		convertView.setTag(holder);
		return convertView;
	}
	

	@Override
	public void onSuccessResponse(Object obj) {
		
		 
		Log.i("getfriends", "adapter entry---->inside adapter success");
		if(obj != null)
		{
			 try
			 {
			
		         Gson gson = new Gson();
		
		         Type collectionType = new TypeToken<ArrayList<Friend>>()
		         {}.getType();
		         ArrayList<Friend> friends =  gson.fromJson(obj.toString(), collectionType );
		         
		         
		            Friend fr = new Friend();
		            fr.setName(friends.get(0).toString());
		            fr.setCity(friends.get(1).toString());
		            fr.setState(friends.get(2).toString());
		            fr.setImage(friends.get(3).toString());
		            
		        Log.i("getfriends", "adapter entry---->inside adapter success");
		        Log.d("Friends", String.valueOf(friends.size())+friends.get(0).getName());
			 }
			 catch(Exception e)
			   {
			        
			   }
		}
		
	}
	
	@Override
	public void onFailureResponse(String message) {
		
	}
	
	public void setList(ArrayList<Friend> mFriends) 
	{
		// Does not call notifyDataSetChanged itself.
		mItems = mFriends;
	}

	class ViewHolder
	{
		TextView txt_fname;
		TextView txt_lname;
		ImageView friend_image;
		TextView friend_City;
		TextView friend_State; 
		ImageView next_arrow;
	}

	
	

}
