package com.norlezo.v2.view.weather;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.view.BaseActivity;

/**
 * Shows the weather alerts for a single weather location passed in the intent
 */
public class WeatherAlertsAltActivity extends BaseActivity {

	/* DATA */
	private Location location;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Handle location information */
		Intent intent = getIntent();
		// getExtras() is used without a check, so this activity must be started with extras
		// holding a "WeatherLocation" entry. The location is read before setContentView, so the
		// layout can already reach it through getLocation().
		location = (Location)intent.getExtras().get("WeatherLocation");
		// A "WeatherAlerts" display opened from a menu or tile passes no location: the first saved one is shown.
		if (location == null && Model.getWeatherModel().getSavedlocations().size() > 0) location = Model.getWeatherModel().getSavedlocations().get(0);
		
		setContentView(R.layout.weather_alt_alerts_activity);
	}
	
	/**
	 * Gets the weather location currently being viewed
	 * @return Location object containing location information for the weather location being viewed
	 */
	public Location getLocation() {
		return location;
	}
	
	@Override
	public void reloadData() {
		
	}
	
}
