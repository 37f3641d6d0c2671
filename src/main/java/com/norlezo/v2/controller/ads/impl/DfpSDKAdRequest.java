/*
 * Wraps a Google Mobile Ads AdView for the DFP network behind the AdNetwork interface. initFromUI
 * creates the view, sets its size by request type and stores the unit id from the model's keys,
 * but does not apply that id yet. finishAdRequest builds the final unit id, appends the keywords
 * as an extra path segment, sets it on the view and starts the load. The listener then reports
 * success or failure to the callback saved in initFromUI.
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

public class DfpSDKAdRequest implements AdNetwork{
	
	private final String TAG = "DFPMobile";
	
	/**
	 * Serves both as the network name and as the log tag value.
	 */
	private final String DFP_TYPE_ID = "DFPMobile";
	/**
	 * Both sizes read this same key, so a single configured unit id serves banner and story swipe
	 * requests alike.
	 */
	private final String BANNER_UNITID = "AndroidUnitID";
	private final String STORYSWIPE_UNITID = "AndroidUnitID";
	
	private String networkId;
	private AdView adView;
	/**
	 * Only one of these two fields gets set, the one matching the request type passed to
	 * initFromUI. finishAdRequest reads that same one back.
	 */
	private String bannerUnitId;
	private String storySwipeUnitId;

	private AdRequestType adRequestType;

	private AdRequestResponse callback;
	private Context context;
	
	
	public DfpSDKAdRequest(String iD) {
		Log.d(TAG, "instantiate");
		this.networkId = iD;
	
	}

	
	@Override
	public void initFromUI(Context context, AdNetworkModel data, AdRequestType requestType, AdRequestResponse callback) {
		Log.d(TAG,"initFromUI");
		this.context = context;

		this.adRequestType = requestType;
		this.callback = callback;
		adView = new AdView(context);
		// Any type other than STORYSWIPE, null included, gets the 320x50 banner size.
		if(requestType == AdRequestType.STORYSWIPE){
			//300x250 size
			storySwipeUnitId = (String) data.getKeys().get(STORYSWIPE_UNITID);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			Log.d(TAG,"Swipe UnitId="+ adView.getAdUnitId());
		}
		else{
			//320x50 size
			bannerUnitId = (String) data.getKeys().get(BANNER_UNITID);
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
		return DFP_TYPE_ID;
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
		Log.d("AdTime","DFPMobile - retrieveAd Keywords: " + keywords);

	}
	
    @Override
    public void retrieveInjectAd(String keywords, int numInjects, String csvFrequencyCaps, final Location coordinates, boolean debug){
    	
    }
	
	@Override
	public View getAdContent() {
		return adView;
	}

	@Override
	public void resume() {
		Log.d(TAG,"resume");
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
		Log.d(TAG,"DFPMobile - finishAdRequest");
		// The request type chosen in initFromUI picks which stored unit id to use.
		String unitId = adRequestType == AdRequestType.STORYSWIPE ? storySwipeUnitId: bannerUnitId;
		// keywords are appended to the ad unit path
		if(keywords!=null && !keywords.equals("")){
			// For example, a stored unit "/123/home" with keywords "sports" becomes
			// "/123/home/sports". Null or "" leaves the unit id as stored.
			unitId = unitId + "/" + keywords;
		}
		
		Log.d("AdTime","DFPMobile - unitId: " + unitId);
		// The unit id is applied here, just before loading. Between initFromUI and this call, the
		// view has no unit id.
		adView.setAdUnitId(unitId);
		// The request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .build();

	adView.loadAd(adRequest);
	}

	/**
	 * Created at construction, so it exists when initFromUI attaches it. Both outcomes go to the
	 * callback saved in initFromUI.
	 */
	private AdListener adViewListener = new AdListener() {
	    @Override
	    public void onAdClosed() {

	    }
	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	       Log.d(TAG,"onAdFailedToLoad - " + errorCode);

	       callback.adLoadFailed(DfpSDKAdRequest.this);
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
	        callback.adLoadSuccessful(DfpSDKAdRequest.this);

	    }
	};
	
}
