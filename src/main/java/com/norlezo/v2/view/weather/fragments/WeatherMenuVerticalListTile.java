/*
 * Menu tile that shows a location's city, current temperature, condition icon and today's high and
 * low, filled in by WeatherProvider callbacks. setLocationId sets the city name from the model.
 * currentConditionsLoaded posts the icon and temperature onto the UI thread and hides the loading
 * indicator. forecastDataLoaded writes the high and low from the first forecast entry. clear puts
 * the tile back into its loading state so it can be reused for another location, and callbacks for
 * other data types do nothing.
 */
package com.norlezo.v2.view.weather.fragments;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.WeatherAssetResolverUtil;

import java.util.ArrayList;

public class WeatherMenuVerticalListTile extends RelativeLayout implements WeatherProvider.WeatherCallback {

	private String TAG = "WeatherMenuVerticalListTile";

	private LayoutInflater inflater;
	private View view;
	private TextView cityNameText;
	private ImageView iconImageView;
	private ImageView iconImageViewLoading;
	private TextView currentTempText;
	private TextView tempHigh;
	private TextView tempLow;

	private Location location;
	private String locationID;

	public WeatherMenuVerticalListTile(Context context) {
		super(context);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.weather_menu_vertical_list_tile, this);

		cityNameText = (TextView) view.findViewById(R.id.cityNameText);
		iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
		iconImageViewLoading = (ImageView) view.findViewById(R.id.iconImageViewLoading);
		currentTempText = (TextView) view.findViewById(R.id.currentTempText);

		tempHigh = (TextView) view.findViewById(R.id.tempHigh);
		tempLow = (TextView) view.findViewById(R.id.tempLow);
	}

	public void setLocationId(String _id) {

		locationID = _id;

		// An unknown ID leaves location null, so the name is not touched and weatherError later
		// skips its reset.
		location = Model.getWeatherModel().getLocationByID(locationID);

		if (location != null) {
			cityNameText.setText(location.getCity());
		}
	}

	private void populateCurrentConditions(final WeatherCurrentConditionsModel currentConditions) {
		if (currentConditions != null) {

			Log.d(TAG, "populate tile - " + currentConditions.getCity());

			//retrieving icon key then converting to int resource
			String iconSelect = currentConditions.getIcon_select();

			// Uses the hi-res tile variant of the icon rather than the small forecast icon.
			final int resourceid =  WeatherAssetResolverUtil.resolveWeatherHiResTile(iconSelect);

			// The context is cast to Activity, so the tile must be created with an Activity
			// context or the cast throws.
			if(getContext()!= null) {
				((Activity)getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The loading placeholder is hidden only once a real icon is ready to
						// show.
						iconImageViewLoading.setVisibility(View.GONE);
						iconImageView.setImageResource(resourceid);
						currentTempText.setText(currentConditions.getTemperature() + "°");

						// A "Current Location" label is replaced by the city reported with the
						// conditions; any other name is left unchanged.
						if (cityNameText.getText().equals("Current Location")) {
							cityNameText.setText(currentConditions.getCity());
						}
					}
				});
			}
		}
	}

	public void clear() {

		// The drawable is removed and then set to transparent, so the previous location's icon
		// does not show behind the loading indicator.
		if (iconImageView != null) {
			iconImageView.setImageDrawable(null);
			iconImageView.setImageResource(android.R.color.transparent);
		}

		// The loading indicator stays visible until the next conditions callback hides it.
		iconImageViewLoading.setVisibility(View.VISIBLE);
		cityNameText.setText("");
		currentTempText.setText("");
		tempHigh.setText("");
		tempLow.setText("");
	}

	// *********************************************
	// WeatherProvider.WeatherCallback implementation
	// *********************************************




	@Override
	public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> weatherDataTypeList) {

	}

	@Override
	public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditionsModel, String locationID) {
		// The locationID argument is not compared with this tile's own, so any conditions
		// delivered here are shown.
		populateCurrentConditions(currentConditionsModel);

	}

	@Override
	public void forecastDataLoaded(ArrayList<WeatherForecastModel> forecastList, String locationID) {
		// The first entry is taken as today; a null or empty list leaves the previous high and low
		// in place.
		if (forecastList != null && forecastList.size() > 0) {
			tempHigh.setText("High: " + forecastList.get(0).getHigh() + "°");
			tempLow.setText("Low: " + forecastList.get(0).getLow() + "°");
		}
	}

	@Override
	public void alertDataLoaded(ArrayList<Location.Alert> alertList, String locationID) {
	}

	@Override
	public void citySearchLoaded(ArrayList<Location> cityList) {

	}

	@Override
	public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> hourlyForecastList, String currentLocationID) {

	}

	@Override
	public void weatherError(String error, String type) {
		// On any error the location's stored current conditions are cleared.
		if (location != null) {
			location.setCurrentConditions(null);
		}
	}


}
