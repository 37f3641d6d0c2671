/*
 * Wraps one AdTech SDK banner view. initAd builds the view and its configuration from the network
 * model's key map, and retrieveAd sets the keywords and loads the banner on the UI thread. The SDK
 * reports back through adTechViewCallback, which centers the returned content and passes success
 * or failure to the AdTechAdRequestResponse given in the latest retrieveAd. initAd must run before
 * retrieveAd, since retrieveAd reads the configuration and view that initAd creates.
 */
package com.norlezo.v2.controller.ads.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechBannerView;
import com.adtech.mobilesdk.publisher.view.AdtechBannerViewCallback;
import com.adtech.mobilesdk.publisher.view.BannerResizeBehavior;
import com.adtech.mobilesdk.publisher.view.BannerResizeProperties;
import com.adtech.mobilesdk.publisher.view.OpenLandingPageListener;
import com.norlezo.v2.controller.ads.AdNetwork;
import com.norlezo.v2.model.AdNetworkModel;

/**
 * A Wrapper class for the adTech object, encapsulates the inject, Baner,
 * and callbacks between the adTech sdk ad object and the
 * Newsynergy code that requested the ad.
 *
 */
public class AdTechAd {

    /**
     * These are keys looked up in the model's key map, not alias values; the request type chooses
     * between the banner key and the swipe key.
     */
    public static String ADTECH_BANNER_ALIAS_ID="AndroidAlias";
    public static String ADTECH_SWIPE_ALIAS_ID="Android300x250Alias";
    public static final String ADTECH_DOMAIN ="a.adtechus.com";

    /**
     * Key whose value holds the network id and subnetwork id as one dotted pair.
     */
    public static String ADTECH_WEBSITE_ID="WebsiteID";

    private Context context;
    private Boolean baseAd = false;

    private AdTechAdRequestResponse callback;

    private AdtechAdConfiguration adtechAdConfiguration;
    private AdtechBannerView adView;

    /**
     * Set false when a load starts and true on success, failure or default, so it shows whether
     * the current load has finished.
     */
    private boolean adLoaded;

    /**
     * nanoTime at the start of the current load, used only for the elapsed seconds in the log
     * lines below.
     */
    private long startTimer=0;

    public interface AdTechAdRequestResponse {
        void adLoadSuccessful();
        void adLoadFailed();
    }

    /**
     * The delegate implementation for the AdTech sdk callbacks, mainly just
     * routes the success and failures to the application callback
     */
    private AdtechBannerViewCallback adTechViewCallback = new AdtechBannerViewCallback() {
        @Override
        public void onAdSuccess() {
            long nowTime = System.nanoTime();

            // Integer division cuts the value to whole seconds, so 2,700,000,000 ns is logged as
            // 2s.
            Log.d("AdTime","Successful "+adtechAdConfiguration.getAlias()+ " after "+((nowTime-startTimer)/(1000000000))+"s");
            // Centers the first child inside the banner view when the SDK has added content.
            if(adView.getChildCount() > 0) {
                View view = adView.getChildAt(0);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                view.setLayoutParams(params1);
            }
            callback.adLoadSuccessful();

            adLoaded = true;
        }

        @Override
        public void onAdFailure() {
            long nowTime = System.nanoTime();
            Log.d("AdTime","Failure "+adtechAdConfiguration.getAlias()+ " after "+((nowTime-startTimer)/(1000000000))+"s");
            // The callback is told first, then the view is stopped so it does not go on loading
            // after a failure has been reported.
            callback.adLoadFailed();
            if (adView != null) {
                adView.stop();
            }
            adLoaded = true;
        }

        @Override
        public void onAdSuspend() {
            long nowTime = System.nanoTime();
            Log.d("AdTime","Suspend "+adtechAdConfiguration.getAlias()+ " after "+((nowTime-startTimer)/(1000000000))+"s");
        }

        @Override
        public void onAdResume() {
            
        }

        @Override
        public void onAdLeave() {

        }

        @Override
        public BannerResizeBehavior onAdWillResize(BannerResizeProperties bannerResizeProperties) {
            return null;
        }

        @Override
        public void onAdDidResize(BannerResizeProperties bannerResizeProperties) {

        }

        @Override
        public void onCustomMediation() {
            
        }

        @Override
        public boolean shouldInterceptLandingPageOpening(String s, OpenLandingPageListener.NonModalLandingPageHandlerCallback nonModalLandingPageHandlerCallback) {
            return false;
        }
        // Has no @Override; treats the default outcome as a failure, like onAdFailure but without
        // stopping the view.
        public void onAdDefault(){
            long nowTime = System.nanoTime();
            Log.d("AdTime","Default after "+((nowTime-startTimer)/(1000000000))+"s");
            callback.adLoadFailed();
            adLoaded = true;
        }
    };

    /**
     * Create and set up the adTech ad configuration and view so it's ready
     * for requesting advertisements.
     *
     * @param context
     */
    public void initAd(Context context, AdNetworkModel adNetworkModel, AdNetwork.AdRequestType adRequestType) {
        // A new view replaces any earlier one, so each call drops the previous banner and its
        // configuration.
        adView = new AdtechBannerView(context);

        this.context = context;
        ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adView.setLayoutParams(new AbsListView.LayoutParams(viewLayoutParams));

        //Create the Ad Configuration object and set the standard parameters
        adtechAdConfiguration = new AdtechAdConfiguration("SampleApp");

        adtechAdConfiguration.setAlias(adRequestType == AdNetwork.AdRequestType.STORYSWIPE ? adNetworkModel.getKeys().get(ADTECH_SWIPE_ALIAS_ID) : adNetworkModel.getKeys().get(ADTECH_BANNER_ALIAS_ID));
        adtechAdConfiguration.setDomain(ADTECH_DOMAIN);

        /**
         * Parse out the network id and subnetwork id from the dot delimited pair
         * 123.123
         *                networkId . subnetworkId
         */

        int networkId = adNetworkModel.getKeys().get(ADTECH_WEBSITE_ID) != null ? Integer.parseInt(adNetworkModel.getKeys().get(ADTECH_WEBSITE_ID).split("\\.")[0]) : 0;
        // Uses the same split as the line above but takes the part after the dot, so "1234.56"
        // gives 56 here and 1234 above. A value with no dot or with a part that is not an integer
        // makes the parse throw; with no key, both ids are 0.
        int subNetworkId = adNetworkModel.getKeys().get(ADTECH_WEBSITE_ID) != null ? Integer.parseInt(adNetworkModel.getKeys().get(ADTECH_WEBSITE_ID).split("\\.")[1]) : 0;

        adtechAdConfiguration.setNetworkId(networkId);
        adtechAdConfiguration.setSubnetworkId(subNetworkId);

        /**
         * set view settings
         */
        adView.setAdConfiguration(adtechAdConfiguration);

        //Create and set the callback object to listen for ad requests to complete
        adView.setViewCallback(adTechViewCallback);
    }

    public String getNetworkName() {
        return "AdTech";
    }

    public Boolean getBaseAd() {
        return baseAd;
    }

    public void setBaseAd(Boolean baseAd) {
        this.baseAd = baseAd;
    }

    public AdtechBannerView getAdView() {
        return adView;
    }

    public void retrieveAd(final String keywordVal, AdTechAdRequestResponse callback) {

        Log.d("AdTime","retrieve ad alias: "+adtechAdConfiguration.getAlias() + " Keywords: "+keywordVal);
        this.callback = callback;
        // Both ids are 0 when the WebsiteID key was missing or held "0.0"; the request then fails
        // at once, on the calling thread, and the view is left alone.
        if (adtechAdConfiguration.getNetworkId()==0 && adtechAdConfiguration.getSubnetworkId()==0) {
            /**
             * If this happens keys were not properly configured, and we should just skip this ad
             */
            this.callback.adLoadFailed();
        } else {

            // Clears the previous request's keywords so they don't build up across requests.
            adtechAdConfiguration.clearKeyValueParameters();
            if (keywordVal != null) {
                // Each comma-separated term becomes its own parameter under the same key, so
                // "news,sports" adds two "mmobilekeyword" entries; terms are not trimmed.
                String[] keywords  = keywordVal.split(",");
                for (String keyword : keywords) {
                    adtechAdConfiguration.addKeyValueParameter("mmobilekeyword", keyword);
                }
            }

            // Reset before loading so the flag reflects only this request.
            adLoaded=false;
            startTimer = System.nanoTime();

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The cast requires context to be an Activity. The load runs on its UI thread,
                    // so retrieveAd returns before the outcome arrives through adTechViewCallback.
                    adView.load();
                }
            });
        }
    }
}
