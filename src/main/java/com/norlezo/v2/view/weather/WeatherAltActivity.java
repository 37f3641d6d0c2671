package com.norlezo.v2.view.weather;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.WeatherCentralOnOpenSetting;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.squareup.wire.Wire;

import java.io.IOException;

/**
 * Activity for the weather radar section of weather, pulling a single weather location to be used by the activity
 */
public class WeatherAltActivity extends BaseActivity {

	/* DATA */
	private Location location=null;

	private V2Display display;

	/**
	 * The ID of the passed weather location
	 */
	public String locationId="";
	public String currentlat;
	public  String currentlon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so display and location are set before the layout's fragments
		// call getDisplay_2 or getLocation.
		loadLocation();
		setContentView(R.layout.weather_alt_radar_activity);
	}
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
				// The extra has the form "lat,lon,locationId" and needs at least three
				// comma-separated fields. For example, "40.7,-74.0,123" gives currentlat "40.7",
				// currentlon "-74.0" and locationId "123".
				String[] positionList=intent.getStringExtra(AppConstants.WX_INIT_LAT_LON).split(",");
				currentlat=positionList[0];
				currentlon=positionList[1];
				locationId=positionList[2];
				location=Model.getWeatherModel().getLocationByID(locationId);
			}

		}
		// Falls back to the first saved location when the ID is unknown or no extra was given.
		// With no saved locations, location stays null.
		if (location==null && Model.getWeatherModel().getSavedlocations().size()>0){
			location=(Location)Model.getWeatherModel().getSavedlocations().get(0);
			locationId = location.getLocationID();
		}

	}

	public Location getLocation() {
		return location;
	}
	public  V2Display getDisplay_2() {
		return display ;
	}

	@Override
	public void reloadData() {

	}
	@Override
	public void onBackPressed() {
		Intent intent;
		// Back leads to the city list, except when no display was given, the display already opens
		// on the city list or this screen was launched from it. In those cases normal back navigation applies.
		if(display != null && !(display.Settings.WeatherCentral.OnOpen == WeatherCentralOnOpenSetting.CityList)) {

			intent = getIntent();

			if (intent.getExtras() != null) {

				if (!intent.getExtras().get("callingActivity").toString().contains("WeatherCityListActivity")) {

					// Finishing first keeps this screen off the stack beneath the city list. The
					// display is passed on as Wire bytes under the same "displayTag" key.
					finish();

					Intent nextintent = new Intent(this, WeatherCityListActivity.class);
					nextintent.putExtra("displayTag", display.toByteArray());
					AppState.CURRENT_DISPLAY_ID=display.DisplayID;
					startActivity(nextintent);

				} else {
					super.onBackPressed();
				}
			}


		}else {
			super.onBackPressed();
		}
	}
}
