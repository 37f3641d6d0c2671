/*
 * Wraps a Google Mobile Ads AdView behind the AdNetwork interface. initFromUI must run first: it
 * creates the view, picks its size and unit id from the model's keys by request type, and attaches
 * the listener. finishAdRequest then starts the load, and the listener reports the result to the
 * stored callback. getAdContent gives the view to the caller for display, and resume, pause and
 * destroy pass through to the view once it exists.
 */
package com.norlezo.v2.controller.ads.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norlezo.v2.controller.ads.AdNetwork;
import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.Location;

public class AdxSDKAdRequest implements AdNetwork{
	
	private final String TAG = "AdxSDKAdRequest";
	
	/**
	 * Returned as the network name by getNetworkName.
	 */
	private final String ADX_TYPE_ID = "ADX";
	/**
	 * Key looked up in the model's key map for the 320x50 unit id. The next constant is the key
	 * for the 300x250 unit id.
	 */
	private final String BANNER_UNITID = "Android320x50UnitID";
	private final String STORYSWIPE_UNITID = "Android300x250UnitID";
	
	/**
	 * Set only by the constructor and returned unchanged by getNetworkId.
	 */
	private String networkId;
	private AdView adView;

	private AdRequestType adRequestType;

	/**
	 * Set in initFromUI before the listener is attached, so the listener's calls reach this
	 * callback.
	 */
	private AdRequestResponse callback;
	private Context context;
	
	
	public AdxSDKAdRequest(String iD) {
		Log.d(TAG, "instantiate");
		this.networkId = iD;
	
	}

	
	@Override
	public void initFromUI(Context context, AdNetworkModel data, AdRequestType requestType, AdRequestResponse callback) {
		Log.d(TAG,"initFromUI");
		this.context = context;
		this.callback = callback;
	
		this.adRequestType = requestType;

		adView = new AdView(context);
		// Any request type other than STORYSWIPE, null included, takes the banner branch.
		if(requestType == AdRequestType.STORYSWIPE){
			//300x250 size
			adView.setAdUnitId((String) data.getKeys().get(STORYSWIPE_UNITID));
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			Log.d(TAG,"Swipe UnitId="+ adView.getAdUnitId());
		}
		else{
			//320x50 size
			adView.setAdUnitId((String) data.getKeys().get(BANNER_UNITID));
			adView.setAdSize(AdSize.BANNER);
			Log.d(TAG,"Banner UnitId="+ adView.getAdUnitId());
		
		}
		
		adView.setAdListener(adViewListener);
	
	}
	
	@Override
	public String getNetworkId() {
		return networkId;
	}
	
	@Override
	public String getNetworkName() {
		return ADX_TYPE_ID;
	}
	
	public String getNetworkType() {
		return null;
	}
	
	@Override
	public boolean getAdObjectAfterSuccess() {
		return false;
	}
	
	@Override
	public AdRequestType getRequestType() {
		return adRequestType;
	}
	
	@Override
	public void retrieveAd(String keywords, String csvFrequencyCaps, final Location coordinates, boolean debug) {
		Log.d("AdTime","Adx - retrieveAd Keywords: " + keywords);
		
	}
	
    @Override
    public void retrieveInjectAd(String keywords, int numInjects, String csvFrequencyCaps, final Location coordinates, boolean debug){
    	
    }
	
	@Override
	public View getAdContent() {
		// Null until initFromUI has run.
		return adView;
	}

	@Override
	public void resume() {
		Log.d(TAG,"resume");
	    // The null check lets lifecycle calls arrive before initFromUI without throwing.
	    if (adView != null) {
	        adView.resume();
	    }
	}
	
	@Override
	public void pause() {
		Log.d(TAG,"pause");
	    if (adView != null) {
	        adView.pause();
	    }
	}
	
	@Override
	public void destroy() {
		Log.d(TAG,"destroy");
		if (adView != null) {
			adView.destroy();
	    }
	}
	
	
	@Override
	public void finishAdRequest(String keywords) {
		Log.d(TAG,"Adx - finishAdRequest");
		
		// The request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .build();

	adView.loadAd(adRequest);

	}

	/**
	 * Field initializers run at construction, before initFromUI, so this listener already exists
	 * when initFromUI attaches it.
	 */
	private AdListener adViewListener = new AdListener() {
	    @Override
	    public void onAdClosed() {

	    }
	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	       // The error code is only logged, and the callback receives just this instance.
	       Log.d(TAG,"onAdFailedToLoad - " + errorCode);

	       callback.adLoadFailed(AdxSDKAdRequest.this);
	    }
	    @Override
	    public void onAdLeftApplication() {

	    }
	    @Override
	    public void onAdOpened() {
	    }
	    @Override
	    public void onAdLoaded() {
	    	 Log.d(TAG,"onAdLoaded");
	        callback.adLoadSuccessful(AdxSDKAdRequest.this);

	    }
	};
	
}
