/*
 * Puts a Facebook Audience Network banner behind the AdNetwork interface. initFromUI builds a
 * 50-pixel-high banner AdView from the placement id in the model's keys for every type except
 * STORYSWIPE, which leaves the view null. finishAdRequest loads the view only for BANNER and
 * reports failure at once for any other type. Load results come back through the listener to the
 * callback stored in initFromUI. resume and pause only log, while destroy releases the view and
 * clears the field.
 */
package com.norlezo.v2.controller.ads.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.norlezo.v2.controller.ads.AdNetwork;
import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.Location;

public class FacebookSDKAdRequest implements AdNetwork {

    private final String TAG = "FacebookSDKAdRequest";

    private final String FACEBOOK_TYPE_ID = "FACEBOOK";
    /**
     * Key for the banner placement id in the model's key map. The 300x250 key below is never read
     * here.
     */
    private final String BANNER_PLACEMENTID = "Android320x50PlacementID";
    private final String SWIPE_PLACEMENTID = "Android300x250PlacementID";

    private String networkId;
    private AdView adView;

    private AdRequestType adRequestType;

    /**
     * Set in initFromUI and used both by the listener and directly by finishAdRequest.
     */
    private AdRequestResponse callback;
    private Context context;

    public FacebookSDKAdRequest(String iD) {
        Log.d(TAG, "instantiate");
        this.networkId = iD;

    }


    @Override
    public void initFromUI(Context context, AdNetworkModel data, AdRequestType requestType, AdRequestResponse callback) {
        Log.d(TAG, "initFromUI");
        this.context = context;

        this.adRequestType = requestType;
        this.callback = callback;

        adView = new AdView(context, (String) data.getKeys().get(BANNER_PLACEMENTID), AdSize.BANNER_HEIGHT_50);
        if(requestType == AdRequestType.STORYSWIPE){
            // story swipe ads are not supported for this network
            adView = null;

            Log.d(TAG,"Swipe Facebook not implemented");
        }
        else{
            //320x50 size
            adView = new AdView(context, (String) data.getKeys().get(BANNER_PLACEMENTID), AdSize.BANNER_HEIGHT_50);
            Log.d(TAG,"Banner Facebook Id =" + (String) data.getKeys().get(BANNER_PLACEMENTID));
        }

        // The listener is attached only when a view exists, which is the non-STORYSWIPE case.
        if (adView != null) {
            adView.setAdListener(adViewListener);
        }

    }

    @Override
    public String getNetworkId() {
        return networkId;
    }

    @Override
    public String getNetworkName() {
        return FACEBOOK_TYPE_ID;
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
        Log.d("AdTime", "FacebookSDK - retrieveAd Keywords: " + keywords + " callback is null? " + (callback == null));

    }


    @Override
    public void retrieveInjectAd(String keywords, int numInjects, String csvFrequencyCaps, final Location coordinates, boolean debug){

    }

    @Override
    public View getAdContent() {
        // Null for STORYSWIPE and after destroy.
        return adView;
    }

    @Override
    public void resume() {
        Log.d(TAG, "resume");

    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");

    }

    @Override
    public void destroy() {

        // Clearing the field after destroy makes a second destroy call a no-op.
        if (adView != null) {
            Log.d(TAG, "destroy");
            adView.destroy();
            adView = null;
        }
    }


    @Override
    public void finishAdRequest(String keywords) {
        Log.d(TAG, "finishAdRequest");

        // After destroy has cleared the view, a BANNER request does nothing and no callback fires.
        if(adRequestType == AdRequestType.BANNER){
            if (adView != null) {
            	adView.loadAd();
            }
        }
        else{
            // Types other than BANNER fail immediately through the callback, so initFromUI must
            // have set it. No network call is made for them.
            callback.adLoadFailed(this);
        }

    }

    private AdListener adViewListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            Log.d(TAG, "onAdFailedToLoad - " + error.getErrorMessage());

            callback.adLoadFailed(FacebookSDKAdRequest.this);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d(TAG, "onAdLoaded");
            callback.adLoadSuccessful(FacebookSDKAdRequest.this);

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

    };
}
