/*
 * Shows an interstitial ad only when the server's ad-type answer contains "display", and tells the
 * host activity when the ad is closed. onCreate creates the ad, starts loading it, then asks the
 * server for the ad type. onSuccessResponse attaches the listener and shows the ad now or once it
 * finishes loading. The host activity must implement OnAdClickClicked.
 */
package com.obrivio.faf2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrivio.faf2.R;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

public class AdMobFrag extends TrackedFragment implements SRMHttpConnection{
	
	private OnAdClickClicked clickListener;
	/**
	 * Notified when the interstitial ad is closed.
	 */
	public interface OnAdClickClicked{
		public void onCloseAdClicked();
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host activity does not implement
		// OnAdClickClicked.
		clickListener=(OnAdClickClicked) activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_alerts, container, false);
	    
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad object must exist before loading starts and before the ad-type response can
		// arrive and use it.
		mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		requestNewInterstitial();
		getAdTypeCall();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	
	private void getAdTypeCall()
	{
		String url = getString(R.string.getAdTypeUrl);
		url = Utility.getUrlToken(url, getActivity());
		// The response comes back to this fragment through onSuccessResponse or onFailureResponse.
		SRMURLConnection myCon = new SRMURLConnection(getActivity(), url,
				null, Constants.RequestType.GET_AD_TYPE, this, Constants.RequestMethod.GET);
		
		// Offline, only a toast is shown and no request is made, so the ad is never displayed.
		if (Utility.checkInternetConnection(getActivity())) {
			myCon.execute();
		} else {
			Toast.makeText(getActivity(),
					getActivity().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
		}	
	}
	
	@Override
	public void onSuccessResponse(Object obj) {
		try {
			if (obj != null) {
				String adTypeResponse = obj.toString();
				// Surrounding quotes are removed, so a JSON string such as "\"Display\"" becomes
				// Display and then matches after lowercasing.
				adTypeResponse=adTypeResponse.replace("\"", "");

				// The listener is attached only after the ad-type response arrives. The ad is
				// shown now if it has loaded, else once loading finishes, and closing it is
				// reported to the host activity.
				if (adTypeResponse.toLowerCase().contains("display")) {
					//display AdMob
					mInterstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							displayInterstitial();
						}
						@Override
						public void onAdClosed() {
							clickListener.onCloseAdClicked();
						}
					});
					displayInterstitial();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request is ignored, so no ad is shown.
	 */
	@Override
	public void onFailureResponse(String error) {
	}
	
	/**
	 * Shared by onCreate, requestNewInterstitial, onSuccessResponse and displayInterstitial.
	 */
	InterstitialAd mInterstitialAd;

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		// The ad is shown here only if it is already loaded when loadAd returns; otherwise showing
		// is left to the onAdLoaded listener.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} 
	}
	/**
	 * Does nothing while the ad has not loaded, so it can be called more than once.
	 */
	public void displayInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} 
	}
}
