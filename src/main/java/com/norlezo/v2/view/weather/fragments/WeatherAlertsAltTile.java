/*
 * Builds one row of the alert list. The constructor inflates the alert tile layout into this
 * LinearLayout, finds the title, start time and details views, and fills them from the given
 * alert. A row flagged as last has its divider hidden, so no line follows the final alert.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;

public class WeatherAlertsAltTile extends LinearLayout {

    private LayoutInflater inflater;
    private View view;

    private TextView title;
    private TextView startTime;
    private TextView details;

    public WeatherAlertsAltTile(Context context, Location.Alert alert, Boolean last) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout and returns this tile, so view and the
        // tile are the same object.
        view = inflater.inflate(R.layout.weather_alt_alerts_tile, this);

        title = (TextView)view.findViewById(com.norlezo.v2.R.id.alertTitle);
        startTime = (TextView)view.findViewById(com.norlezo.v2.R.id.alertStartTime);
        details = (TextView)view.findViewById(com.norlezo.v2.R.id.alertDetails);

        if(last){
            View divider = view.findViewById(com.norlezo.v2.R.id.alertDivider);
            divider.setVisibility(View.GONE);
        }

        // Must run after the lookups above, because populateAlert writes into those views.
        populateAlert(alert);
    }

    private void populateAlert(Location.Alert alert){
        title.setText(alert.getType());
        startTime.setText(alert.getStartTime());
        details.setText(alert.getContent());
    }
}
