/*
 * A row view that inflates weather_city_list_tile into itself and shows one location's city, state
 * and country code.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;

public class WeatherCityListTile extends RelativeLayout {

    private LayoutInflater inflater;
    private View view;
    private TextView locationText;
    
    public WeatherCityListTile(Context context) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.weather_city_list_tile, this);

        locationText = (TextView) view.findViewById(R.id.locationText);

    }
    
    public void setLocation(Location location) {
        // Formats the text as "City, State CC", so Austin, TX and US give "Austin, TX US";
        // location must not be null.
        locationText.setText( location.getCity() + ", " + location.getState() + " " + location.getCountryCode() );
    }

}
