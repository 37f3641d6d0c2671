/*
 * Wraps a Verve AdView as an AdNetwork that is also its own AdListener. initFromUI must run first:
 * it stores the model, context and callback and builds a view sized by request type. retrieveAd
 * then builds an AdRequest from the model's key map and starts the load on the UI thread. The
 * listener methods report each outcome to the stored callback as success or failure, and
 * getAdContent hands out the same view.
 */
package com.norlezo.v2.controller.ads.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.norlezo.v2.controller.ads.AdNetwork;
import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.util.StringUtility;
import com.vervewireless.advert.AdError;
import com.vervewireless.advert.AdListener;
import com.vervewireless.advert.AdRequest;
import com.vervewireless.advert.AdResponse;
import com.vervewireless.advert.AdSize;
import com.vervewireless.advert.AdView;
import com.vervewireless.advert.Category;

public class VerveSDKAdRequest implements AdNetwork, AdListener {
    public static final String TAG = "VERVEADS";
    public static final String VERVE_TYPE_ID = "Verve";

    public static final String VERVE_HOST = "http://adcel.vrvm.com/banner";
    public static final String VERVE_PARTNER_KEYWORD_IDENTIFIER = "AndroidPartnerKeyword";
    public static final String VERVE_CATEGORY_IDENTIFIER = "AndroidCategory";
    public static final String VERVE_PARTNER_MODULE_IDENTIFIER = "AndroidPartnerModule";

    private Context context;
    private AdView adView;
    private String networkId;
    private String networkName;
    private AdNetworkModel adNetworkModel;
    private AdNetwork.AdRequestResponse callback;
    private AdNetwork.AdRequestType adRequestType;

    public VerveSDKAdRequest(String networkId, Context context) {
        this.networkId = networkId;
        this.networkName = VERVE_TYPE_ID;
    }

    @Override
    public void initFromUI(Context context, AdNetworkModel adNetworkModel, AdRequestType adRequestType, AdRequestResponse responseCallback) {
        this.adRequestType = adRequestType;
        this.adNetworkModel = adNetworkModel;
        this.context = context;
        this.callback = responseCallback;

        adView = new AdView(context);

        // Story-swipe requests get the larger tablet rectangle; every other type gets a banner.
        if (adRequestType == AdRequestType.STORYSWIPE) {
            Log.d(TAG, "Swipe Ad Request");
            adView.setAdSize(AdSize.TABLET_RECTANGLE);
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
    }

    @Override
    public void resume() {
        // The view is null before initFromUI and after onNoAdReturned, so both lifecycle hooks
        // skip it then.
        if (adView != null)
            adView.onResume();
    }

    @Override
    public void pause() {
        if (adView != null)
            adView.onPause();
    }

    @Override
    public void destroy() {
    }


    @Override
    public void onAdLoaded(AdResponse adResponse) {
        // A response can arrive through onAdLoaded and still carry no ad, so emptiness is checked
        // here and reported as a failure.
        if (adResponse.isEmpty()) {
            callback.adLoadFailed(this);
        } else {
            callback.adLoadSuccessful(this);
        }
    }

    @Override
    public void onNoAdReturned(AdResponse adResponse) {

        // Dropping the view makes later retrieveAd calls send nothing, makes getAdContent return
        // null and turns resume and pause into no-ops.
        adView = null;
        Log.d(TAG, "onNoAdReturned");
        callback.adLoadFailed(this);
    }

    @Override
    public void onAdPageFinished() {

    }

    @Override
    public void onAdError(AdError e) {
        Log.d(TAG, "onAdError - " + e.toString());
        callback.adLoadFailed(this);
    }

    @Override
    public String getNetworkId() {
        return networkId;
    }

    @Override
    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkType() {
        return VERVE_TYPE_ID;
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
    public void retrieveAd(String searchText, String searchKeyword, Location loc, boolean useLocation) {

        AdRequest adRequest = new AdRequest();

        // Each key in the model is optional; an absent key leaves that field of the request unset.
        if (adNetworkModel.getKeys().containsKey(VERVE_PARTNER_KEYWORD_IDENTIFIER)) {
            adRequest.setPartnerKeyword(adNetworkModel.getKeys().get(VERVE_PARTNER_KEYWORD_IDENTIFIER));
        }

        if (adNetworkModel.getKeys().containsKey(VERVE_PARTNER_MODULE_IDENTIFIER)) {
            adRequest.setPartnerModuleId(adNetworkModel.getKeys().get(VERVE_PARTNER_MODULE_IDENTIFIER));
        }

        // The category is set only when the stored value passes isNumeric; it is then parsed to an
        // int and mapped through Category.valueOf, and any other value is ignored.
        if (adNetworkModel.getKeys().containsKey(VERVE_CATEGORY_IDENTIFIER) && StringUtility.isNumeric(adNetworkModel.getKeys().get(VERVE_CATEGORY_IDENTIFIER))) {
            adRequest.setCategory(Category.valueOf(Integer.parseInt(adNetworkModel.getKeys().get(VERVE_CATEGORY_IDENTIFIER))));
        }

        // Every request carries the same fixed portal keyword, whatever the model holds.
        adRequest.setPortalKeyword("anap");

        // With no view, no request is sent and no callback fires, so the caller gets no answer.
        // adNetworkModel is read above, so initFromUI must have run before this method.
        if (adView != null) {
            adView.setAdListener(this);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.requestAd(adRequest);
                }
            });
        }
    }

    @Override
    public void retrieveInjectAd(String searchText, int numResults, String searchKeywork, Location loc, boolean useLocation) {

    }

    @Override
    public void finishAdRequest(String searchText) {

    }

    /**
     * Returns the view itself, which is null after a no-ad response.
     */
    @Override
    public View getAdContent() {
        return adView;
    }
}
