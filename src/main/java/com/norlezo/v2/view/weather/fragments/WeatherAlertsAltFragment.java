/*
 * Shows the weather alerts for one location, which it takes from the host activity when the view
 * is built. On each resume it asks the bound data service for that location's alerts, binding
 * first if there is no connection yet. The service replies through the WeatherCallback methods,
 * and only alertDataLoaded acts on its reply, rebuilding the list with one tile per alert. The
 * other callbacks are empty, including weatherError, so a failed load leaves the list unchanged.
 */
package com.norlezo.v2.view.weather.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.weather.WeatherAlertsAltActivity;

import java.util.ArrayList;

public class WeatherAlertsAltFragment extends ServiceBindingFragment implements WeatherProvider.WeatherCallback {

    private String TAG = "WeatherAlertsAltFragment";
    private View view;
    private LinearLayout weatherAlertList;
    private Location location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (LinearLayout) inflater.inflate(R.layout.weather_alt_alerts_fragment, container, false);

        weatherAlertList = (LinearLayout) view.findViewById(R.id.weatherAlertList);

        // The host must be a WeatherAlertsAltActivity, or this cast throws ClassCastException;
        // location is read once here and reused by later loads.
        location = ((WeatherAlertsAltActivity)getActivity()).getLocation();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads at once when already connected; otherwise it requests binding and leaves the load
        // to serviceConnected.
        if(isServiceConnected) {
            serviceConnected();
        } else {
            bindDataService();
        }
    }

    @Override
    public void serviceConnected() {
            dataService.loadWeatherAlerts(location, this);
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> modelArrayList) {
    }

    @Override
    public void weatherError(String message, String weatherType) {
    }

    @Override
    public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditions, String locationID) {

    }

    @Override
    public void forecastDataLoaded(ArrayList<WeatherForecastModel> list, String locationID) {

    }

    @Override
    public void alertDataLoaded(ArrayList<Location.Alert> currentAlerts, String locationID) {
        // Ignores results that arrive after the fragment is detached, and null lists; an empty
        // list still clears the old tiles and adds none.
        if( getActivity() != null && currentAlerts != null) {
            weatherAlertList.removeAllViews();
            for (int i = 0; i < currentAlerts.size(); i++) {
                Location.Alert a = currentAlerts.get(i);
                // Only the final tile is flagged last so its divider is hidden: with three alerts,
                // i of 2 equals size minus 1.
                WeatherAlertsAltTile tile = new WeatherAlertsAltTile(this.getActivity(), a, i == (currentAlerts.size()-1));
                weatherAlertList.addView(tile);
            }
        }
    }

    @Override
    public void citySearchLoaded(ArrayList<Location> cityArray) {
    }

    @Override
    public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> wxForecastHourlyItems, String currentLoaded) {

    }
}
