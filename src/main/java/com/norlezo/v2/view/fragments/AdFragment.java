/*
 * Shows a banner ad whose network order comes from an ad strategy loaded through the bound
 * DataService. onCreateView hides the container when the current display sets HideAd, picks the
 * device location and binds the service. serviceConnected then uses the cached strategy or
 * requests one, and both routes reach loadAd, which builds an AdManager and starts its networks on
 * the UI thread. adStateListener puts the returned ad view into adspace and shows or hides the
 * container; adEnabled and adManifestEnable must both be true for a load to start.
 */
package com.norlezo.v2.view.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.ads.AdManager;
import com.norlezo.v2.controller.ads.AdNetwork;
import com.norlezo.v2.model.AdStrategyModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.providers.AdStrategyProvider;
import com.norlezo.v2.util.AppState;

import java.util.ArrayList;
import java.util.List;

public class AdFragment extends ServiceBindingFragment implements AdStrategyProvider.AdStrategyCallback {
private String TAG = "AdFragment";

    /**
     * These setters choose which manifest keyword list getKeywords uses; if more than one is true,
     * info wins over alerts, and alerts wins over home.
     */
    public void setUseInfoKeywords(Boolean value){
        useInfoKeywords=value;
    }
    public void setUseAlertsKeywords(Boolean value){
        useAlertsKeywords=value;
    }
    public void setUseHomeKeywords(Boolean value){
        useHomeKeywords=value;
    }



    public interface NSAdListener{
      void AdLoaded();
    }

    /**
     * Listeners are stored here and cleared in onDestroy; the list is null after that, so
     * addListener must not be called on a destroyed fragment.
     */
    List<NSAdListener> listeners = new ArrayList<NSAdListener>();

    public void addListener(NSAdListener toAdd){
       listeners.add(toAdd);
    }

    private Boolean useHomeKeywords=false;
    private Boolean useInfoKeywords=false;
    private Boolean useAlertsKeywords=false;
    private String extraKeywords="";
    private View view;
    private Location currentLocation;
    private LinearLayout adspace;

    private RelativeLayout adContainer;
    private AdManager adManager;
    /**
     * adEnabled is turned off by hideAd and back on by showAd or reloadAd; adManifestEnable comes
     * from the display manifest and is set only in onCreateView.
     */
    private boolean adEnabled = true;
    private boolean adManifestEnable = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.ad_fragment, container, false);
        adspace = (LinearLayout)view.findViewById(R.id.adspace);
        adContainer = (RelativeLayout)view.findViewById(R.id.adContainer);
        V2Display currentDisplay = AppState.getCurrentDisplay();
        // HideAd is a nullable Boolean; when the display or the flag is missing, ads stay enabled.
        if(currentDisplay !=null && currentDisplay.HideAd!=null){
            this.adManifestEnable= !currentDisplay.HideAd;
        }
        if(!adManifestEnable) {
            adContainer.setVisibility(View.GONE);
        }
        // If several saved locations are device locations, the last one wins; if none is,
        // currentLocation stays null and is passed to AdManager as null.
        for (Location l : Model.getWeatherModel().getSavedlocations()) {
            if (l.isDeviceLocation()) {
                currentLocation = l;
            }
        }
        if(!isServiceConnected){
            bindDataService();
        }
        return view;
    }

    /**
     * The AdManager is destroyed and the ad views are removed before the service is unbound and
     * super.onDestroy runs. Views are nulled, so later ad callbacks skip adspace.
     */
    public void onDestroy(){
        if(adManager!=null){
            adManager.destroy();
        }
        if(adspace!=null){
            adspace.removeAllViews();
        }
        if(listeners!=null){
            listeners.clear();
        }
        listeners = null;
        this.unbindDataService();
        adspace = null;
        view = null;
        super.onDestroy();
    }

    @Override
    public void serviceConnected() {
        // When AppState.HAS_AD_STRATEGY is set, the cached model is used directly, but nothing
        // loads if it has no networks; otherwise the strategy is requested and arrives in
        // adStrategyLoaded.
        if(adEnabled &&  this.adManifestEnable){
            if(AppState.HAS_AD_STRATEGY) {
                if(Model.getAdStrategyModel().getNetworks()!=null) {
                    Log.d(TAG, "serviceConnected - loadAd");
                    loadAd(Model.getAdStrategyModel());
                }
            }else{
                Log.d(TAG,"serviceConnected - loadAdStrategy");
                    dataService.loadAdStrategy(this);
            }
        }

    }

    /**
     * Re-enables ads, pauses any current manager and reruns serviceConnected; if that reaches
     * loadAd, the paused manager is destroyed and replaced.
     */
    public void reloadAd(){
        adEnabled = true;
        if(adManager!=null){
            adManager.pause();
        }
        serviceConnected();
    }

    public void hideAd(){
        adContainer.setVisibility(View.GONE);
        adEnabled = false;
    }

    public void showAd(){
        Log.d(TAG,"Show Ad");
            adContainer.setVisibility(View.VISIBLE);
        adEnabled = true;
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        reloadData();
        if(adManager !=null){
            adManager.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(adManager !=null){
            adManager.pause();
        }
    }

    @Override
    public void reloadData() {

    }

    public void setExtraKeywords(String extraKeywords){
        this.extraKeywords = extraKeywords;

    }

    /**
     * Picks one keyword source in the order info, alerts, home, then the current display's
     * AdKeywords, and appends extraKeywords after a comma. For example, home selected with
     * manifest keywords "a,b" and extraKeywords "c" gives "a,b,c"; with no source keywords and
     * extra "c", the result is just "c".
     */
    private String getKeywords(){
        String kw = "";
        if(this.useInfoKeywords){
            if(Model.getManifest().Settings.Ads.LocalInfoScreenAdKeyWords !=null){
                kw = Model.getManifest().Settings.Ads.LocalInfoScreenAdKeyWords;
                Log.d(TAG,"Info keywords used = " +kw);
            }
        }else if(this.useAlertsKeywords){
            if(Model.getManifest().Settings.Ads.LocalAlertScreenAdKeywords !=null){
                kw = Model.getManifest().Settings.Ads.LocalAlertScreenAdKeywords;
                Log.d(TAG,"Alerts keywords used = " +kw);
            }
        }else if(this.useHomeKeywords){
            if(Model.getManifest().Settings.Ads.PhoneHomeScreenAdKeywords!=null){
                kw = Model.getManifest().Settings.Ads.PhoneHomeScreenAdKeywords;
             Log.d(TAG,"Home keywords used = " +kw);
            }
        }else{
        V2Display display = AppState.getCurrentDisplay();
        if(display!=null){
            Log.d(TAG,"display keywords is null? "+ (display.AdKeywords == null));
            if(display.AdKeywords !=null) {
                Log.d(TAG,"display keywords used = " +kw);
                kw = display.AdKeywords;
            }
        }

        }
        if(!"".equals(extraKeywords)) {
            kw = (kw.length() > 0 ? kw + "," : "") + extraKeywords;
        }
        return kw;
    }

    @Override
    public void adStrategyLoaded(AdStrategyModel strategy) {
        // A strategy with an empty network list is ignored, leaving the ad area as it is.
        if(strategy!= null && strategy.getNetworks().size()>0) {
            Log.d(TAG,"adStrategyLoaded - loadAd");
            loadAd(strategy);
        }
    }

    @Override
    public void adStrategyError(String error) {

    }

    private void loadAd(AdStrategyModel strategy){
        Log.d(TAG,"loadAd");
        if(getActivity()!=null) {
            // Any previous manager is paused and destroyed before it is replaced, so two managers
            // are never left running from this fragment.
            if(adManager!=null){
                Log.d(TAG,"destroy old adds");
                adManager.pause();
                adManager.destroy();
            }
            adManager = new AdManager(strategy,currentLocation, dataService);
            // initAdNetworksFromUI is given the activity and run on the UI thread; getKeywords is
            // evaluated only when the runnable runs, so setters called before then still take
            // effect.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adManager.initAdNetworksFromUI(getActivity(), AdNetwork.AdRequestType.BANNER, getKeywords(), adStateListener);
                }
            });
        }

    }

    private AdManager.AdStateListener adStateListener = new AdManager.AdStateListener() {
        @Override
        public void beforeRetrievingAd(final AdNetwork adNetwork, final Object adObject,final String keywords) {
            // Before a request, the network's ad view is placed in adspace on the UI thread, and
            // finishAdRequest is then called with the keywords, even when adspace is already null.
            if(adObject!=null && getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View ad = (View)adObject;
                        Log.d(TAG,"Pre ad load " +adNetwork.getNetworkName() + " adspace not null? "+(adspace!=null));
                        if(adspace!=null) {
                            adspace.removeAllViews();
                            adspace.addView(ad);
                        }
                        adNetwork.finishAdRequest(keywords);
                    }});

            }
        }

        @Override
        public void afterRetrievingAd(final AdNetwork adNetwork,final boolean adRetrieved) {
            if(getActivity()!=null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Post ad load " + adNetwork.getNetworkName() + " adRetrieved=" + adRetrieved);
                        if (adspace == null) {
                            return;
                        }
                        // On success, the content is swapped in only when the network says its ad
                        // object comes after success; either way the container is shown. On
                        // failure, the slot is emptied and hidden, which also sets adEnabled to
                        // false until showAd or reloadAd.
                        if (adRetrieved) {
                            if (adNetwork.getAdObjectAfterSuccess()) {
                                adspace.removeAllViews();
                                adspace.addView(adNetwork.getAdContent());
                            }
                            showAd();
                        } else {
                            adspace.removeAllViews();
                            hideAd();
                        }
                    }
                });
            }
        };
    };




}
