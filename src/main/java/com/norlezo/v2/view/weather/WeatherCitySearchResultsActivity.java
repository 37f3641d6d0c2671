/*
 * Runs a city search and lists the results: the trimmed search text from the intent goes to the
 * data service along with the current coordinates, and the provider calls back into this activity.
 * citySearchLoaded rebuilds the list as clickable tiles from the model, and a click returns the
 * chosen location ID to the caller with RESULT_OK. An empty result or an error shows a dialog that
 * closes the screen with RESULT_CANCELED.
 */
package com.norlezo.v2.view.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.weather.fragments.WeatherCityListTile;

import java.util.ArrayList;

public class WeatherCitySearchResultsActivity extends BaseActivity implements WeatherProvider.WeatherCallback{

	/* DATA */
	private ArrayList<Location> locations;
	private String searchString="";

	/* WIDGETS */
	private LinearLayout cityResultsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.weather_city_search_results_activity);

		this.cityResultsList=(LinearLayout)findViewById(R.id.cityResultsList);

		/* Read the search text from the intent */
		Intent intent=getIntent();
		if(intent.getExtras()!=null) {
			// The "search" extra must be a String; surrounding whitespace is dropped, so "  Paris
			// " is sent as "Paris".
			searchString=((String)intent.getExtras().get("search")).trim();
		}
	}
	@Override
	public void onResume() {
		super.onResume();

		// Repeats the search on each resume when the service is already bound, so coming back to
		// the screen refreshes the results.
		if(this.isServiceConnected) {
			serviceConnected();
		}
	}
	@Override
	protected void serviceConnected() {
		// The current coordinates go along with the text; results arrive through the
		// WeatherCallback methods below.
		this.dataService.searchForLocation(AppState.CURRENT_LAT, AppState.CURRENT_LONG, this.searchString, this);
	}
	private void populateList() {

		/* get city search results from the model */
		this.locations=Model.getWeatherModel().getCitySearchLocations();

		// cityResultsList is cleared first, so each completed search replaces the tiles already
		// shown.
		this.cityResultsList.removeAllViews();
		if(locations.size() > 0) {

			for(Location location : locations) {
				WeatherCityListTile tile=new WeatherCityListTile(this);
				tile.setLocation(location);
				tile.setOnClickListener(new SelectionListener(location));

				this.cityResultsList.addView(tile);
			}

		}else{
			// The dialog is posted to the UI thread and skipped once the activity is finishing, so
			// a late callback does not show it on a closing screen.
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(!isFinishing()) {
					AlertDialog.Builder adb=new AlertDialog.Builder(WeatherCitySearchResultsActivity.this);
					adb.setTitle("No cities found");
					adb.setMessage("No cities were found that match your search.");
					adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							setResult(Activity.RESULT_CANCELED);
							finish();
						}
					});
					adb.show();
				}}
			});
		}
	}

	@Override
	public void weatherError(String error, String callType) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(!isFinishing()) {
				AlertDialog.Builder adb=new AlertDialog.Builder(WeatherCitySearchResultsActivity.this);
				adb.setTitle("No cities found");
				adb.setMessage("There was an error when running this search. Try your search again.");
				adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						// Before closing, the error path destroys the model's channels and binds
						// the data service again.
						Model.destroyChannels();
						bindDataService();
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				});
				adb.show();
			}
		}});
	}

	/**
	 * The other data callbacks do nothing, because this screen uses only search results and
	 * errors.
	 */
	@Override
	public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> list) {
	}
	@Override
	public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditionsModel, String locationID) {
	}
	@Override
	public void forecastDataLoaded(ArrayList<WeatherForecastModel> currentForecastList, String currentForecastID) {
	}
	@Override
	public void alertDataLoaded(ArrayList<Location.Alert> currentAlertList, String currentAlertID) {
	}
	@Override
	public void citySearchLoaded(ArrayList<Location> currentSearchCities) {
		// The list passed in is ignored; populateList reads the results from the weather model
		// instead.
		populateList();
	}
	@Override
	public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList, String currentHourlyForecastLocationID) {
	}

	@Override
	protected void reloadData() {

	}

	/**
	 * Basic listener that returns the selected location's ID to the calling activity and closes this one
	 */
	private class SelectionListener implements View.OnClickListener{

		private Location location;

		public SelectionListener(Location _location) {
			this.location = _location;
		}

		@Override
		public void onClick(View v) {
			// The activity's own launching intent is reused as the result, with the selected ID
			// added under "locationid".
			Intent intent=getIntent();
			intent.putExtra("locationid", this.location.getLocationID());

			setResult(Activity.RESULT_OK, intent);

			finish();
		}
	}
}
