/*
 * Builds a two-column screen of saved weather locations, followed by the child displays of the
 * current manifest display, with tiles alternating between a left and a right column. onResume
 * resets listLoaded and, when AppState.MANIFEST_LOADED is set, takes the display from the parent
 * activity. It then either builds the list through serviceConnected or binds the data service
 * first. What each location becomes depends on the display: a weather tile that loads its own
 * conditions for WeatherCentral, a traffic tile when tiles are selected, or otherwise a plain
 * one-column text row. Taps open the next screen that NavigationManager chooses.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.manifest.Menu;
import com.norlezo.v2.model.manifest.PhoneLayoutEnum;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.menu.fragments.MenuVerticalListTile;
import com.norlezo.v2.view.weather.WeatherCityListActivity;
import com.norlezo.v2.view.weather.WeatherManageLocationsActivity;
import com.squareup.wire.Wire;

import java.util.Iterator;
import java.util.TreeMap;

public class WeatherCityListSimpleFragment extends ServiceBindingFragment {

	private final String TAG = "WeatherCityListSimpleFragment";
	private View view;
	/**
	 * Two columns that populateList fills alternately; rightlist is hidden for the one-column
	 * Traffic list layout.
	 */
	private LinearLayout leftlist, rightlist;
	private V2Display display;
	private LayoutInflater inflater;
	private WeatherCityListActivity parent;
	/**
	 * listLoaded keeps serviceConnected from building the list twice in one resume; isTiles starts
	 * true and changes only for Traffic displays.
	 */
	private boolean listLoaded=false, isTiles=true;
    private boolean showMetric;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so that populateList can inflate plain list rows.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.weather_city_list_simple_fragment, container);
		leftlist = (LinearLayout) view.findViewById(R.id.weatherVerticalMenuDisplayListLeft);
		rightlist = (LinearLayout) view.findViewById(R.id.weatherVerticalMenuDisplayListRight);
		parent = (WeatherCityListActivity) getActivity();
		
		// The activity's edit action opens location management, with request code 1 marking the
		// result.
		parent.setEditButtonListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                //Invoke Activity
                Intent i = new Intent(getActivity(), WeatherManageLocationsActivity.class);
                startActivityForResult(i, 1);
                return true;
            }
        });

        showMetric = getActivity().getSharedPreferences("WeatherMapPreferences",Context.MODE_PRIVATE).getBoolean("showMetric", false);

        
		return view;
	}

	public void onResume(){
		super.onResume();
	    
        // Reset on every resume so that the list is rebuilt and picks up locations added or
        // removed while away.
        listLoaded=false;
		if(AppState.MANIFEST_LOADED){
		   display = parent.display;
		   // Only Traffic displays read a phone layout from the manifest; Wire.get falls back to
		   // Menu.DEFAULT_PHONELAYOUT when the setting is absent.
		   if(display.DisplayType.equals("Traffic")){
              isTiles = Wire.get(display.Settings.Traffic.PhoneLayout,Menu.DEFAULT_PHONELAYOUT) == PhoneLayoutEnum.PhoneLayoutTiles;
              // List layout: the right column is hidden and the left column is widened to full
              // width, with list colors applied.
              if(!isTiles){
                 rightlist.setVisibility(View.GONE);
                 LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                 param.weight=1;
                 leftlist.setLayoutParams(param);
                 leftlist.setBackgroundColor(getResources().getColor(R.color.menu_light_list_divider));
                 view.setBackgroundColor(getResources().getColor(R.color.list_item_background));
              }
		   }
		
		   // Rereads the unit preference so that a change made on another screen applies to the
		   // rebuilt tiles; listLoaded is false at this point, so only a bound service matters.
		   if(!listLoaded && dataService!=null){
		      showMetric= getActivity().getSharedPreferences("WeatherMapPreferences",Context.MODE_PRIVATE).getBoolean("showMetric", false);
		   }
        }
		
        if(isServiceConnected) {
           serviceConnected();
        } else {
           bindDataService();
        }
	}

	protected void serviceConnected() {
        // display stays null until the manifest is loaded, and until then nothing is built.
        if(!listLoaded && display != null)populateList();
	}

	private void populateList(){
	   // Set first, so a second serviceConnected in the same resume does nothing.
	   listLoaded = true;
	
	   // Columns are cleared so that a rebuild does not duplicate tiles.
	   if(leftlist.getChildCount() > 0 || rightlist.getChildCount()>0){
		   leftlist.removeAllViews();
		   rightlist.removeAllViews();
	   }
	   // isLeft carries over into the child-display loop, so those tiles continue the same
	   // alternation; isFirst keeps a divider from appearing above the first plain row.
	   boolean isLeft = true, isFirst=true;
	
	   Location weatherLocation;
	   WeatherMenuTrafficListTile trafficTile;
	   WeatherMenuVerticalListTile weatherTile;
	
	   for(Iterator<Location> it=Model.getWeatherModel().getSavedlocations().iterator();it.hasNext();){
		  weatherLocation = it.next();
		  if(display.DisplayType.equals("WeatherCentral")){
		     weatherTile = new WeatherMenuVerticalListTile(getActivity());
	          weatherTile.setLocationId(weatherLocation.getLocationID());
	          weatherTile.setOnClickListener(new onWeatherTileClick(weatherLocation));
	          if(isLeft){
	             leftlist.addView(weatherTile);
	             isLeft = false;
	          } else {
	             rightlist.addView(weatherTile);
	             isLeft = true;
	          }
	
	          weatherLocation.setShowMetric(showMetric);
	          // A latitude or longitude of exactly 0 is taken to mean there is no position yet, so
	          // loading is handed to MyThread to wait for one. Conditions and forecast report to
	          // the tile; hourly data and alerts are requested with no callback.
	          if(!(weatherLocation.getLongitude()==0)&&!(weatherLocation.getLatitude()==0)){  
                 dataService.loadWeatherCurrentConditions(weatherLocation,false, weatherTile);
	             dataService.loadWeatherForecast(weatherLocation,false,weatherTile);
	             dataService.loadWeatherHourlyForecast(weatherLocation,null);
	             dataService.loadWeatherAlerts(weatherLocation, null);
	          }  
	          else new Thread(new MyThread(weatherLocation,weatherTile)).start();
	
	          //Track
	          StatUsageHandler stats = ((NorleZoApplication)getActivity().getApplication()).getStatsHandler();
	          // A view is recorded for each WeatherCentral location every time the list is built.
	          TreeMap<String, String> statParams = new TreeMap<String, String>();
	          statParams.put("location id", weatherLocation.getLocationID());
	          statParams.put("location name", weatherLocation.getFormattedName());
	          stats.onMiscViewed(getString(R.string.weather_details), statParams );

		     
		  } else if(isTiles){
	
		     trafficTile = new WeatherMenuTrafficListTile(getActivity());
	         trafficTile.setLocationId(weatherLocation.getLocationID());
	         // The traffic tile receives the display and the service so it can load its own
	         // content.
	         trafficTile.setDisplay(display, dataService);
	         trafficTile.setOnClickListener(new onWeatherTileClick(weatherLocation));
	
	         if(isLeft){
	            leftlist.addView(trafficTile);
	            isLeft = false;
	         } else {
	            rightlist.addView(trafficTile);
	            isLeft = true;
	         }
	
		  } else {
		     if(!isFirst){
		        RelativeLayout divider = new RelativeLayout(getActivity());
	            // A divider with a height of DEVICE_DENSITY cast to int goes between plain rows.
	            RelativeLayout.LayoutParams dparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)AppConstants.DEVICE_DENSITY);
	            divider.setLayoutParams(dparam);
	            divider.setBackgroundColor(getResources().getColor(R.color.menu_light_list_divider));
	            leftlist.addView(divider);
	         }
	         isFirst = false;
	
	         // Plain rows show only the city name and are always added to the left column.
	         View tile = inflater.inflate(R.layout.list_item, null);
	         TextView itemName = (TextView) tile.findViewById(R.id.itemName);
	
	         itemName.setText(weatherLocation.getCity());
	
	         tile.setOnClickListener(new onWeatherTileClick(weatherLocation));
	
	         leftlist.addView(tile);
	      }
	
	   }
	
	   V2Display displayvar;
	   MenuVerticalListTile newTile;
	   // Child displays of the manifest display follow the locations as menu tiles.
	   for(Iterator<V2Display> it = display.ChildDisplays.iterator(); it.hasNext(); ){
		  displayvar = it.next();
		  newTile = new MenuVerticalListTile(getActivity());
		  newTile.setDisplay(displayvar, dataService,-1,null);
	      newTile.setOnClickListener(new onMenuTileClick(displayvar));
		
		  if(isLeft){
		     leftlist.addView(newTile);
		     isLeft = false;
		  } else {
		     rightlist.addView(newTile);
		     isLeft = true;
		  }
	  }
	
	}
	/**
	 * Waits off the UI thread for a location's coordinates, checking once a second, and loads data
	 * into the tile once both values are non-zero.
	 */
	public class MyThread implements Runnable{
		/**
		 * Counts failed checks; each retry adds one, so after twenty one-second checks, about 20
		 * seconds, it stops and the tile gets no data.
		 */
		private int trycount;
		private Location location;
		private WeatherMenuVerticalListTile tile;
		
		public MyThread(Location location,WeatherMenuVerticalListTile tile){
			this.location = location;
			this.tile = tile;
		}
		public void run(){
			try {
				Log.d(TAG," waiting.."+trycount);
				Thread.sleep(1000);
				if(!(location.getLongitude()==0)&&!(location.getLatitude()==0)){  
		               dataService.loadWeatherCurrentConditions(location, false, tile);
		               dataService.loadWeatherForecast(location, false, tile);
		               dataService.loadWeatherHourlyForecast(location,null);
		               dataService.loadWeatherAlerts(location, null);
		         } else {
		        	trycount++;
		        	//allow for 20 seconds to get the geoposition. after that stop trying 
		        	if(trycount<20)run();
		         }
			} catch (InterruptedException e) {
				// An interrupt ends the waiting without loading anything.
				e.printStackTrace();
			}
		}
	}
	
	
    /**
     * Opens the next screen for the current display with the tapped location, passed as latitude,
     * longitude and id joined by commas (40.5, -73.9 and id X1 give "40.5,-73.9,X1"), then records
     * the view.
     */
    private class onWeatherTileClick implements View.OnClickListener {
        private Location location;

        public onWeatherTileClick(Location location) {
           this.location = location;
        }

        public void onClick(View v) {
            String type=WeatherCityListSimpleFragment.this.display.DisplayType;
            NavigationManager navigationManager = new NavigationManager();
            Intent intent = navigationManager.getNextNavIntent(type,WeatherCityListSimpleFragment.this.display,parent);
            intent.putExtra(AppConstants.WX_INIT_LAT_LON, String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()) + "," + location.getLocationID());
            getActivity().startActivity(intent);

            // Track
            StatUsageHandler stats = ((NorleZoApplication)getActivity().getApplication()).getStatsHandler();
            TreeMap<String, String> statParams = new TreeMap<String, String>();
            statParams.put("location id", location.getLocationID());
            statParams.put("location name", location.getFormattedName());
            stats.onMiscViewed(getString(R.string.weather_radar), statParams );

        }
     }
	private class onMenuTileClick implements View.OnClickListener {
        private V2Display display;
        private String type;
        NavigationManager navigationManager;


        public onMenuTileClick(V2Display display) {
            this.display=display;
        }

        public void onClick(View v) {
        	type = new String(display.DisplayType);
            // Created on the first tap and reused for later taps on the same tile.
            if (navigationManager == null){
                navigationManager = new NavigationManager();
            }
            Intent intent = navigationManager.getNextNavIntent(type, display,parent);
            getActivity().startActivity(intent);
        }
    }
	
	@Override
	public void reloadData() {
		// Rebuilds only when the service is bound; listLoaded is not reset here, so a list already
		// built in this resume stays as it is.
		if(isServiceConnected) serviceConnected();
	}

}
