/*
 * Shows the traffic screen for one location. On creation it decodes a protobuf display
 * configuration and an optional "lat,lon,id" string from the launching intent, and resolves a
 * Location from the weather model. If that fails it falls back to the first saved location. It
 * then inflates the layout and keeps the ad fragment, which reloadData refreshes. Back presses can
 * send the user to the weather city list instead, depending on a traffic setting in the display
 * configuration. onDestroy releases the location and drops the held references.
 */
package com.norlezo.v2.view.traffic;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.Traffic;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.weather.WeatherCityListActivity;
import com.squareup.wire.Wire;

import java.io.IOException;

public class TrafficActivity extends BaseActivity {

    /**
     * Decoded from the "displayTag" extra. It stays null when the intent has no extras or parsing
     * throws, and onBackPressed checks for that.
     */
    public V2Display display;
    public String currentlat;
    public String currentlon;
    /**
     * Starts empty. It is replaced by the third field of the lat-lon extra, or by the ID of the
     * fallback saved location.
     */
    public String locationId = "";
    private Location location = null;

    private AdFragment adFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The location is resolved before setContentView, so it is already set when the layout's
        // fragments are created and can read it through getLocation.
        loadLocation();

        setContentView(R.layout.traffic_activity);
        // The ad fragment is declared in the layout, so it exists only after setContentView;
        // reloadData depends on this reference.
        adFragment = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.weatherPageAdView);
    }

    @Override
    public void reloadData() {
        adFragment.reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Location gets its own onDestroy call before the reference is dropped.
        if (location != null) {
            location.onDestroy();
        }
        location = null;
        display = null;
        adFragment = null;
    }

    public void loadLocation() {
        //Checking the extra data from the intent
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Wire wire = new Wire();
            try {
                display = wire.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Expects at least three comma-separated fields. For example "51.5,-0.12,abc" gives
            // currentlat "51.5", currentlon "-0.12" and locationId "abc", and then the location is
            // looked up by "abc".
            String test = intent.getStringExtra(AppConstants.WX_INIT_LAT_LON);
            if (test != null) {
                String positionList[] = intent.getStringExtra(AppConstants.WX_INIT_LAT_LON).split(",");
                currentlat = positionList[0];
                currentlon = positionList[1];
                locationId = positionList[2];
                location = Model.getWeatherModel().getLocationByID(locationId);
            }
        }
        // Runs when there are no extras, no lat-lon extra, or no model match for the ID. With no
        // saved locations, location stays null and locationId keeps whatever value it already had.
        if (location == null && Model.getWeatherModel().getSavedlocations().size() > 0) {
            location = Model.getWeatherModel().getSavedlocations().get(0);
            locationId = location.getLocationID();
        }
    }

    public Location getLocation() {
        return location;
    }

    /**
     * When the display's Traffic setting IsGoStraightToMapOptionEnabled is on, back closes this
     * screen and opens the weather city list, unless that list launched it. Wire.get uses the
     * Traffic default when the field is unset. Every other case uses the normal back behaviour.
     */
    public void onBackPressed() {
        if (display != null && Wire.get(display.Settings.Traffic.IsGoStraightToMapOptionEnabled,
                Traffic.DEFAULT_ISGOSTRAIGHTTOMAPOPTIONENABLED)) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                // Compares the string form of the "callingActivity" extra with the city-list class
                // name, so this extra must be present whenever the setting is on.
                if (!intent.getExtras().get("callingActivity").toString().contains("WeatherCityListActivity")) {
                    //close current activity and create new activity for weathercitylist
                    finish();

                    Intent nextintent = new Intent(TrafficActivity.this, WeatherCityListActivity.class);

                    // The same display configuration is passed on as bytes, and the global current
                    // display ID is set before the city list starts.
                    nextintent.putExtra("displayTag", display.toByteArray());
                    AppState.CURRENT_DISPLAY_ID = display.DisplayID;
                    startActivity(nextintent);
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

}
