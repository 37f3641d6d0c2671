/*
 * Holds the state of one weather location: its place details, the latest current conditions, daily
 * and hourly forecasts, and alerts, plus loading flags and freshness dates that callers read to
 * decide whether to fetch again. Three lists of WeatherCallback act as one-shot waiting queues.
 * Callers add a callback while data loads, and the matching trigger method hands the loaded data
 * to each one and then empties the list. toDataMap flattens the loaded data into a wearable
 * DataMap, so it should be called only after conditions and forecasts are set. Alert is a small
 * record of three final strings that renders itself as plain text or HTML.
 */
package com.norlezo.v2.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.MediaUtility;
import com.norlezo.v2.util.WeatherAssetResolverUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

//this class represents a weather Location
public class Location implements Serializable {

	public static final String WX_CURRENT_CONDITIONS = "WxCurrentConditions";
	public static final String WX_FORECAST = "WxForecast";
	public static final String WX_HOURLY = "WxHourly";
	public static final String WX_ALERTS = "WxAlerts";

    private WeatherCurrentConditionsModel currentConditions;
    private boolean showMetric;
    /**
     * These boxed Booleans start at false, so the is... getters return a value until a caller
     * passes null to a setter.
     */
    private Boolean deviceLocation = false;
    private Boolean marketLocation = false;
    /**
     * Callbacks waiting for current conditions; triggerCurrentCallbacks empties this list.
     */
    private ArrayList<WeatherProvider.WeatherCallback> currentCallbacks = new ArrayList<WeatherProvider.WeatherCallback>();
		
	public Boolean isDeviceLocation() {
		return deviceLocation;
	}

	public void setDeviceLocation(Boolean deviceLocation) {
		this.deviceLocation = deviceLocation;
	}

	public Boolean isMarketLocation() {
		return marketLocation;
	}

	public void setMarketLocation(Boolean marketLocation) {
		this.marketLocation = marketLocation;
	}

	private ArrayList<WeatherHourlyForecastModel> hourlyForecasts = new ArrayList<WeatherHourlyForecastModel>();
	private ArrayList<WeatherProvider.WeatherCallback> hourlyCallbacks = new ArrayList<WeatherProvider.WeatherCallback>();
	private ArrayList<WeatherForecastModel> forecastList = new ArrayList<WeatherForecastModel>();
	private ArrayList<WeatherProvider.WeatherCallback> forecastCallbacks = new ArrayList<WeatherProvider.WeatherCallback>();

	public ArrayList<WeatherHourlyForecastModel> getHourlyForecasts() {
		return hourlyForecasts;
	}

	public void setHourlyForecasts(
			ArrayList<WeatherHourlyForecastModel> hourlyForecasts) {
		this.hourlyForecasts = hourlyForecasts;
	}
	
	public ArrayList<WeatherForecastModel> getForecastList() {
		return forecastList;
	}

	public void setForecastList(ArrayList<WeatherForecastModel> forecastList) {
		this.forecastList = forecastList;
	}
	
	
	
	/**
	 * Null means alerts are not loaded yet, which isAlertsLoaded reports; an empty list means they
	 * are loaded but there are none.
	 */
	private ArrayList<Alert> alertList = null;
    private String mWSILocationID;
    private Date mWSILocationStaleDate;
    private Date alertsLoadDate = new Date();
    /**
     * The stale time is the load time plus 1000 * 60 * 5 = 300000 ms, five minutes. It is set at
     * construction and reset by setAlertList.
     */
    private Date alertsStaleDate = new Date(alertsLoadDate.getTime() + (1000 * 60 * 5));

    public String getWSILocationID(){
    	return mWSILocationID;
    }
    public void setWSILocationID(String WSILocationID){
        mWSILocationID = WSILocationID;
    }

    public Date getWSILocationStaleDate(){
        return mWSILocationStaleDate;
    }
    public void setWSILocationStaleDate(Date WSILocationStaleDate){
        mWSILocationStaleDate = WSILocationStaleDate;
    }


    /**
     * With no stale date set this returns true. Otherwise it is stale once the current time passes
     * that date: a stale date of 10:00 checked at 10:01 gives true, and checked at 09:59 gives
     * false.
     */
    public boolean isWSIDateStale(){
        boolean stale = true;
        if (mWSILocationStaleDate != null){
            Calendar c = Calendar.getInstance();
            c.setTime(mWSILocationStaleDate);
            stale = Calendar.getInstance().after(c);
        }
        return stale;
    }

	public boolean isShowMetric(){
		return showMetric;
	}
	public void setShowMetric(boolean showMetric){
		this.showMetric = showMetric;
	}

	public void addHourlyCallback(WeatherProvider.WeatherCallback callback){
		this.hourlyCallbacks.add(callback);
	}

	/**
	 * Each non-null callback is called once with the list and ID, then the list is cleared, so a
	 * later load needs new registrations. Adding to this list from inside a callback during the
	 * loop makes the ArrayList iterator throw ConcurrentModificationException.
	 */
	public void triggerHourlyCallbacks(ArrayList<WeatherHourlyForecastModel> hourlyForecastList,String locationID){
		for(WeatherProvider.WeatherCallback callback : hourlyCallbacks){
			if (callback != null){
				callback.hourlyForecastLoaded(hourlyForecastList,locationID);
			}
		}
        hourlyCallbacks.clear();
	}


    public void addForecastCallback(WeatherProvider.WeatherCallback callback){
        this.forecastCallbacks.add(callback);
    }

    /**
     * Same one-shot pattern as the hourly callbacks, for daily forecasts.
     */
    public void triggerForecastCallbacks(ArrayList<WeatherForecastModel> forecastList,String locationID){
        for(WeatherProvider.WeatherCallback callback : forecastCallbacks){
            if (callback != null){
                callback.forecastDataLoaded(forecastList, locationID);
            }
        }
        forecastCallbacks.clear();
    }

    public void addCurrentCallback(WeatherProvider.WeatherCallback callback){
        this.currentCallbacks.add(callback);
    }

    /**
     * Same one-shot pattern, for current conditions.
     */
    public void triggerCurrentCallbacks(WeatherCurrentConditionsModel currentList,String LocationId){
        for(WeatherProvider.WeatherCallback callback : currentCallbacks){
            if (callback != null){
                callback.currentConditionsLoaded(currentList,LocationId);
            }
        }
        currentCallbacks.clear();
    }
	
	/**
	 * Both alert dates restart from this call, so the five-minute window counts from the latest
	 * load. Passing null marks alerts as unloaded again.
	 */
	public void setAlertList(ArrayList<Alert> alertList){
        this.alertsLoadDate = new Date();
        this.alertsStaleDate = new Date(alertsLoadDate.getTime() + (1000 * 60 * 5));
		this.alertList = alertList;
	}

	public ArrayList<Alert> getAlertList(){
		return alertList;
	}
	
	/**
	 * Appends each alert's HTML form followed by a newline, so two alerts give two HTML documents
	 * separated by newlines. A null or empty list gives "".
	 */
	public String getAlerts(){
		String ret = "";
		if (alertList != null){
			StringBuilder sb = new StringBuilder("");
			for (Alert a : alertList){
				sb.append(a.getFormattedContent()).append("\n");
			}
			ret = sb.toString();
		}
		
		return ret;
	}
	
	public boolean isAlertsLoaded(){
		return alertList != null;
	}
	
	public boolean hasAlerts(){
		return alertList != null && alertList.isEmpty() == false;
	}

    public WeatherCurrentConditionsModel getCurrentConditions() {
        return currentConditions;
    }

    public void setCurrentConditions(WeatherCurrentConditionsModel currentConditions) {
        this.currentConditions = currentConditions;
    }

    private String countryCode;
	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	
	private String mLocationID;

	public String getLocationID() {
		return mLocationID;
	}

	public void setLocationID(String mLocationID) {
		this.mLocationID = mLocationID;
	}
	
	/**
	 * A null city gives "<unknown>". A non-empty city gives "city, state", and an unset state
	 * prints as "null" through String.format. An empty city returns that empty city.
	 */
	public String getFormattedName(){
		String result = "<unknown>";
		
		if (mCity != null){
            if(mCity.length() > 0 && mCity != ""){
                result = String.format("%s, %s", mCity, mState);
            }else if(mCity != null){
                result = mCity;
            }
		}

        return result;
	}

	private String mCity;
	private String mState;
	private String mCountry;
	private double mLatitude;
	private double mLongitude;
	private boolean mIsLocked;
	/**
	 * Sorted by key with values of any type; the getter returns this same map, so callers change
	 * it in place.
	 */
	private TreeMap<String, Object> mLocationData = new TreeMap<String, Object>();
	
	public String getCity() {
		return mCity;
	}
	
	public void setCity(String mCity){
		this.mCity = mCity;
	}
	public String getState() {
		return mState;
	}

	public void setState(String mState) {
		this.mState = mState;
	}
	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		this.mCountry = country;
	}
	public double getLatitude() {
		return mLatitude;
	}
	
	public void setLatitude(double mLatitude){
		this.mLatitude = mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
	
	public void setLongitude(double mLongitude){
		this.mLongitude = mLongitude;
	}

	public boolean isLocked() {
		return mIsLocked;
	}
	
	public void setLocked(boolean mIsLocked){
		this.mIsLocked = mIsLocked;
	}

	/**
	 * Gets the mLocationData, string indexed.
	 * 
	 * @return the data
	 */
	public TreeMap<String, Object> getLocationData() {
		return mLocationData;
	}
	
	/**
	 * Callers set and clear these flags; this class only stores them.
	 */
	private boolean loadingForcast = false;
	private boolean loadingHourly = false;
	private boolean loadingAlerts = false;

	public boolean isLoadingForcast(){
		return loadingForcast;
	}
	public void setLoadingForcast(boolean val){
		loadingForcast = val;
	}

	public boolean isLoadingHourly(){
		return loadingHourly;
	}
	public void setLoadingHourly(boolean val){
		loadingHourly = val;
	}
	public boolean isLoadingAlerts() {
		return loadingAlerts;
	}

	public void setLoadingAlerts(boolean loadingAlerts) {
		this.loadingAlerts = loadingAlerts;
	}

    public Date getAlertsLoadDate() {
        return alertsLoadDate;
    }

    public Date getAlertsStaleDate() {
        return alertsStaleDate;
    }

    /**
     * Requires city, current conditions and at least one daily forecast to be set; get(0) supplies
     * today's high and low. A city named "Current Location" is replaced by the city from the
     * current conditions.
     */
    public DataMap toDataMap(Context context){
        DataMap dm = new DataMap();
        dm.putString("wearableDataType","wearableWeatherDataType");
        dm.putString("city",getCity().equals("Current Location") ? getCurrentConditions().getCity() : getCity());
        dm.putString("state",getState());
        dm.putString("current_temp",getCurrentConditions().getTemperature());
        dm.putString("feels_like",getCurrentConditions().getFeels_like());
        dm.putString("high_today",getForecastList().get(0).getHigh());
        dm.putString("low_today",getForecastList().get(0).getLow());
        dm.putString("precip",getCurrentConditions().getPrecip_today());
        dm.putString("humidity",getCurrentConditions().getRelative_humidity());
        dm.putString("wind",getCurrentConditions().getWind_direction() + " " + getCurrentConditions().getWind_speed() + " m");
        // The background image comes from the current conditions' icon code through the resolver,
        // is decoded, and is wrapped as an Asset.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                WeatherAssetResolverUtil.resolveWeatherIcon(getCurrentConditions().getIcon_select()));
        Asset asset = MediaUtility.createAssetFromBitmap(bitmap);
        dm.putAsset("wearableBackgroundImage", asset);

         ArrayList<DataMap> list = new ArrayList<DataMap>();
        for(WeatherForecastModel fm : getForecastList()){
            list.add(fm.toDataMap(context));
        }
        dm.putDataMapArrayList("dailyForecast", list);

        // at most 24 hourly entries
        ArrayList<DataMap> listHourly = new ArrayList<DataMap>();
        // This counter caps the hourly entries at 24: 30 entries give 24 maps, and 10 entries give
        // 10.
        int x = 0;
        for(WeatherHourlyForecastModel hfm : getHourlyForecasts()){
            listHourly.add(hfm.toDataMap(context));
            x++;
            if(x >= 24) break;
        }
        dm.putDataMapArrayList("hourlyForecast", listHourly);
        // The build time in milliseconds, which makes each map differ from the last.
        dm.putLong("wearableTimeStamp", (new Date()).getTime());


        return dm;
    }

    /**
     * Empties and drops the hourly list. After this, getHourlyForecasts returns null and toDataMap
     * fails until setHourlyForecasts is called.
     */
    public void onDestroy(){
        if(hourlyForecasts != null) hourlyForecasts.clear();
        hourlyForecasts = null;
    }
	
	/**
	 * An alert's type, issue time and text, fixed at construction.
	 */
	public static class Alert implements Serializable {

		public final String type;
		public final String startTime;
		public final String content;
		
		public Alert(String type, String startTime, String content){
			this.type = type;
			this.startTime = startTime;
			this.content = content;
		}

		public String getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getStartTime() {
			return startTime;
		}
		
		/**
		 * A three-line text form: type, then "Issued" with the start time, then the content.
		 */
		public String getPlainContent(){
			return type + "\nIssued " + startTime + "\n" + content;
		}
		
		/**
		 * White body text with the type on its own coloured line. Newlines in content become
		 * "<br>\n", so "a\nb" renders as two lines.
		 */
		public String getFormattedContent(){
			return  "<html><body style='color: white;'>" +
					"<div style='color: #FCFF00;'>" + type + "</div>" +
					"<div>Issued " + startTime + "</div>" +
					"<div>" + content.replace("\n", "<br>\n") + "</div></body></html>";
		}
	}
}
