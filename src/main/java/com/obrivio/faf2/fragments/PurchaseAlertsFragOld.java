/*
 * Fetches one advertisement from the server and shows its image, which the user can tap or skip.
 * The request starts in onCreate, before the view exists. onSuccessResponse parses the reply into
 * advertObj and loads its image with Picasso, and loadAlerts repeats that load when the view is
 * recreated after an advert has arrived. Taps reach the host activity through
 * OnPurchaseAlertsClicked or open the advert's link in a browser.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrivio.faf2.R;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Advertisement;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;
import com.squareup.picasso.Picasso;

public class PurchaseAlertsFragOld extends TrackedFragment implements
		SRMHttpConnection, View.OnClickListener {

	View view;
	TextView skipAd;
	/**
	 * The host activity, set in onAttach; it receives the skip tap and taps on adverts whose link
	 * type is a screen.
	 */
	private OnPurchaseAlertsClicked clickListener;
	private ImageView alert_image;
	public Choosefr_ImageLoader imageLoader;
	/**
	 * Null until a reply is parsed.
	 */
	Advertisement advertObj;

	// interfaces
	public interface OnPurchaseAlertsClicked {
		public void onPurchaseClickClickListener(View v);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must implement OnPurchaseAlertsClicked, or this cast throws ClassCastException
		// on attach.
		clickListener = (OnPurchaseAlertsClicked) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent once per fragment instance, not on each view recreation.
		purchaseAlertCall();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.purchase_alerts, container, false);
		imageLoader = new Choosefr_ImageLoader(getActivity());
		alert_image = (ImageView) view.findViewById(R.id.alert_image);
		alert_image.setOnClickListener(this);
		skipAd = (TextView) view.findViewById(R.id.tv_skipadd);
		skipAd.setOnClickListener(this);
		// Shows an advert already received, e.g. after coming back from the back stack; with none
		// yet it does nothing.
		loadAlerts();
		return view;
	}

	private void loadAlerts() {
		try {
			if (advertObj != null) {
				Picasso.with(getActivity())
						.load(advertObj.getImagePath()).into(alert_image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void purchaseAlertCall() {
		String url = Utility.getUrlToken(getString(R.string.getAdUrl),
				getActivity());
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.PURCHASE_ALERTS, this, Constants.RequestMethod.GET);
		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.no_network_connection), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_image:
			// Until an advert has come there is nothing to open.
			if (advertObj == null)
				break;
			// A link type of "Screen", in any letter case, goes to the host; every other type is
			// treated as a URL and opened with ACTION_VIEW.
			if (advertObj.getLinkType().equalsIgnoreCase("Screen")) {
				clickListener.onPurchaseClickClickListener(v);
			} else {
				String url = advertObj.getLink();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
			break;

		case R.id.tv_skipadd:
			// Skip uses the same callback, and the host can tell the two apart by the view's id.
			clickListener.onPurchaseClickClickListener(v);
			break;
		}
	}

	@Override
	public void onSuccessResponse(Object obj) {
		if (obj != null) {
			try {
				Gson gson = new Gson();
				// Replaces any earlier advert; a reply that fails to parse or load is only logged.
				advertObj = gson.fromJson(obj.toString(), Advertisement.class);
				Picasso.with(getActivity())
						.load(advertObj.getImagePath()).into(alert_image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failures are ignored; advertObj stays null, so taps on the image do nothing and skip still
	 * reaches the host.
	 */
	@Override
	public void onFailureResponse(String ErrorMessage) {

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
