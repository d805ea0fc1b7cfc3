/*
 * Lists alerts fetched from the server under four tabs (all, buy, purchased, free), where each tab
 * sends a new request, and reports completed in-app purchases by posting an order. onCreate starts
 * BillingService and registers mTransactionHandler with BillingHelper. When a purchase completes,
 * an order is built and posted. One callback handles both the alert and order responses, told
 * apart by the requestType field set just before each request. A successful save switches back to
 * the All tab and reloads; onDestroyView stops the billing service.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.adapters.AlertsAdapter;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.inapppurchase.BillingHelper;
import com.obrivio.faf2.inapppurchase.BillingService;
import com.obrivio.faf2.models.Alert;
import com.obrivio.faf2.models.Item;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.models.NewOrder;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Alerts extends TrackedFragment implements SRMHttpConnection,
		View.OnClickListener {

	private Button btn_all, btn_buy, btn_purchased, btn_free, btn_last_selected;
	private TextView txt_goback, txt_color;
	View view;
	private ListView list;
	private ArrayList<Alert> allAlerts, buyAlerts, purchasedAlerts, freeAlerts;
	private AlertsAdapter adapter;

	/**
	 * Set by each request method right before it runs. The shared callback branches on it, so the
	 * last request started decides how any response is read.
	 */
	private Constants.RequestType requestType;
	/**
	 * Latest alert list parsed from the server; each GET_ALERT response replaces it.
	 */
	ArrayList<Alert> alert;
	/**
	 * True only while the Free tab is chosen, and passed to the adapter with each new list.
	 */
	boolean isFreeSelected;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service starts before the handler is registered, so purchase completions are
		// delivered to this fragment.
		getActivity().startService(new Intent(getActivity(), BillingService.class));
		BillingHelper.setCompletedHandler(mTransactionHandler);

	}
	private static final String TAG = "BillingService";
	/**
	 * Receives the completion message from BillingHelper, but reads the purchase details from
	 * BillingHelper.latestPurchase instead of from the message.
	 */
	public Handler mTransactionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			try {
			Log.i(TAG, "Transaction complete");
			Log.i(TAG, "Transaction status: " + BillingHelper.latestPurchase.purchaseState);
			Log.i(TAG, "Item purchased is: " + BillingHelper.latestPurchase.productId);
			
			
				// Only a purchased state sends an order; other states are only logged.
				if (BillingHelper.latestPurchase.isPurchased()) {
					NewOrder order = new NewOrder();
					order.setAppStrore("Play Store");
					// The order number comes from the purchase's orderId, and the transaction ID
					// from its purchaseToken.
					order.setOrderNumber(BillingHelper.latestPurchase.orderId);
					order.setTransactionId(BillingHelper.latestPurchase.purchaseToken);
					
					Item item = new Item();
					item.setSku(BillingHelper.latestPurchase.productId);
					// Each purchase is sent as one item with quantity 1.
					item.setQty(1);
					
					// Unit cost is set only when the adapter recorded a purchased alert. A price
					// that does not parse as a float throws, and the empty catch then means no
					// order is sent.
					if(AlertsAdapter.alertPurchased != null)
						item.setUnitcost(Float.parseFloat(AlertsAdapter.alertPurchased.getPrice()));
					
					ArrayList<Item> items = new ArrayList<Item>();
					items.add(item);
					
					order.setItems(items);
					sendPurchaseDetails(order);
				}
				
			}catch (Exception e) {
			}
			
		}
	};
	/**
	 * Posts the order and marks requestType as SAVE_ORDER, so the reply is read as an
	 * ItemResponse.
	 */
	private void sendPurchaseDetails(NewOrder order) {
		String url = getString(R.string.saveorderurl);
		url = Utility.getUrlToken(url, getActivity());
		SRMURLConnection myCon = new SRMURLConnection(getActivity(), url,
				order, Constants.RequestType.SAVE_ORDER, this, Constants.RequestMethod.POST);
		requestType = Constants.RequestType.SAVE_ORDER;
		
		if (Utility.checkInternetConnection(getActivity())) {
			myCon.execute();
		} else {
			Toast.makeText(getActivity(),
					getActivity().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.alerts, container, false);

		txt_goback = (TextView) view.findViewById(R.id.tv_edp_back);
		txt_goback.setOnClickListener(this);

		btn_all = (Button) view.findViewById(R.id.btn_all);
		btn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab sets the Free flag before requesting, so the response is shown with the
				// matching flag, then restyles the four buttons.
				isFreeSelected = false;
				getAlert(Constants.REQUEST_TYPE_ALL);
				setSelectedButtonBackground(btn_all);
				setUnSelectedButton(btn_buy);
				setUnSelectedButton(btn_purchased);
				setUnSelectedButton(btn_free);
			}
		});

		btn_buy = (Button) view.findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFreeSelected = false;
				getAlert(Constants.REQUEST_TYPE_BUY);
				setSelectedButtonBackground(btn_buy);
				setUnSelectedButton(btn_all);
				setUnSelectedButton(btn_purchased);
				setUnSelectedButton(btn_free);
			}
		});

		btn_purchased = (Button) view.findViewById(R.id.btn_purchased);
		btn_purchased.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFreeSelected = false;
				getAlert(Constants.REQUEST_TYPE_PURCHASED);
				setSelectedButtonBackground(btn_purchased);
				setUnSelectedButton(btn_all);
				setUnSelectedButton(btn_buy);
				setUnSelectedButton(btn_free);
			}
		});

		btn_free = (Button) view.findViewById(R.id.btn_free);
		btn_free.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFreeSelected = true;
				getAlert(Constants.REQUEST_TYPE_FREE);
				setSelectedButtonBackground(btn_free);
				setUnSelectedButton(btn_all);
				setUnSelectedButton(btn_buy);
				setUnSelectedButton(btn_purchased);
			}
		});

		// by default all alerts will be selected on app load
		getAlert(Constants.REQUEST_TYPE_ALL);

		list = (ListView) view.findViewById(R.id.list);

		allAlerts = new ArrayList<Alert>();
		buyAlerts = new ArrayList<Alert>();
		purchasedAlerts = new ArrayList<Alert>();
		freeAlerts = new ArrayList<Alert>();

		// The adapter starts with an empty list and gets the server list through setList when the
		// response arrives.
		adapter = new AlertsAdapter(getActivity(), allAlerts);
		list.setAdapter(adapter);

		return view;
	}

	/**
	 * Style for the chosen tab: rounded blue background.
	 */
	private void setSelectedButtonBackground(Button v) {
		v.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blue_round_rect));
		v.setTextColor(getResources().getColor(R.color.btn_txt_color));

	}

	/**
	 * Style for the other tabs: plain background with black text.
	 */
	private void setUnSelectedButton(Button v) {
		v.setBackgroundColor(getResources().getColor(R.color.btn_bg));
		v.setTextColor(getResources().getColor(R.color.btn_txt_color_black));

	}

	/**
	 * Appends the tab's alertRequestType to the URL. Offline, only a toast is shown and the
	 * current list stays.
	 */
	public void getAlert(String alertRequestType) {
		String url = getString(R.string.getAlertsUrl);
		url = Utility.getUrlTokenWithParameters(url, getActivity(),
				"&alertRequestType=" + alertRequestType);
		SRMURLConnection myCon = new SRMURLConnection(getActivity(), url,
				null, Constants.RequestType.GET_ALERT, this, Constants.RequestMethod.GET);
		
		requestType = Constants.RequestType.GET_ALERT;
		
		if (Utility.checkInternetConnection(getActivity())) {
			myCon.execute();
		} else {
			Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_all) {
			Log.i("Purchased", "onclick working");
		}

		else if (v.getId() == R.id.tv_edp_back) {
			// The back label removes this fragment from the activity's support back stack.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		}

	}

	/**
	 * Interface.
	 */
	public interface OnAlertsClicked {
		void onAlertClicked(int index, Alert clickedAlert);
	}

	@Override
	public void onSuccessResponse(Object obj) {

		try {
			if (obj != null) {

					// Chooses the parsing path by the last request started.
					if(requestType.name() == "GET_ALERT"){
						//array adapter and listview adapter setup
						try {
							
							// The previous list is emptied before the new one replaces it.
							if (alert != null && alert.size() > 0) {
								alert.clear();
							}
							Gson gson = new Gson();
							Type collectionType = new TypeToken<ArrayList<Alert>>() {
							}.getType();
							
							// Gson gives null for a null JSON body, and in that case the list view
							// is hidden.
							alert = gson.fromJson(obj.toString(), collectionType);
							if (alert!=  null) {
								list.setVisibility(View.VISIBLE);
								allAlerts = alert;
								adapter.setList(alert,false,isFreeSelected);
								adapter.notifyDataSetChanged();
								
							}else {
								list.setVisibility(View.INVISIBLE);
							}
						} catch (Exception e) {
							// A parse error is logged and leaves the list as it was.
							Log.d("The exception is","/"+ e.toString()+"/");
							e.printStackTrace();
						}
					}
					// To Save Purchased Details
					// Calling Service End Point API
					else if (requestType.name() == "SAVE_ORDER" ) {
						// The recorded purchase is cleared once any save reply arrives, so its
						// price is not reused for a later order.
						AlertsAdapter.alertPurchased = null;
						Gson gson = new Gson();
						Log.d("The purchase item response",obj.toString());

						Type collectionType = new TypeToken<ItemResponse>() {
						}.getType();
						ItemResponse response = gson.fromJson(obj.toString(),
								collectionType);
						// Only a successful save resets the tabs to All and reloads; a failed or
						// empty reply changes nothing.
						if (response != null && response.isSuccess()) {
								isFreeSelected = false;
								setSelectedButtonBackground(btn_all);
								setUnSelectedButton(btn_buy);
								setUnSelectedButton(btn_purchased);
								setUnSelectedButton(btn_free);
							getAlert(Constants.REQUEST_TYPE_ALL);
						}
					}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onFailureResponse(String error) {

	}

	@Override
	public void onDestroyView() {
		// Stops the service that onCreate started, before the view is torn down.
		BillingHelper.stopService();
		super.onDestroyView();
	}
}
