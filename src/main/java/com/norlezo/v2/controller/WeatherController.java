package com.norlezo.v2.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.model.WeatherModel;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.AppConstants;

import java.util.ArrayList;
import java.util.Date;

/**
 * Loads weather data per location. Cached data is reused until its stale date, and listeners are
 * queued while a load is running.
 */
public class WeatherController {

	private Context context;
	private String TAG = "WeatherController";

	private WeatherProvider weatherProvider;
	private WeatherProvider backgroundProvider;
	
	public WeatherController(Context _context){
		this.context = _context;
		// Current conditions and searches use weatherProvider. Forecasts, hourly data and alerts
		// use backgroundProvider.
		this.weatherProvider	= new WeatherProvider(this);
		this.backgroundProvider	= new WeatherProvider(this);
	}
	
	/**
	 * Loads the saved locations into the weather model
	 */
	public void loadLocations(){

		//load saved locations here

		SharedPreferences settings = context.getSharedPreferences(AppConstants.PREFS_NAME, 0);
		// Saved locations are stored as "city,state,longitude,latitude,id" records joined by "|",
		// e.g. "City,ST,-89.6,39.8,12345". An empty string means none are saved, and the model is
		// left unchanged.
		String SavedLocations = settings.getString(AppConstants.SAVED_LOCATIONS, "");

		//if has saved locations, use them
		if(!SavedLocations.equals("")){

			Location currentLocation = null;
			//if this is not the first load, save old current location so it does not have to be reloaded

			if(Model.getWeatherModel().getSavedlocations().size()>0){
				//always remove the first one in the list.  we do not want to save it's current data
				currentLocation = (Location) Model.getWeatherModel().getSavedlocations().remove(0);
			}

			String[] locationList = SavedLocations.split("\\|");

			for(String userLocation : locationList)
			{
				// Each record must have at least five comma-separated parts, or parts[4] throws. A
				// comma inside a city name would shift every later field.
				String[] parts = userLocation.split(",");

				// A record with the previous first location's ID reuses that object, so its loaded
				// weather is kept.
				if(currentLocation != null && currentLocation.getLocationID().equals(parts[4])){
					
					Model.getWeatherModel().addLocation(currentLocation);
					
				}else{
					
					Location loc	= new Location();
					loc.setCity(parts[0]);
					loc.setState(parts[1]);

					// If either coordinate fails to parse, both become 0.0, even a longitude that
					// parsed.
					try{
						loc.setLongitude(Double.valueOf(parts[2]));
						loc.setLatitude(Double.valueOf(parts[3]));
					}catch(NumberFormatException nfe){
						//longitude and lat is not correct set to 0.0
						loc.setLongitude(0.0);
						loc.setLatitude(0.0);
					}

					loc.setLocationID(parts[4]);
					// The ID "00000" marks the device's own location.
					loc.setDeviceLocation(loc.getLocationID().equals("00000"));
					
					Model.getWeatherModel().addLocation(loc);
				}
			}
			
		}
	}

	/**
	 * Load the current weather conditions (checks to see if the data is stale)
	 * if it is stale, it will reload from the network.
	 * listener will be called as soon at the data has been loaded from either the network or cached memory
	 */
	public void loadWeatherCurrentConditions(Location loc, boolean forceUpdate, WeatherProvider.WeatherCallback listener){
		
		// Cached conditions are used unless forceUpdate is set. While a load runs, the listener is
		// queued instead of sending a second request.
		if(loc.getCurrentConditions()!=null && !forceUpdate){

			Log.d(TAG, "load from memory " + loc.getCurrentConditions().isLoading());

			if(!loc.getCurrentConditions().isLoading()){
				Date now = new Date();

				// Data counts as fresh only strictly before its stale date.
				if(now.before(loc.getCurrentConditions().getStaleDate()))
				{
					//weather data is still valid.  just send back listener
					if(listener != null){
						listener.currentConditionsLoaded(loc.getCurrentConditions(),loc.getLocationID());
					}

				}else{
					//weather data is stale.  Create new weather data and load from net
					loc.setCurrentConditions(new WeatherCurrentConditionsModel());
					// A new model replaces the stale one and is marked loading before the request,
					// so calls made meanwhile queue their listener.
					loc.getCurrentConditions().setLoading(true);					
					weatherProvider.loadWeatherCurrentConditions(listener, loc, loc.isShowMetric());
				}
			}else{
				//add listener to queue of listeners
				if(listener!=null){
					loc.addCurrentCallback(listener);
				}

			}

		}else{
			Log.d(TAG, "load fresh");
			//load from net.
			if(loc.getCurrentConditions()== null)
				loc.setCurrentConditions(new WeatherCurrentConditionsModel());
			// On forceUpdate the existing model is reused and marked loading, even if a load is
			// already running.
			loc.getCurrentConditions().setLoading(true);
			weatherProvider.loadWeatherCurrentConditions(listener, loc, loc.isShowMetric());
		}
	}

	/**
	 * Load the weather forecast (checks to see if the data is stale)
	 * if it is stale, it will reload from the network.
	 * listener will be called as soon at the data has been loaded from either the network or cached memory
	 */
	public void loadWeatherForecast(Location loc, boolean forceUpdate, WeatherProvider.WeatherCallback listener){
		if(loc.getForecastList()!= null && !forceUpdate){

			
			if(!loc.isLoadingForcast()){

				// An empty forecast list is reloaded the same way as stale data.
				if(loc.getForecastList().size() > 0){
					//see if this data is stale
					Date now = new Date();

					// Staleness is judged by the first forecast entry only.
					if(now.before(((WeatherForecastModel) loc.getForecastList().get(0)).getStaleDate())){

						if(listener != null){
							// This key is latitude and longitude concatenated, e.g. 39.8 and -89.6
							// give "39.8-89.6", not the location ID the other callbacks receive.
							listener.forecastDataLoaded(loc.getForecastList(),String.valueOf(loc.getLatitude()) + String.valueOf(loc.getLongitude()));
						}

					}else{

						loc.setLoadingForcast(true);
						backgroundProvider.loadWeatherForecast(listener,loc,loc.isShowMetric());
					}
				}else{

					loc.setLoadingForcast(true);
					backgroundProvider.loadWeatherForecast(listener,loc,loc.isShowMetric());
				}
			}else{
				//add listener to queue of listeners
				if(listener!=null){
					loc.addForecastCallback(listener);
				}
			}
		}else{

			// forceUpdate reloads even while a forecast load is already running.
			loc.setLoadingForcast(true);
			backgroundProvider.loadWeatherForecast(listener,loc,loc.isShowMetric());
		}
	}


	/**
	 * Load the weather forecast for each hour (checks to see if the data is stale)
	 * if it is stale, it will reload from the network.
	 * listener will be called as soon at the data has been loaded from either the network or cached memory
	 */
	public void loadWeatherHourlyForecast(Location loc, boolean forceUpdate, WeatherProvider.WeatherCallback listener){
		if(loc.getHourlyForecasts() != null && !forceUpdate){

			if(!loc.isLoadingHourly()){

				if(loc.getHourlyForecasts().size() > 0){
					//see if this data is stale
					Date now = new Date();
					// Staleness is judged by the first hourly entry only.
					if(now.before(((WeatherHourlyForecastModel) loc.getHourlyForecasts().get(0)).getStaleDate())){

						if(listener != null){
							listener.hourlyForecastLoaded(loc.getHourlyForecasts(),loc.getLocationID());
						}

					}else{


						loc.setLoadingHourly(true);
						backgroundProvider.loadWeatherHourlyForecast(listener,loc,loc.isShowMetric());
					}
				}else{

					loc.setLoadingHourly(true);
					backgroundProvider.loadWeatherHourlyForecast(listener,loc,loc.isShowMetric());
				}
			}else{
				//add listener to queue of listeners
				if(listener!=null){
					loc.addHourlyCallback(listener);
				}
			}
		}else{
			// forceUpdate reloads even while an hourly load is already running.
			loc.setLoadingHourly(true);
			backgroundProvider.loadWeatherHourlyForecast(listener,loc,loc.isShowMetric());
		}
	}
	
	/**
	 * Load the weather alerts for each location (checks to see if the data is stale)
	 * if it is stale, it will reload from the network.
	 * listener will be called as soon at the data has been loaded from either the network or cached memory
	 */
	public void loadWeatherAlerts(Location loc, WeatherProvider.WeatherCallback listener){
		// Alerts have no forceUpdate. Their stale date is kept on the location, not on an alert
		// entry.
		if(loc.getAlertList() != null){

			if(!loc.isLoadingAlerts()){

				//see if this data is stale
				Date now = new Date();
				if(now.before(loc.getAlertsStaleDate())){

					if(listener != null){
						listener.alertDataLoaded(loc.getAlertList(),loc.getLocationID());
					}

				}else{

					loc.setLoadingAlerts(true);

					backgroundProvider.loadWeatherAlerts(listener,loc);
				}
			}else if(listener != null){
				// No alert listener queue exists, so this listener gets its own load.
				backgroundProvider.loadWeatherAlerts(listener,loc);
			}

		}else{
			//need to load alerts
			
			loc.setLoadingAlerts(true);
			backgroundProvider.loadWeatherAlerts(listener,loc);
		}
	}
	
	/**
	 * Search for specific locations based on a search string
	 * listener will be called as soon at the data has been loaded from the network
	 */
	public void searchForLocation(double lat, double lon, String query, WeatherProvider.WeatherCallback listener){

		weatherProvider.searchForLocation(listener,lat,lon,query);

	}

	



    /*
     * Load Call BAck Responses
     */
	
	/**
	 * Called after the data type list has been loaded
	 */
	public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> dataTypeList){
		//set the list of weather data type inside cache here

		if(Model.getWeatherModel() == null) {
            // Creates the model if it is absent, so data types can be stored even when they arrive
            // before any other weather data.
            Model.setWeatherModel(new WeatherModel());
        }
        Model.getWeatherModel().setWeatherDataTypes(dataTypeList);

	}

	/**
	 * Called after the current conditions have been loaded
	 */
	public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditionsModel, String locationID){

		// The loading flag is cleared before storing, so later calls treat this data as finished
		// and do not queue listeners.
		currentConditionsModel.setLoading(false);

		Model.getWeatherModel().addCurrentConditionsToLocation(currentConditionsModel,locationID);

	}
	
	/**
	 * Called after the forecast list has been loaded
	 */
	public void forecastDataLoaded(ArrayList<WeatherForecastModel> currentForecastList, String currentForecastID){
		Model.getWeatherModel().addForecastsToLocation(currentForecastList,currentForecastID);
	}

	/**
	 * Called after the alert list has been loaded
	 */
	public void alertDataLoaded(ArrayList<Location.Alert> alertList, String currentAlertID){
		Model.getWeatherModel().addAlertToLocation(alertList,currentAlertID);
	}

	/**
	 * Called after the hourly forecast list has been loaded
	 */
	public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList,String currentHourlyForecastLocationID){
		Model.getWeatherModel().addHourlyForecastsToLocation(currentHourlyForecastList,currentHourlyForecastLocationID);
	}

	/**
	 * Called after the city search results have been loaded
	 */
	public void citySearchLoaded(ArrayList<Location> currentSearchCities){
		Model.getWeatherModel().setCitySearchLocations(currentSearchCities);
	}
}
