/*
 * Inflates the weather_add_location_tile layout directly into this RelativeLayout on construction,
 * so the tile has that layout's views as its children and no other behaviour.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.norlezo.v2.R;

public class WeatherAddLocationTile extends RelativeLayout {

    private LayoutInflater inflater;

    public WeatherAddLocationTile(Context context) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.weather_add_location_tile, this);

    }
}
