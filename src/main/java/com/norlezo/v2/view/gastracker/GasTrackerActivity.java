/*
 * Runs a gas station search screen that shows its results in a map fragment and a list fragment,
 * with a switch choosing which one is visible. Its settings (result limit, radius, geo-location
 * flag, default location) come from a V2Display that the launching intent carries as bytes under
 * "displayTag". The first service connection picks a start location from the saved locations and
 * searches. After that, searches come from the search box or a fuel type change. Results come back
 * through the provider callbacks, are merged with the previous results in currentResults, and the
 * fragments then reload. One progress dialog is shared by every search: it is created only when
 * none exists, and it is dismissed and set to null on results, errors, no results, or onStop.
 */
package com.norlezo.v2.view.gastracker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.norlezo.v2.R;
import com.norlezo.v2.model.GasStation;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.GasTrackMap;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.providers.GasStationProvider;
import com.norlezo.v2.service.providers.GeoCodeProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.gastracker.fragments.GasTrackerFuelTypes;
import com.norlezo.v2.view.gastracker.fragments.GasTrackerList;
import com.norlezo.v2.view.gastracker.fragments.GasTrackerMap;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

public class GasTrackerActivity extends BaseActivity implements GasStationProvider.GasStationProviderCallback, GeoCodeProvider.GeoCodeProviderCallback {
	
	public String TAG = "GasTrackerActivity";
	public V2Display display = null;
	private AdFragment adView;
	private ProgressDialog progressDialog;

	private GasTrackerFuelTypes gasTrackerFuelTypes;
	private GasTrackerMap gasTrackerMap;
	private GasTrackerList gasTrackerList;
	private Switch viewSwitch;
	private ImageView searchBtn;
	private EditText searchBox;
	private RelativeLayout gasTrackerMapWrapper;
	private RelativeLayout gasTrackerListWrapper;
	/**
	 * Copied from AppConstants in onCreate; when false the map is hidden for good and searches go
	 * by place name without geocoding.
	 */
	private boolean hasGooglePlayServices;

	private int maxResults;
	private int defaultRadius;
	private boolean useGeoLocation;
	private String defaultLocation;

	/**
	 * Null until the first gasStationsLoaded; each later load replaces it with the merged list,
	 * which the fragments read back through getCurrentResults.
	 */
	private List<GasStation> currentResults;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
        //get the display from the serialized V2Display in the intent
		if(intent.getExtras() != null){
			// Wire decodes the byte array into a V2Display; on IOException the stack trace is
			// printed and display stays null.
			Wire wire = new Wire();
			try {
				display = wire.parseFrom(intent.getByteArrayExtra("displayTag"),V2Display.class); 
			}catch (IOException e) { e.printStackTrace(); }	
		}

        setContentView(R.layout.gas_tracker_activity);
        
        //setup references to fragments
		gasTrackerFuelTypes = (GasTrackerFuelTypes) getSupportFragmentManager().findFragmentById(R.id.gasTrackerFuelTypes);
		gasTrackerMap = (GasTrackerMap) getSupportFragmentManager().findFragmentById(R.id.gasTrackerMap);
		gasTrackerList = (GasTrackerList) getSupportFragmentManager().findFragmentById(R.id.gasTrackerList);
		adView = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.AdView);

		//check for google play services
		hasGooglePlayServices = AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE;
		
        //setup view
		viewSwitch = (Switch)findViewById(R.id.viewSwitch);
		searchBtn = (ImageView)findViewById(R.id.searchBtn);
		searchBox = (EditText)findViewById(R.id.searchBox);
		gasTrackerMapWrapper = (RelativeLayout)findViewById(R.id.gasTrackerMapWrapper);
		gasTrackerListWrapper = (RelativeLayout)findViewById(R.id.gasTrackerListWrapper);
		
		maxResults = (display.Settings.GasTrackMap.MaxMapResults);
		defaultRadius = (display.Settings.GasTrackMap.DefaultRadiusMiles);
		// UseGuestGeoLocation goes through Wire.get so an unset field falls back to
		// GasTrackMap.DEFAULT_USEGUESTGEOLOCATION; the other three settings are taken as they are.
		useGeoLocation = Wire.get(display.Settings.GasTrackMap.UseGuestGeoLocation, GasTrackMap.DEFAULT_USEGUESTGEOLOCATION);
		defaultLocation = (display.Settings.GasTrackMap.DefaultLocation);
        
		viewSwitch.setTextOff(getString(R.string.gas_tracker_toggle_off));
		viewSwitch.setTextOn(getString(R.string.gas_tracker_toggle_on));
        viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged - " + viewSwitch.isChecked());
                // Checked shows the list and unchecked shows the map; only one wrapper is visible
                // at a time.
                if(viewSwitch.isChecked()){
                	gasTrackerMapWrapper.setVisibility(View.GONE);
                	gasTrackerListWrapper.setVisibility(View.VISIBLE);
                }else{
                	gasTrackerListWrapper.setVisibility(View.GONE);
                	gasTrackerMapWrapper.setVisibility(View.VISIBLE);
                }
            }        	
        });
        
        searchBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The search box and the switch share one spot, so the button swaps them; closing
				// the box also hides the keyboard.
				if(searchBox.getVisibility() == View.GONE){
					viewSwitch.setVisibility(View.GONE);
					searchBox.setVisibility(View.VISIBLE);
				}else{
					viewSwitch.setVisibility(View.VISIBLE);
					searchBox.setVisibility(View.GONE);
					
			        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				}				
			}
		});

		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	    	@Override
	    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a search, but returning true consumes every
				// editor action sent to the box.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        
					// With Play Services the text is geocoded first, so the map can move there;
					// without them it is sent as a place name with the default radius and the
					// selected fuel type.
					if(hasGooglePlayServices){
						searchLocation(searchBox.getText().toString());
					}else{
						searchGasStations(searchBox.getText().toString(), defaultRadius, getSelectedFuelType().getValue());
					}
				}
				return true;
			}
		});

        // Without Play Services the screen is list only, with the search box permanently open in
        // place of the switch and button.
        if(!hasGooglePlayServices){
			viewSwitch.setVisibility(View.GONE);
			searchBox.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
			gasTrackerMapWrapper.setVisibility(View.GONE);
			gasTrackerListWrapper.setVisibility(View.VISIBLE);
        }
    }
    @Override 
    protected void onStop(){
       	super.onStop();
       	// Clearing the reference here means the next load shows a new dialog instead of reusing
       	// one tied to a stopped screen.
       	if(progressDialog != null)
        	progressDialog.dismiss();
        
        progressDialog = null;
	}
	
	    
    /**
     * Stays true until the first serviceConnected call.
     */
    private boolean intialLoad = true;

    @Override
    protected void reloadData() { adView.reloadData(); }

    @Override
    public void serviceConnected() {
    	//Only load on the first service connection
    	if(intialLoad){ loadInitialSearch(); }
    	// Cleared after the first call, so later connections never repeat the initial search.
    	intialLoad = false;
    }

	public boolean isHasGooglePlayServices(){ return hasGooglePlayServices; }

	public GasTrackerFuelTypes.FuelType getSelectedFuelType(){ return gasTrackerFuelTypes.getSelectedFuelType(); }

    public int getMaxResults(){ return maxResults; }

    public int getDefaultRadius(){ return defaultRadius; }

    public boolean isUseGeoLocation(){ return useGeoLocation; }

    public String getDefaultLocation(){ return defaultLocation; }


    /**
     * With Play Services the map fragment redoes the search. Otherwise the search box text is
     * searched again if it is non-empty, and the default location is searched if it is empty.
     */
    public void fuelTypeChanged(){
    	if(progressDialog == null)
    		progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);

    	if(gasTrackerFuelTypes != null){
			if(hasGooglePlayServices){
				if(gasTrackerMap != null) 
					gasTrackerMap.changeFuelType(); 
			}else{
				if(searchBox != null && searchBox.getText() != null && !"".equals(searchBox.getText().toString())){
		    		searchGasStations(searchBox.getText().toString(), defaultRadius, getSelectedFuelType().getValue());
				}else{
		    			searchGasStations(defaultLocation, defaultRadius, getSelectedFuelType().getValue());
				}
			}
    	}
	}

	/**
	 * True after any completed load, even one that returned an empty list.
	 */
	public boolean hasCurrentResults(){ return currentResults != null; }

    public List<GasStation> getCurrentResults(){ return currentResults; }

	public void searchLocation(String address){
    		
    	if(progressDialog == null)
    		progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);
    	
		// The provider answers through this activity's callbacks; the dialog shown above stays up
		// until a result or error handler dismisses it.
		dataService.geoCodeLocation(address, this);
    }

	@Override
	public void locationLoaded(LatLng latLng) {
		if(hasGooglePlayServices){ gasTrackerMap.moveToLocation(latLng); }
		searchGasStations(latLng, getDefaultRadius(), getSelectedFuelType().getValue());
	}

	@Override
	public void noResultsFound(){
		// Dialogs are touched only inside runOnUiThread, since Android views must be changed on
		// the UI thread.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(progressDialog != null && progressDialog.isShowing()) 
            		progressDialog.dismiss();
        
				progressDialog = null;
    				AlertDialog.Builder builder = new AlertDialog.Builder(GasTrackerActivity.this);
    				builder.setTitle("No Results");
    				builder.setCancelable(true);
    				builder.setMessage("No Results Found.");
    				builder.setPositiveButton("Ok", null);
    				builder.show();
			}
    	});
	}

	@Override
    public void loadError(String error){
    	Log.d(TAG,"Load Gas Stations Error - "+ error);
    	
    	runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(progressDialog != null && progressDialog.isShowing()) 
		    		progressDialog.dismiss();

				progressDialog = null;
    		
    			AlertDialog.Builder builder = new AlertDialog.Builder(GasTrackerActivity.this);
    			builder.setTitle(getString(R.string.app_name));
    			builder.setMessage(getString(R.string.msg_failed_search));
    			builder.setPositiveButton(R.string.button_ok, null);
    			builder.show();
			}
    	});
    }

    @Override
    public void gasStationsLoaded(List<GasStation> gasStations){
    	Log.d(TAG,"Load Gas Stations Finished Size="+ gasStations.size());
    		
    	int i = 0;
    	List<GasStation> mergedList = new ArrayList<GasStation>();
    	
    	//go through the new results, reusing existing entries where the station is already known
    	for(GasStation newGs : gasStations){
    		boolean exists = false;
    		
    		if(currentResults != null)
    			for(GasStation gs : currentResults){
	    				
	    			if(newGs.getId() == gs.getId()){
	
	        			if(i < 3) gs.setMarkerColor(5);
	        			else gs.setMarkerColor(2);
	        			
	    				mergedList.add(gs);
	    				exists = true;
		    			break;
	    			}
	    		}
    		
    		if(!exists){
    			if(i < 3) newGs.setMarkerColor(5);
    			else newGs.setMarkerColor(2);
    			
    			mergedList.add(newGs);
    		}
    		
    		i++;
    	}

    	//go through all current results and remove the markers of entries missing from the new list
    	if(currentResults != null)
    		for(final GasStation oldGs : currentResults){
	    		boolean exists = false;
	    		
	    		for(GasStation newGs : mergedList){
	    			if(newGs.getId() == oldGs.getId()){
	    				exists = true;
	    				break;
	    			}
	    		}
	    		
	    		if(!exists){
	    			runOnUiThread(new Runnable(){
	    				@Override
	    				public void run() {
							if(oldGs.getMarker() != null)
								oldGs.getMarker().remove();
						}
	    			});
	    		}
    		}

    	// Assigned before the fragments are told to reload, so getCurrentResults already returns
    	// the merged list when they run.
    	currentResults = mergedList;

		if(hasGooglePlayServices) gasTrackerMap.loadSearchResults();

		gasTrackerList.loadSearchResults();
	    
		// The dialog is dismissed if still showing, and the reference is always cleared so the
		// next load creates a fresh one.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		});
    }

    /**
     * Both overloads add getMaxResults() and register this activity as the callback; they differ
     * only in taking coordinates or a place name.
     */
    public void searchGasStations(LatLng latLng, int radius, int fuelType){
    	dataService.searchGasStations(latLng, radius, fuelType, getMaxResults(), this);
    }
    
    public void searchGasStations(String locationName, int radius, int fuelType){
    	dataService.searchGasStations(locationName, radius, fuelType, getMaxResults(), this);
    }

    /**
     * Picks the start point in this order: a device location (when geo-location is on), then the
     * default location text, then the first saved location not at 0,0.
     */
    private void loadInitialSearch(){
    	
    	if(progressDialog == null)
    		progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);
    	
		boolean searchingDefault = false;
    	Location location = null;
    	
		List<Location> locations = Model.getWeatherModel().getSavedlocations();
		if(locations != null && locations.size() > 0){
			//if using geoLocation look for the deviceLocation
			if(isUseGeoLocation()){
				
				for(Location l : locations){
					// Zero is treated as an unset coordinate, so a device location counts only
					// when both latitude and longitude are non-zero.
					if(l.isDeviceLocation() && l.getLongitude() != 0 && l.getLatitude() != 0){
						Log.d(TAG, "Use GPS location");
						location = l;
						break;
					}
				}
			}
			
			//if use geoLocation is off or if we couldn't determine the device location then attempt the default location
			if((location == null || (location.getLongitude() == 0 && location.getLatitude() == 0)) && getDefaultLocation() != null && !getDefaultLocation().equals("")){
				searchingDefault = true;
				Log.d(TAG, "Use Default location");
				if(hasGooglePlayServices) searchLocation(getDefaultLocation());
				else searchGasStations(defaultLocation, defaultRadius, getSelectedFuelType().getValue());
			}
			
			//otherwise use the first location that is defined if default location not defined or no valid gps location
			if(!searchingDefault){
    			for(Location l : locations){
    				if(l.getLongitude() == 0 && l.getLatitude() == 0) continue;
    				
    				location = l;
    				break;
    			}
			}
		}
		
		//perform search on inital open
		if(hasGooglePlayServices){
			gasTrackerMap.populateMap(searchingDefault, location);
		}else if(!searchingDefault && location != null && !(location.getLongitude() == 0)
				&& !(location.getLatitude() == 0)){
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			searchGasStations(latLng, defaultRadius, getSelectedFuelType().getValue());
		}else if(!searchingDefault && location != null){
			searchGasStations(location.getCity() + ", " + location.getState(), defaultRadius, getSelectedFuelType().getValue());
		}else if(!searchingDefault && getDefaultLocation() != null && !getDefaultLocation().equals("")){
			searchGasStations(defaultLocation, defaultRadius, getSelectedFuelType().getValue());
		}
    }

    public void focusGasStationOnMap(GasStation gasStation){
		gasTrackerMap.focusGasStation(gasStation);
		// Setting the switch to unchecked fires its listener when it was checked, which brings the
		// map wrapper back into view.
		viewSwitch.setChecked(false);
	}
}
