/*
 * Shows an ad inside a story swipe view. The fragment inflates a layout holding an ad container
 * and picks the saved device location. On resume it binds a data service; once connected, getNewAd
 * either uses the cached ad strategy or asks the service for one, which answers through
 * adStrategyLoaded. loadAd builds a single AdManager and starts its networks on the UI thread with
 * adStateListener, which swaps the retrieved ad view into the container, records success in
 * adLoaded, and clears the container on failure. onPause pauses the manager and unbinds the
 * service.
 */
package com.norlezo.v2.view.story.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.ads.AdManager;
import com.norlezo.v2.controller.ads.AdNetwork;
import com.norlezo.v2.model.AdStrategyModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.service.providers.AdStrategyProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.story.StoryActivity;

public class StoryAdFragment extends ServiceBindingFragment implements AdStrategyProvider.AdStrategyCallback {
	private final String TAG = "StoryAdFragment";

	private StoryActivity parent;
	private LinearLayout storyAd;
	private View view;
	private AdManager adManager;
    private String keywords;
    /**
     * Written by the listener's afterRetrievingAd and read through isAdLoaded; starts false.
     */
    private boolean adLoaded;
    /**
     * Only written by the constructor and setAdDisplayed.
     */
    private boolean adDisplayed;
	private Location currentLocation;

    public boolean isAdLoaded() {
        return adLoaded;
    }
    public boolean isAdDisplayed() {
		return adDisplayed;
	}
	public void setAdDisplayed(boolean adDisplayed) {
		this.adDisplayed = adDisplayed;
	}
	/**
	 * With this constructor parent stays null, so loadAd never creates an AdManager and no ad is
	 * requested.
	 */
	public StoryAdFragment () {
	}
	
	/**
	 * The parent must be non-null for loadAd to do anything; keywords are forwarded with every ad
	 * request.
	 */
	public StoryAdFragment (StoryActivity parent,String keywords) {
		Log.d(TAG, "init");
		this.parent = parent;
        adLoaded = false;
        adDisplayed = false;
        this.keywords = keywords;
		this.dataService = dataService;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "onCreateView");
		view = inflater.inflate(R.layout.display_story_ad, container, false);
		this.storyAd = (LinearLayout)view.findViewById(R.id.storyAd);
		
		// If several saved locations are device locations the last one wins; if none is,
		// currentLocation stays null and is handed to AdManager that way.
		for (Location l : Model.getWeatherModel().getSavedlocations()) {
			if (l.isDeviceLocation()) {
				currentLocation = l;
			}
		}

		return view;
	}
	
	@Override
	public void onDestroyView () {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
	}
	@Override
	public void onDestroy () {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.pause();
        }
        // Paired with bindDataService in onResume, so the service is bound only between resume and
        // pause.
        unbindDataService();
    }

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		super.onResume();
		if (isServiceConnected) {
			serviceConnected();
		}
		else {
        	bindDataService();
        }
	}
	@Override
	public void reloadData() {
		
	}

    @Override
    public void serviceConnected () {
    	// An existing manager is paused before getNewAd reuses it for a fresh request.
    	if (adManager != null) {
    		adManager.pause();
    	}
    	getNewAd();
    }
    
    public void getNewAd () {
    	// First request: when the strategy flag is set and networks are present, load straight
    	// away; without the flag, ask the service, which replies via adStrategyLoaded or
    	// adStrategyError. With the flag set but networks null, nothing is requested.
    	if (adManager == null) {

    		if (AppState.HAS_AD_STRATEGY) {
    			if (Model.getAdStrategyModel().getNetworks() != null) {
    				loadAd(Model.getAdStrategyModel());
    			}
    		}
    		else {
            	Log.d(TAG, "dataService is null? " + (dataService == null));
    			dataService.loadAdStrategy(this);

    		}
    	}
    	else {
            // Later requests pass the cached strategy, but loadAd keeps the existing manager, so
            // the strategy only matters when the manager is first built.
            loadAd(Model.getAdStrategyModel());
    	}
    }
	@Override
	public void adStrategyLoaded (AdStrategyModel strategy) {
		// A null strategy or one with no networks is ignored, so no ad is shown.
		if (strategy != null && strategy.getNetworks().size() > 0) {
			loadAd(strategy);
		}
	}
	@Override
	public void adStrategyError (String error) {
		
	}
	
	private void loadAd (AdStrategyModel adStrategyModel) {
    	if (parent != null) {
        	if (adManager == null) {
        		// Created once per fragment; later calls keep its original strategy and location.
        		adManager = new AdManager(adStrategyModel, currentLocation, dataService);
        	}
    		if (getActivity() != null) {
	        	// Skipped when the fragment is detached, since getActivity is then null.
	        	getActivity().runOnUiThread(new Runnable () {
        			@Override
        			public void run () {        
        	    		adManager.initAdNetworksFromUI(getActivity(), AdNetwork.AdRequestType.STORYSWIPE, keywords, adStateListener);
					}
				});
    		}
    	}
	}

    private AdManager.AdStateListener adStateListener = new AdManager.AdStateListener() {

        @Override
        public void beforeRetrievingAd (final AdNetwork adNetwork, final Object adObject , final String keywords) {
        	Log.d(TAG, "Pre swipe ad load - " + adNetwork.getNetworkName());
			if (StoryAdFragment.this.getActivity() != null) {
				StoryAdFragment.this.getActivity().runOnUiThread(new Runnable () {
					@Override
					public void run () {
						// The ad object is cast to a View; the container is emptied first so it
						// holds only this one ad.
						View ad = (View)adObject;
			            adNetwork.finishAdRequest(keywords);

						if (storyAd != null && ad != null) {
							storyAd.removeAllViews();
							storyAd.addView(ad);
						}
					}
				});
			}
		}

        @Override
        public void afterRetrievingAd (final AdNetwork adNetwork,final boolean adRetrieved) {
        	Log.d(TAG, "Post swipe ad load - " + adNetwork.getNetworkName());
			// Set before the activity check, so the flag updates even when the fragment is
			// detached.
			adLoaded = adRetrieved;
			if (StoryAdFragment.this.getActivity() != null) {
				StoryAdFragment.this.getActivity().runOnUiThread(new Runnable () {
					@Override
					public void run () {
			        	Log.d(TAG, "Post swipe ad load - " + adNetwork.getNetworkName() + " - adRetrieved=" + adRetrieved + " storyAd=" + (storyAd == null));

						// A failed retrieval removes any earlier ad so a stale one is not left
						// showing.
						if (!adRetrieved) {
							if (storyAd != null) {
								storyAd.removeAllViews();
							}
						}	
		            }
		        });
		    }
    	}
	};
}
