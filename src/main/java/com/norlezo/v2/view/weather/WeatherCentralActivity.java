/*
 * Runs the weather central screen: it resolves a display and a location from the launching intent,
 * then finds the radar map, sliding drawer and ad fragments in its layout. Public methods let
 * other code swap the current location, recenter the map, change map visibility and pass unit or
 * location-list updates to the drawer. Back opens the city list unless the display opens there or
 * the city list launched this screen.
 */
package com.norlezo.v2.view.weather;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.WeatherCentralOnOpenSetting;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.weather.fragments.WeatherCentralSlidingDrawerFragment;
import com.norlezo.v2.view.weather.fragments.WeatherWSIRadarMapFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class WeatherCentralActivity extends BaseActivity {

	/* DATA */
	private Location location=null;
    public V2Display display;

	private WeatherCentralSlidingDrawerFragment weatherSlider;
	private AdFragment adFragment;
	private WeatherWSIRadarMapFragment mapFragment=null;

	/**
	 * The ID of the passed weather location
	 */
	public String locationId="";

	public  String currentlat;
	public  String currentlon;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// loadLocation runs before setContentView, so location, locationId and display are set
		// before the layout's fragments are created.
		loadLocation();
		setContentView(R.layout.weather_central_activity);

		// Fragments are looked up only after setContentView inflates the layout that declares
		// them; each cast requires the layout to hold that fragment type.
		mapFragment=(WeatherWSIRadarMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);

		weatherSlider=(WeatherCentralSlidingDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.weatherSlider);
		adFragment=(AdFragment) getSupportFragmentManager().findFragmentById(R.id.weatherPageAdView);
	}

	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d("WEATHER CENTRAL", "onResume");
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The location gets its own onDestroy call before the reference is dropped; the other
		// fields are then cleared to null.
		if(location != null) {
			this.location.onDestroy();
		}
		location = null;

		weatherSlider = null;

		display=null;

		if(adFragment != null) {
			adFragment = null;
		}

	}
	public void activateAlert(){
		if(weatherSlider!=null) {
			weatherSlider.switchToLarge(true, true);
		}
	}
	/**
	 * A null argument clears both fields, leaving locationId null rather than the empty string it
	 * starts as.
	 */
	public void setLocation(Location l){
		if(l!=null) {
			this.location = l;
			this.locationId = location.getLocationID();
		}else{
			this.location = null;
			this.locationId =null;
		}
	}
	/**
	 * Replaces the current location with the saved one at locIndex and recenters the map on its
	 * coordinates; with no saved locations nothing changes.
	 */
	public void moveToLocation(int locIndex){
		if (Model.getWeatherModel().getSavedlocations().size()>0){
            this.location=(Location)Model.getWeatherModel().getSavedlocations().get(locIndex);
            this.locationId = location.getLocationID();
		    mapFragment.updateLocation(new LatLng(location.getLatitude(),location.getLongitude()));
		}
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the map fragment's root
	 * view, only when the fragment was found.
	 */
	public void setMapVisibility(int visibility) {
		if (mapFragment!=null){
			mapFragment.getView().setVisibility(visibility);
		}
	}

	public void updateUOM(boolean showMetric){
		weatherSlider.updateUOM(showMetric);
	}

	public void updatLocations(){
		weatherSlider.updateLocations();
	}

	/**
	 * Gets the weather location currently being viewed
	 * @return Location object containing location information for the weather location being viewed
	 */
	public Location getLocation() {
		return location;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle );
	}

	/**
	 * Picks the location in order: the ID carried in the intent, else the first saved location;
	 * then, if that one has both coordinates at zero, the first saved location whose latitude and
	 * longitude are both non-zero.
	 */
	public void loadLocation(){
		/* Handle location information */
		Intent intent=getIntent();
		if(intent.getExtras()!=null) {
			Wire wire=new Wire();
			try {
				display = wire.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);
			}catch (IOException e) {
				e.printStackTrace();
			}
			String test=intent.getStringExtra(AppConstants.WX_INIT_LAT_LON);
			if(test!=null) {
				// The extra holds "lat,lon,id": for "1.5,2.5,home" currentlat is "1.5", currentlon
				// is "2.5" and locationId is "home", which is then looked up in the weather model.
				String[] positionList=intent.getStringExtra(AppConstants.WX_INIT_LAT_LON).split(",");
				currentlat=positionList[0];
				currentlon=positionList[1];
				locationId=positionList[2];
                location=Model.getWeatherModel().getLocationByID(locationId);
			}

		}
		// Covers both an intent without the extra and a lookup that produced null.
		if (location==null && Model.getWeatherModel().getSavedlocations().size()>0){
			location=(Location)Model.getWeatherModel().getSavedlocations().get(0);
			locationId = location.getLocationID();
		}

		/* If the location has no coordinates, use the first saved location that has them */
		if (location!=null && location.getLatitude()==0 && location.getLongitude()==0){
			// The search needs both coordinates non-zero, which is stricter than the test above;
			// that test only fires when both are zero. If no saved location qualifies, location
			// and locationId both keep their earlier values.
			for(int i=0; i<Model.getWeatherModel().getSavedlocations().size(); i++){
				Location candidate=Model.getWeatherModel().getSavedlocations().get(i);
				if (candidate.getLatitude()!=0 && candidate.getLongitude()!=0){
					location=candidate;
					locationId = location.getLocationID();
					break;
				}
			}

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		weatherSlider.updateSmallSlider();
	}

    @Override
    public void onBackPressed() {
        Intent intent;

        // Back opens the city list with the same display, except when there is no display, the
        // display opens on the city list, or the city list launched this screen.
        if(display!=null && !(display.Settings.WeatherCentral.OnOpen == WeatherCentralOnOpenSetting.CityList)) {

            intent=getIntent();

            if(intent.getExtras()!=null) {

                if(false==intent.getExtras().get("callingActivity").toString().contains("WeatherCityListActivity")) {

                    finish();

                    Intent nextintent=new Intent(this, WeatherCityListActivity.class);
                    nextintent.putExtra("displayTag", display.toByteArray());
                    AppState.CURRENT_DISPLAY_ID=display.DisplayID;
                    startActivity(nextintent);

                }else{
                    super.onBackPressed();
                }
            }

        }else{
            super.onBackPressed();
        }
    }

	@Override
	protected void reloadData() {
		// Only the ad fragment is reloaded here.
		if(adFragment != null) {this.adFragment.reloadData();}
	}
}
