/*
 * Runs an ad waterfall. It builds request objects from the strategy's network list, binds each one
 * to its matching model once the UI is ready, then asks the networks for an ad one at a time in
 * list order. A failure reported through the AdRequestResponse callback moves a shared index on to
 * the next network, and a success ends the chain. Each attempt is timed in a fresh AdRequestStats,
 * which is sent to the data service on a background thread. initAdNetworksFromUI must run before
 * any ad is requested; resume, pause and destroy are passed on to every built network.
 */
package com.norlezo.v2.controller.ads;

import android.content.Context;
import android.util.Log;

import com.norlezo.v2.controller.ads.impl.AdTechSDKAdRequest;
import com.norlezo.v2.controller.ads.impl.AdxSDKAdRequest;
import com.norlezo.v2.controller.ads.impl.DfpSDKAdRequest;
import com.norlezo.v2.controller.ads.impl.FacebookSDKAdRequest;
import com.norlezo.v2.controller.ads.impl.VerveSDKAdRequest;
import com.norlezo.v2.controller.ads.impl.xAdRequest;
import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.AdStrategyModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.service.DataService;

import java.util.ArrayList;
import java.util.List;

public class AdManager implements AdNetwork.AdRequestResponse {

    private String TAG="AdManager";
    private Context context;
    /**
     * Position in adNetworks of the network being tried now; initAds resets it to 0 and only a
     * failure advances it.
     */
    private int adNetworkIdx;
    private String adKeywords;
    /**
     * Timing record of the current attempt only; loadAd replaces it for each network and
     * sendAdStats reads it back.
     */
    private AdRequestStats stats;

    private DataService dataService;
    private List<AdNetwork> adNetworks;
    private AdStrategyModel mAdStrat;
    private Location mLocation;

    public interface AdStateListener {
        void beforeRetrievingAd(AdNetwork network, Object adObject, String keywords);
        void afterRetrievingAd(AdNetwork network, boolean status);
    }

    private AdStateListener adStateListener;

    public AdManager(AdStrategyModel adStrat,Location loc, DataService dataService){
        mAdStrat = adStrat;
        mLocation = loc;
        this.dataService = dataService;
        // Builds adNetworks here, so the list exists, possibly empty, before any UI call.
        loadNetworks(adStrat, loc);

    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void initAdNetworksFromUI(Context context, AdNetwork.AdRequestType adType, final String keywords, final AdStateListener listener) {
        this.context = context;

        if (adNetworks != null) {
            for (int ctr = 0; ctr < adNetworks.size(); ctr++) {
                AdNetwork adNetwork = adNetworks.get(ctr);
                AdNetworkModel networkModel = null;
                for (AdNetworkModel curModel : mAdStrat.getNetworks()) {
                    // The match ignores case, so a model with code name "AdTech" matches a request
                    // whose network name is "ADTECH". When nothing matches, networkModel stays
                    // null and is passed on as it is.
                    if (curModel.getCodeName().toUpperCase().equals(adNetwork.getNetworkName().toUpperCase())) {
                        networkModel = curModel;
                        break;
                    }
                }
                Log.d(TAG, "initAdNetworksFromUI - networkModel is null?"+(networkModel==null));
                // Passing this makes the manager the result callback that adLoadSuccessful and
                // adLoadFailed below depend on.
                adNetwork.initFromUI(context, networkModel, adType, this);
            }
        }
        // The waterfall starts on a new thread, so this method returns right after binding the
        // networks and results arrive later through the callbacks.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                initAds(keywords,listener);
            }
        });
        t.start();
    }

    public void resume() {
        if (adNetworks != null) {
            for (int ctr = 0; ctr < adNetworks.size(); ctr++) {
                AdNetwork adNetwork = adNetworks.get(ctr);
                adNetwork.resume();
            }
        }
    }
    public void pause() {
        if (adNetworks != null) {
            for (int ctr = 0; ctr < adNetworks.size(); ctr++) {
                AdNetwork adNetwork = adNetworks.get(ctr);
                adNetwork.pause();
            }
        }
    }
    public void destroy () {
        if (adNetworks != null) {
            for (int ctr = 0; ctr < adNetworks.size(); ctr++) {
                AdNetwork adNetwork = adNetworks.get(ctr);
                adNetwork.destroy();
            }
        }
    }

    /**
     * Stores the listener and keywords used by every later loadAd call and restarts at the first
     * network.
     */
    private void initAds(String keywords,AdStateListener listener){
        Log.d(TAG,"initAds adKeywords is " + keywords);
        adStateListener = listener;
        adNetworkIdx = 0;
        adKeywords = keywords;
        loadAd(adNetworkIdx);
    }

    private void loadAd(int adNetworkIndex) {

        // Once the index passes the last network nothing is requested and the chain ends; with
        // three networks, failures at 0, 1 and 2 lead to loadAd(3), which does nothing.
        if (adNetworkIndex < adNetworks.size()) {
            AdNetwork adNetwork = adNetworks.get(adNetworkIndex);
            Log.d(TAG, "Load Ad - " +adNetwork.getNetworkName() + " - " + adNetwork.getRequestType().toString());
            stats= new AdRequestStats(adNetwork.getNetworkId());
            stats.startTimer();
            // The listener gets the network's ad view before the request so it can place it; for
            // AdTech this is the base ad's banner view.
            adStateListener.beforeRetrievingAd(adNetwork,adNetwork.getAdContent(),adKeywords);
            adNetwork.retrieveAd(adKeywords, "", mLocation, false);

        }
    }

    @Override
    public void adLoadSuccessful(AdNetwork adNetwork) {
        Log.d(TAG, "adLoadSuccessful - " +adNetwork.getNetworkName() + " - " + adNetwork.getRequestType());

        // A success does not advance adNetworkIdx, so no later network is asked; a failure at 0
        // followed by a success at 1 leaves the third network untried.
        adStateListener.afterRetrievingAd(adNetwork,true);
        sendAdStats(true);

    }

    @Override
    public void adLoadFailed(AdNetwork adNetwork) {
        Log.d(TAG, "adLoadFailed - " +adNetwork.getNetworkName()+ " - "+ adNetwork.getRequestType());
        adStateListener.afterRetrievingAd(adNetwork,false);
        sendAdStats(false);

        adNetworkIdx++;
        loadAd(adNetworkIdx);

    }

    private void sendAdStats(final boolean adSuccesful){
        // Closes the timer of the attempt that just ended; in adLoadFailed this runs before loadAd
        // replaces stats with the next network's record.
        stats.stopTimer();
        // cancel is always false here, so the result is SUCCESSFUL_AD_RETRIEVAL or
        // NO_ADD_RETURNED, never INTERRUPTED.
        stats.recordResult(adSuccesful, false);

        // The upload thread keeps this attempt's record through its own list even after stats is
        // reassigned.
        final ArrayList<AdRequestStats> statsList =new ArrayList<>();
        statsList.add(stats);

        new Thread(new Runnable() {
            @Override
            public void run() {

                dataService.sendAdNetworkResults(adSuccesful,false,statsList);
            }
        }).start();
    }

    /**
     * Maps each model's code name, with case counting here, to a request class in strategy order;
     * names mapped to null and unknown names add nothing, so the waterfall is the strategy order
     * without those entries.
     */
    private void loadNetworks(AdStrategyModel adStrat, Location loc){
        adNetworks = new ArrayList<>();
        AdNetwork adNetwork;

        for (AdNetworkModel mdl : adStrat.getNetworks()){
            adNetwork = null;
            if("AdjugglerMobile".equals(mdl.getCodeName())){
                adNetwork = null;
            }else if("Verve".equals(mdl.getCodeName())) {
                adNetwork = new VerveSDKAdRequest(mdl.getId(), context);
            } else if("LSN".equals(mdl.getCodeName())){
                adNetwork =  null;
            } else if("AdTech".equals(mdl.getCodeName())){
                adNetwork =  new AdTechSDKAdRequest(mdl.getId(),context);
            } else if("Millennial".equals(mdl.getCodeName())){
                 adNetwork =  null;
            } else if("xAd".equals(mdl.getCodeName())){
                adNetwork =  new xAdRequest(mdl.getId(),dataService,context);
            } else if("Adx".equals(mdl.getCodeName())) {
                adNetwork =  new AdxSDKAdRequest(mdl.getId());
            } else if("Facebook".equals(mdl.getCodeName())) {
                adNetwork =  new FacebookSDKAdRequest(mdl.getId());
            } else if("DFPMobile".equals(mdl.getCodeName())) {
                 adNetwork =  new DfpSDKAdRequest(mdl.getId());
            } else {
                  Log.d(TAG, "*** unsupported ad strategy: " +mdl.getCodeName());
            }

            // Only built networks are added, so adNetworks never holds null and its indices follow
            // the waterfall.
            if(null != adNetwork){
                adNetworks.add(adNetwork);
            }
        }

    }
}
