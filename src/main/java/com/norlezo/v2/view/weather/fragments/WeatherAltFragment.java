/*
 * Shows current conditions, a five-day forecast strip and an alerts button for one location
 * supplied by the host activity. Building the view records a usage stat and looks up the widgets.
 * Each resume then asks the bound data service for conditions, forecast and alerts, binding first
 * if there is no connection yet. Each reply arrives through a WeatherCallback method that fills
 * its own part of the layout. Pressure and precipitation units follow the location's metric
 * setting.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.WeatherAssetResolverUtil;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.weather.WeatherAltActivity;

import java.util.ArrayList;

public class WeatherAltFragment extends ServiceBindingFragment implements WeatherProvider.WeatherCallback {

    private String TAG = "WeatherAltFragment";
    private View view;

    private TextView currentTemp;
    private TextView currentCondition;
    private TextView feelsLike;
    private TextView dewPoint;
    private TextView humidity;
    private TextView precipChance;
    private TextView wind;
    private TextView pressure;

    private LinearLayout forcastList;

    private ImageView skyImage;

    private Location location;

    private Button alertsBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.weather_alt_radar_fragment, container, false);

        currentTemp = (TextView)view.findViewById(R.id.altCurrentTemp);
        currentCondition = (TextView)view.findViewById(R.id.altCurrentCondition);
        feelsLike = (TextView)view.findViewById(R.id.altFeelsLike);
        dewPoint = (TextView)view.findViewById(R.id.altDewPoint);
        humidity = (TextView)view.findViewById(R.id.altHumidity);
        precipChance = (TextView)view.findViewById(R.id.altPrecipChance);
        wind = (TextView)view.findViewById(R.id.altWind);
        pressure = (TextView)view.findViewById(R.id.altPressure);

        forcastList = (LinearLayout)view.findViewById(R.id.forcastList);

        skyImage = (ImageView)view.findViewById(R.id.altSkyImage);

        alertsBtn = (Button)view.findViewById(R.id.altAlertsBtn);

        //track usage
        StatUsageHandler stats = ((NorleZoApplication) getActivity().getApplication()).getStatsHandler();
        stats.onMiscViewed(getString(R.string.weather_alt_radar), null );

        // The host must be a WeatherAltActivity, or this cast throws ClassCastException; every
        // later load and the alerts intent reuse this location.
        location = ((WeatherAltActivity)getActivity()).getLocation();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads at once when already connected; otherwise it requests binding and leaves the loads
        // to serviceConnected.
        if(isServiceConnected) {
            serviceConnected();
        } else {
            bindDataService();
        }
    }

    @Override
    public void serviceConnected() {
        // Three independent requests, each answered by its own callback, so the parts of the
        // screen can fill in any order.
        dataService.loadWeatherCurrentConditions(location, false, this);
        dataService.loadWeatherForecast(location, false, this);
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
        // Only forecast failures are shown, as text in the loading label; other failure types
        // leave their views unchanged. A null weatherType would throw here.
        if(weatherType.equals(WeatherProvider.FORECAST_CALL_TYPE)){
            TextView loading = (TextView)view.findViewById(R.id.sevendayLoading);
            loading.setText(R.string.forecast_failed);
        }
    }

    @Override
    public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditions, String locationID) {
        // A null model leaves the previous values on screen.
        if(currentConditions != null){
            currentTemp.setText(currentConditions.getTemperature() + "°");
            currentCondition.setText(currentConditions.getSky_conditions());
            feelsLike.setText(currentConditions.getFeels_like() + "°");
            dewPoint.setText(currentConditions.getDew_point() + "°");
            wind.setText(currentConditions.getFormattedWind(location.isShowMetric()));
            // Metric shows values like "1013 mb"; otherwise a trailing double quote marks inches,
            // as in "30.1\"". Precipitation below uses mm or the same quote mark.
            pressure.setText(currentConditions.getPressure() + (location.isShowMetric() ? " mb" : "\""));
            precipChance.setText(currentConditions.getPrecip_today() + (location.isShowMetric() ? " mm" : "\""));
            humidity.setText(currentConditions.getRelative_humidity() + "%");

            // The icon code is mapped to a drawable resource id, which is set directly on the
            // image.
            int resourceid = WeatherAssetResolverUtil.resolveWeatherHiResLarge(currentConditions.getIcon_select());
            skyImage.setImageResource(resourceid);
        }
    }

    @Override
    public void forecastDataLoaded(ArrayList<WeatherForecastModel> list, String locationID) {

        // Skips results that arrive after the fragment is detached, when getActivity would be null
        // for the tiles.
        if(getActivity() != null) {

            if (list != null && list.size() > 0) {
                view.findViewById(R.id.sevendayLoading).setVisibility(View.GONE);
                int count = 0;


                // Clears tiles from an earlier load so that repeated resumes do not stack
                // duplicate rows.
                if (forcastList.getChildCount() > 0)
                    forcastList.removeAllViews();

                for (WeatherForecastModel item : list) {
                    // Caps the strip at five days: a seven-item list gives tiles for items 0 to 4,
                    // the tile at count 4 gets true as its second argument, and items 5 and 6 are
                    // passed over.
                    if (count<5) {
                        WeatherForecastSliderTile forecastSliderTile = new WeatherForecastSliderTile(this.getActivity(), count == 4, true);
                        forcastList.addView(forecastSliderTile);
                        forecastSliderTile.populateDayView(item, AppConstants.WX_SLIDER_TILE_TYPE_DAY);
                        count++;
                    }
                }
            } else {
                // A null or empty list replaces the loading text with the empty-forecast message.
                TextView loading = (TextView)view.findViewById(R.id.sevendayLoading);
                loading.setText(R.string.forecast_empty);
            }
        }
    }

    @Override
    public void alertDataLoaded(ArrayList<Location.Alert> currentAlerts, String locationID) {
        // With no alerts the button keeps its layout state, and no click handler is set.
        if( getActivity() != null && currentAlerts != null && currentAlerts.size() > 0) {
            // One alert reads "1 Alert"; three read "3 Alerts".
            alertsBtn.setText(currentAlerts.size() + " Alert" + (currentAlerts.size() > 1 ? "s" : ""));
            alertsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationManager navigationManager = new NavigationManager();
                    // NavigationManager resolves the "WeatherAlerts" destination to an intent, and
                    // the location travels with it under the "WeatherLocation" extra.
                    Intent intent = navigationManager.getNextNavIntent("WeatherAlerts", null, getActivity());
                    intent.putExtra("WeatherLocation", location);
                    getActivity().startActivity(intent);
                }
            });
            // The button is shown only once there is at least one alert.
            alertsBtn.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void citySearchLoaded(ArrayList<Location> cityArray) {
    }

    @Override
    public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> wxForecastHourlyItems, String currentLoaded) {

    }
}
