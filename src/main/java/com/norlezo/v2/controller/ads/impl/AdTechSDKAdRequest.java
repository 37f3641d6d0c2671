/*
 * Adapts AdTechAd to the AdNetwork contract. It owns a list of AdTechAd objects that starts with
 * one base ad, sets them all up in initFromUI, and passes their outcomes to the AdNetwork callback
 * with itself as the network. retrieveAd and getAdContent work on the first base ad, while the
 * inject methods address non-base ads by their position among the non-base ads.
 */
package com.norlezo.v2.controller.ads.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.norlezo.v2.controller.ads.AdNetwork;
import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper class for the new AdTech impementation, basically a facade
 * for a AdTech ad object to present it in the norlezo context.
 *
 */
public class AdTechSDKAdRequest implements AdNetwork,AdTechAd.AdTechAdRequestResponse {
    public static final String TAG="ADTECHADS";
    public static final String ADTECH_TYPE_ID = "ADTECH";
    public static final String ADTECH_ALIAS="AndroidAlias";
    public static final String ADTECH_SWIPE_ALIAS="Android300x250Alias";
    public static final String ADTECH_WEBSITE_ID ="WebsiteID";


    private AdNetwork.AdRequestType adRequestType;
    private String networkName;
    private String adTechId;
    private List<AdTechAd> ads;
    private AdNetwork.AdRequestResponse callback;

    public static final String[] ADTECH_INJECT_ALIAS =  {
     "AndroidAdInjectP1Alias",
     "AndroidAdInjectP2Alias",
     "AndroidAdInjectP3Alias",
     "AndroidAdInjectP4Alias",
     "AndroidAdInjectP5Alias"
    };

    public AdTechSDKAdRequest(String adTechId, Context context) {
        this.adTechId = adTechId;
        // The name is the upper-case "ADTECH"; AdManager matches it to a model code name while
        // ignoring case.
        this.networkName = "ADTECH";

        ads = new ArrayList<>();
        // The only entry the constructor adds; it is flagged as base so that retrieveAd and
        // getAdContent find it.
        AdTechAd baseAd = new AdTechAd();
        baseAd.setBaseAd(true);
        ads.add(baseAd);
    }
    public void initFromUI(Context context, AdNetworkModel adNetworkModel, AdNetwork.AdRequestType adRequestType, AdNetwork.AdRequestResponse callback) {
        this.adRequestType = adRequestType;
        this.callback = callback;
        // Every ad gets the same model and request type, so they share one alias and the same
        // network ids.
        for (AdTechAd interestAd : ads) {
            interestAd.initAd(context,adNetworkModel,adRequestType);
        }

    }

    public String getNetworkId() {
        return adTechId;
    }

    public String getNetworkName() {
        return networkName;
    }
    public String getNetworkType() {
        return ADTECH_TYPE_ID;
    }
    public AdNetwork.AdRequestType getRequestType() {
        return adRequestType;
    }
    public View getInjectAd(int adNumber) {
        int ctr = 0;
        for (AdTechAd interestAd : ads) {
            if (!interestAd.getBaseAd()) {
                // ctr counts only non-base ads, so adNumber 0 means the first non-base ad; with
                // only the base ad in the list, null is returned.
                if (ctr++ == adNumber) {
                    return interestAd.getAdView();
                }
            }
        }
        return null;
    }

    public void resume() {
    }
    public void destroy () {
    }
    public void pause() {
        // Stops each ad view that exists; resume and destroy do nothing in this class.
        for (AdTechAd interestAd : ads) {
            if (interestAd.getAdView() != null) {
                interestAd.getAdView().stop();
            }
        }
    }

    public boolean getAdObjectAfterSuccess(){
        return false;
    }

    public void retrieveAd(String keywordsVal, String adKey, Location loc,boolean baseAd) {

        Log.d("AdTime","retrieveAd Keywords: "+keywordsVal);
        for (AdTechAd interestAd : ads) {
            // Only the first base ad is requested, and since this object is passed as the
            // callback, its outcome reaches adLoadSuccessful or adLoadFailed below.
            if (interestAd.getBaseAd()) {
                interestAd.retrieveAd(keywordsVal,this);
                break;
            }
        }
    }

    public void retrieveInjectAd(String keywordsVal, int adNumber, String webSite, Location loc, boolean baseAd) {

        Log.d("AdTime","retrieveInjectAd Keywords: "+keywordsVal);

        int ctr = 0;
        for (final AdTechAd interestAd : ads) {
            if (!interestAd.getBaseAd()) {
                if (ctr == adNumber) {
                    interestAd.retrieveAd(keywordsVal,this);
                    continue;
                }
                ctr++;
            }
        }

    }

    /**
     * Forwards to the callback saved in initFromUI and passes this so AdManager knows which
     * network answered; initFromUI must therefore come before any retrieval.
     */
    public void adLoadSuccessful(){
        callback.adLoadSuccessful(this);
    }

    public void adLoadFailed(){
        callback.adLoadFailed(this);
    }

    public void finishAdRequest(String page) {
    }


    public View getAdContent() {
        // Returns the base ad's banner view, which AdManager gives its listener before each
        // request; it is null before initFromUI, because initAd creates the view.
        for (AdTechAd interestAd : ads) {
            if (interestAd.getBaseAd()) {
                return interestAd.getAdView();
            }
        }
        return null;
    }


}
