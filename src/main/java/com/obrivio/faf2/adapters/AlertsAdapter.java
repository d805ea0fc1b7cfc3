/*
 * Shows purchasable alerts in a list, one row per Alert with its text and either a buy button or a
 * check mark. getView picks between the two from the adapter's isFree flag and the alert's owned
 * and price fields. A tap on the buy button stores that row's Alert in the shared static
 * alertPurchased, then asks BillingHelper to start a purchase by the alert's SKU. setList swaps in
 * new data and flags for later binds, and onSuccessResponse parses a JSON response into Alert
 * objects.
 */
package com.obrivio.faf2.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.inapppurchase.BillingHelper;
import com.obrivio.faf2.models.Alert;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AlertsAdapter extends BaseAdapter implements SRMHttpConnection  {

	private Context mContext; 
	private ArrayList<Alert> mItems;
	public Choosefr_ImageLoader imageLoader;

	boolean isShow_tick, isFree;
	/**
	 * Each adapter keeps its own inflater, so none outlives the activity it was built for.
	 */
	public LayoutInflater inflater = null;
	/**
	 * Static, so every instance shares it; it holds the Alert whose buy button was last tapped on
	 * a device with billing support, and stays null until then.
	 */
	public static Alert alertPurchased;
	
	public AlertsAdapter(Context context, ArrayList<Alert> results) {

		mContext = context;

		mItems = results;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

	}
	
	@Override
	public int getCount() {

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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder that is stored as the tag at the end of this method.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_row_alerts, null);
			
			holder = new ViewHolder();
			
			holder.txt_alert = (TextView) convertView.findViewById(R.id.tv_alerts);
			holder.image_tick = (ImageView) convertView.findViewById(R.id.im_checkmark_gray_xhdpi);
			holder.btn_buy_prod = (Button) convertView.findViewById(R.id.btn_buy_bill);
		} 
		else
			holder = (ViewHolder) convertView.getTag();

		Alert alert = mItems.get(position);
		
		if(alert != null){
		
			// With isFree set, every row shows the check mark, whatever the alert's owned or price
			// values are.
			if(isFree)
			{
				holder.btn_buy_prod.setVisibility(View.INVISIBLE);
				holder.image_tick.setVisibility(View.VISIBLE);
			}
			else
			{
				// Only an unowned alert with a price above zero gets the buy button, and owned is
				// compared to "false" ignoring case. Owned "FALSE" with price "0.99" shows the
				// button, while price "0" shows the tick. A price that is not a number makes
				// parseDouble throw.
				if(alert.getOwned().equalsIgnoreCase("false") && Double.parseDouble(alert.getPrice()) >0)
				{
					// The click handler reads this tag back as the Alert to buy, and it is set
					// only on rows whose button is shown.
					holder.btn_buy_prod.setTag(alert);
					holder.btn_buy_prod.setVisibility(View.VISIBLE);
					holder.image_tick.setVisibility(View.INVISIBLE);
				}
				else
				{
					holder.btn_buy_prod.setVisibility(View.INVISIBLE);
					holder.image_tick.setVisibility(View.VISIBLE);
				}
			}	
			
			holder.txt_alert.setText(alert.getAlerttext());
		}
		
		holder.btn_buy_prod.setOnClickListener(new View.OnClickListener()
		{

            @Override
            public void onClick(View v) {
            
            	// Without billing support, the button is disabled and a toast is shown instead of
            	// sending a purchase request.
            	if (BillingHelper.isBillingSupported())
            	{
	            	alertPurchased = (Alert) holder.btn_buy_prod.getTag();
	            	String purId = alertPurchased.getSku();
	            	
	            	if(purId!=null)
	        			BillingHelper.requestPurchase(mContext, purId);
            	}
            	else
            	{
            		holder.btn_buy_prod.setEnabled(false);
            		Toast.makeText(mContext, "Purchase not supported in the device", Toast.LENGTH_LONG).show();
            	}
        			
            }
		
		});
			
		convertView.setTag(holder);
		
		return convertView;
	}
	
	class ViewHolder {	
		public TextView txt_alert;
		public Button btn_buy_prod;
		public ImageView image_tick;
		
	}
	
	
	
	@Override
	public void onSuccessResponse(Object obj) {
		
		// gson/////////
				 
				if(obj != null)
				{
					 try
					 {
						 Gson gson = new Gson();
				
						 Type collectionType = new TypeToken<ArrayList<Alert>>()
								 		{}.getType();
				         // Parses the response text as a JSON array of Alert. A parse error, or a
				         // list with fewer than five entries, throws and is caught below.
				         ArrayList<Alert> alerts =  gson.fromJson(obj.toString(), collectionType );
				            
			            Alert alert = new Alert();
			            alert.setAlertid(alerts.get(0).toString());
			            alert.setAlerttext(alerts.get(1).toString());
			            alert.setOwned(alerts.get(2).toString());
			            alert.setPrice(alerts.get(3).toString());
			            alert.setType(alerts.get(4).toString());
						
					 }
					 catch(Exception e)
					 {
			        	 
			         }
				
				}
	}
		
	

	@Override
	public void onFailureResponse(String message) {}

	/**
	 * Rows reflect the new list and flags the next time getView binds them.
	 */
	public void setList(ArrayList<Alert> alerts, boolean isShow_tick, boolean isFree) {

		mItems = alerts;
		this.isShow_tick = isShow_tick;
		this.isFree = isFree;
	}

	
}
