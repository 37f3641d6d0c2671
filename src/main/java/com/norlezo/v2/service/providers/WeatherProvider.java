package com.norlezo.v2.service.providers;

import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.norlezo.v2.controller.WeatherController;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.model.WeatherOverlayModel;
import com.norlezo.v2.service.parsers.CitySearchHandler;
import com.norlezo.v2.service.parsers.WSIWeatherHandler;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;

/**
 * WeatherProvider - Loads weather data off our weather provider
 */
public class WeatherProvider {

	private String TAG = "WeatherProvider";
	private WeatherController controller;
	private Thread thread;	
	private QueueRunner runner;
	public static String CURRENT_CONDITIONS_CALL_TYPE = "currentConditions";
	public static String FORECAST_CALL_TYPE = "forecast";
	public static String ALERT_CALL_TYPE = "alert";	
	public static String CITY_SEARCH_CALL_TYPE = "citysearch";	
	public static String HOURLY_FORECAST_CALL_TYPE = "hourlyforecast";	
	public static String WSI_LOCATION_CALL_TYPE = "wsiLocation";	
	private final Handler handler = new Handler();
	private Stack<QueueItem> Queue;
	private ArrayList<WeatherOverlayModel> currentOverlays = null;	
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);	
	
	public WeatherProvider(WeatherController controller) {		
		this.runner = new QueueRunner();
		this.Queue = new Stack<QueueItem>();		
		this.controller = controller;
		this.thread = new Thread(runner);
	}
	
	/**
	 * queueItem - Pushes a new item on our 
	 * stack to load
	 * 
	 * @param i QueueItem - The stack item to add
	 */
	public void queueItem(QueueItem i) {
		// Stack is last-in-first-out, so the most recently queued request is loaded before older
		// ones still waiting.
		this.Queue.push(i);			
		// A thread still in NEW is started only once; threadStarted stops two callers who both see
		// NEW from starting it twice. A Java thread cannot be restarted, so once it has been started
		// (it may be just leaving its loop) a new thread is started around the same runner.
		if ((thread.getState() == Thread.State.NEW) && !threadStarted.getAndSet(true))
		{
			thread.start();
		} 
		else if (thread.getState() != Thread.State.NEW)
		{
			thread = new Thread(runner);
			thread.start();
		}
	}
	
	/**
	 * searchForLocation - Searches for the location that matching theSearchString input
	 * 
	 * @param _callback WeatherCallback - Interface for handling callback
	 * @param lat double - Center point latitude to load from
	 * @param lon double - Center point longitude to load from
	 * @param searchString String - String to search for in format CountryCode,Search,CountID (ex. us,blue springs,2)
	 */
	public void searchForLocation(WeatherCallback _callback, double lat, double lon, String searchString) {
		// A city search carries no location, so the runner performs no WSI lookup for it.
		QueueItem item = new QueueItem();
		item.callback = _callback;
		item.callType = CITY_SEARCH_CALL_TYPE;
		item.searchLatCenter = lat;
		item.searchLonCenter = lon;
		item.searchString = searchString;
		queueItem(item);
	}
	
	/**
	 * loadWeatherCurrentConditions - Loads current conditions for the input Location
	 * 
	 * @param _callback WeatherCallback - Interface for handling callback
	 * @param location Location - Location to load conditions for
	 * @param showMetric boolean - Should we display data in metric
	 */
	public void loadWeatherCurrentConditions(WeatherCallback _callback, Location location, boolean showMetric) {
		QueueItem item = new QueueItem();
		item.callback = _callback;
		item.location = location;
		item.showMetric = showMetric;
		item.callType = CURRENT_CONDITIONS_CALL_TYPE;
		queueItem(item);
	}
	
	/**
	 * loadWeatherForecast - Loads current forecast for the input Location
	 * 
	 * @param _callback WeatherCallback - Interface for handling callback
	 * @param location Location - Location to load forecast for
	 * @param showMetric boolean - Should we display data in metric
	 */
	public void loadWeatherForecast(WeatherCallback _callback, Location location, boolean showMetric) {
		QueueItem item = new QueueItem();
		item.callback = _callback;
		item.location = location;
		item.showMetric = showMetric;
		item.callType = FORECAST_CALL_TYPE; 
		queueItem(item);
	}
	
	/**
	 * loadWeatherAlerts - Loads any current weather alerts for the input Location
	 * 
	 * @param _callback WeatherCallback - Interface for handling callback
	 * @param location Location - Location to load alerts for
	 */
	public void loadWeatherAlerts(WeatherCallback _callback, Location location) {
		QueueItem item = new QueueItem();
		item.callback = _callback;
		item.location = location;
		item.callType = ALERT_CALL_TYPE;
		queueItem(item);
	}
	
	/**
	 * loadWeatherHourlyForecast - Loads current hourly forecast for the input Location
	 * 
	 * @param _callback WeatherCallback - Interface for handling callback
	 * @param location Location - Location to load forecast for
	 * @param showMetric boolean - Should we display data in metric
	 */
	public void loadWeatherHourlyForecast(WeatherCallback _callback, Location location, boolean showMetric) {
		QueueItem item = new QueueItem();
		item.callback = _callback;
		item.showMetric = showMetric;
		item.location = location;
		item.callType = HOURLY_FORECAST_CALL_TYPE;
		queueItem(item);
	}
	
	/**
	 * Which fields a request uses depends on callType: location requests read location and
	 * showMetric, and city search reads the search fields.
	 */
	private class QueueItem {
		public String callType;
		public WeatherCallback callback;
		public WeatherWSICallback wsiCallback;
		public int width;		
		public int height;
		public Location location;
		public String WSILocationID;
		public boolean showMetric;		
		public String searchString;
		public double searchLatCenter;
		public double searchLonCenter;
	}
	
	/**
	 * loadSearchCities - Makes service call to search for cities
	 * 
	 * @param lat double - Center point latitude to search for cities
	 * @param lon double - Center point longitude to search for cities
	 * @param searchString String - Search string
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private InputStream loadSearchCities(double lat, double lon, String searchString) throws MalformedURLException, IOException {		
		
		// construct the url for loading that data
		String url = "";
		// The search string needs three comma-separated parts, for example "us,blue springs,2" for
		// country "us", search text "blue springs" and count 2. split drops trailing empty
		// strings, so the third part must not be empty. An empty middle part, as in "us,,2",
		// leaves the search segment out of the URL.
		String[] params = searchString.split(",");
		
		url = AppConstants.BASE_URL + AppConstants.WX_CITY_SEARCH_BASE_URL + AppConstants.WX_CITY_SEARCH_COUNTRY_URL + params[0] + (params[1].equals("") == true ? "" : AppConstants.WX_CITY_SEARCH_SEARCH_URL + params[1]) + AppConstants.WX_CITY_SEARCH_RETURN_URL + params[2] + AppConstants.WX_CITY_SEARCH_LAT_URL + String.valueOf(lat) + AppConstants.WX_CITY_SEARCH_LON_URL + String.valueOf(lon) ; 
		Log.d(TAG, "searchurl=" + url);
		URL actualURL = new URL(url);
		HttpURLConnection con = (HttpURLConnection) actualURL.openConnection();
	    con.setRequestMethod("GET");
	    con.addRequestProperty("Content-Type", "application/xml");
	    // Only the city search sends the session token cookie; the WSI calls send no cookie.
	    con.setRequestProperty("Cookie", AppState.NS_TOKEN);
	    con.connect();
	    InputStream is = con.getInputStream();
	    return is;
	}	

	/**
	 * loadCurrentConditions - Loads the current conditions for the input Location ID
	 * 
	 * @param locationId Current location Id
	 * @throws IOException
	 */
	private InputStream loadCurrentConditions(String locationId) throws IOException {
		// get the url code
		String url = String.format("%s/%s/%s/%s/%s?%s", AppConstants.WSI_BASE_URL, AppConstants.WSI_VERSION, AppConstants.WSI_SERVICE_ID, AppConstants.WSI_WEATHER_REQUEST, locationId, AppConstants.WSI_WEATHER_REQUEST_CURRENT_CONDITIONS);
		Log.d(TAG, "CurrentConditions url=" + url);
		URL actualURL = new URL(url);
		HttpURLConnection con = (HttpURLConnection) actualURL.openConnection();
		con.setRequestMethod("GET");
		con.connect();
		InputStream is = con.getInputStream();
		return is;
	}
	
	/**
	 * loadForecast - Loads the forecast for the input Location ID
	 * 
	 * @param locationId Current location Id
	 * @throws IOException
	 */
	private InputStream loadForecast(String locationId) throws IOException {
		String url = String.format("%s/%s/%s/%s/%s?%s", AppConstants.WSI_BASE_URL, AppConstants.WSI_VERSION, AppConstants.WSI_SERVICE_ID, AppConstants.WSI_WEATHER_REQUEST, locationId, AppConstants.WSI_WEATHER_REQUEST_FORECAST_DAILY);
		Log.d(TAG, "DailyForecast url=" + url);
		URL actualURL = new URL(url);
		HttpURLConnection con = (HttpURLConnection) actualURL.openConnection();
		con.setRequestMethod("GET");
		con.connect();
		InputStream is = con.getInputStream();
		return is;
	}
	
	/**
	 * loadAlert - Loads the any alerts for the input Location ID
	 * 
	 * @param locationId Current location Id
	 * @throws IOException
	 */
	private InputStream loadAlert(String locationId) throws IOException {
		String url = String.format("%s/%s/%s/%s/%s?%s", AppConstants.WSI_BASE_URL, AppConstants.WSI_VERSION, AppConstants.WSI_SERVICE_ID, AppConstants.WSI_WEATHER_REQUEST, locationId, AppConstants.WSI_WEATHER_REQUEST_CURRENT_ALERTS);
		Log.d(TAG, "CurrentAlerts url=" + url);
		URL actualURL = new URL(url);
		HttpURLConnection con = (HttpURLConnection) actualURL.openConnection();
		con.setRequestMethod("GET");
		con.connect();
		InputStream is = con.getInputStream();
		return is;
	}	

	/**
	 * loadHourlyForecast - Loads the hourly forecast for the input Location ID
	 * 
	 * @param locationId Current location Id
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private InputStream loadHourlyForecast(String locationId) throws MalformedURLException, IOException {
		
		String url = String.format("%s/%s/%s/%s/%s?%s", AppConstants.WSI_BASE_URL, AppConstants.WSI_VERSION, AppConstants.WSI_SERVICE_ID, AppConstants.WSI_WEATHER_REQUEST, locationId, AppConstants.WSI_WEATHER_REQUEST_FORECAST_HOURLY);
		Log.d(TAG, "HourlyForecast url="  + url);
		URL actualURL = new URL(url);
		HttpURLConnection con = (HttpURLConnection) actualURL.openConnection();
		con.setRequestMethod("GET");
	    con.connect();
	    InputStream is = con.getInputStream();
	    return is;
	}	
	
	/**
	 * testWSILocationID - Looks up the WSI location ID for the input Location
	 * when it is missing or stale, and marks it stale again after 12 hours
	 * 
	 * @param loc Location - Location to check
	 */
	private void testWSILocationID(Location loc) {
		String id = null;
		if ((loc.getWSILocationID() == null) || loc.isWSIDateStale() == true) {
			try {
				// %f writes six decimal places, so a latitude of 39.0 becomes 39.000000 in the
				// path.
				String url = String.format(Locale.US, "%s/%s/%s/%s/%f/%f", AppConstants.WSI_BASE_URL, AppConstants.WSI_VERSION, AppConstants.WSI_SERVICE_ID, AppConstants.WSI_LOCATION_REQUEST, loc.getLatitude(),loc.getLongitude());	
				Log.d(TAG, "LocationLookUp url=" + url);
				URL actualURL = new URL(url);
				HttpURLConnection con = (HttpURLConnection) actualURL.openConnection();
			    con.setRequestMethod("GET");
			    con.connect();
			    InputStream is = con.getInputStream();
			    ArrayList<Location> tempLocations = WSIWeatherHandler.parseLocations(is);
			    if ((tempLocations != null) && (tempLocations.size() > 0)) {
			    	id = tempLocations.get(0).getLocationID();
			    }
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// A failed lookup stores null, so the next request retries no matter what the stale
			// date says. The stale date only matters once an id is found.
			loc.setWSILocationID(id);
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// The id is reused for 12 hours from now before it is looked up again.
			c.add(Calendar.HOUR, 12);
			loc.setWSILocationStaleDate(c.getTime());
		}
	}
	
	
	/**
	 * QueueRunner - Loads the next item in our stack
	 */
    private class QueueRunner implements Runnable  {
        public void run() {        	
        	// Every thread is built around the same runner, so locking the runner lets only one
        	// thread at a time empty the stack. A thread started while another is still working
        	// waits here and then finds the stack empty or smaller.
        	synchronized (this) {
				// The loop ends when the stack is empty, and the thread then terminates. The next
				// queueItem call starts a fresh thread.
				while (!Queue.isEmpty()) {
					// These are reset for every item so that one request's results never reach
					// another request's callback.
					String exception = null;
					WeatherCurrentConditionsModel currentConditionsModel = null;
					ArrayList<WeatherForecastModel> currentForecastList = null;
					ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList = null;
					String currentHourlyForecastLocationID = null;
					ArrayList<Location> currentSearchCities = null;
					String currentForecastID = null;
					String currentAlertID = null;
					String currentConditionsID = null;
					ArrayList<Location.Alert> currentAlertList = null;					
					final QueueItem item = Queue.pop();				
					try {	
						// test the WSI Location ID
						if (item.location != null) {
							// The lookup runs before the dispatch so every location-based call
							// type below sees a current WSI id. A city search has no location and
							// skips it.
							testWSILocationID(item.location);
						}
												
						if (item.callType.equals(WeatherProvider.CURRENT_CONDITIONS_CALL_TYPE)) {
							// A location with no WSI id is reported as an error instead of being
							// requested.
							if (item.location.getWSILocationID() != null) {
								InputStream is = loadCurrentConditions(item.location.getWSILocationID());	
								Log.d(TAG, "conditions downloaded");
								currentConditionsModel = WSIWeatherHandler.parseCurrentConditions(is, item.showMetric);	
								Log.d(TAG, "conditions parsed");
								if (currentConditionsModel == null) {
									// A null parse result is only logged here. The callback still
									// receives a null model, with no error.
									Log.d(TAG, "current condtions for " + item.location.getLocationID() + " is null");
								} else {
								    currentConditionsModel.setLoading(true);
								    currentConditionsModel.setLat(item.location.getLatitude());
								    currentConditionsModel.setLon(item.location.getLongitude());
								}
							} else {
								exception = "WSI Location not found";
							}
							// The app's own location id is reported back, not the WSI id.
							currentConditionsID = item.location.getLocationID();
						} else if (item.callType.equals(WeatherProvider.FORECAST_CALL_TYPE)) {							
							if (item.location.getWSILocationID() != null) {								
								InputStream is = loadForecast(item.location.getWSILocationID());								
								currentForecastList = WSIWeatherHandler.parseDailyForecast(is, item.showMetric);									
								// Current conditions are fetched a second time here, and only when
								// the forecast has at least one day to adjust.
								if ((currentForecastList != null) && (currentForecastList.size() > 0)) {
									is = loadCurrentConditions(item.location.getWSILocationID());
									WeatherCurrentConditionsModel model = WSIWeatherHandler.parseCurrentConditions(is, item.showMetric);
									if (model != null) {
										// Widens the first forecast day so it includes the
										// observed temperature. For example, with high 75, low 60
										// and current 78, the high becomes 78; with current 55,
										// the low becomes 55. Temperatures are compared as ints
										// parsed from their strings, and only the first day is
										// changed.
										if (Integer.parseInt(model.getTemperature()) > Integer.parseInt(currentForecastList.get(0).getHigh())) {
											currentForecastList.get(0).setHigh(model.getTemperature());
										} else if (Integer.parseInt(model.getTemperature()) < Integer.parseInt(currentForecastList.get(0).getLow())) {
											currentForecastList.get(0).setLow(model.getTemperature());
										}
									}
								}
							} else {
								exception = "WSI Location not found";
							}																		
							currentForecastID = item.location.getLocationID();							
						} else if (item.callType.equals(WeatherProvider.ALERT_CALL_TYPE)) {
							if (item.location.getWSILocationID() != null) {								
								InputStream is = loadAlert(item.location.getWSILocationID());								
								currentAlertList = WSIWeatherHandler.parseCurrentAlerts(is);							
							} else {
								exception = "WSI Location not found";
							}																											
							currentAlertID = item.location.getLocationID();														
						} else if (item.callType.equals(WeatherProvider.CITY_SEARCH_CALL_TYPE)) {
							InputStream is = loadSearchCities(item.searchLatCenter, item.searchLonCenter, item.searchString);
						
							CitySearchHandler citySearchHandler = new CitySearchHandler();							
							// The whole response is read into one string before parsing, each
							// line followed by a newline.
							BufferedReader reader = new BufferedReader(new InputStreamReader(is));
							String line;
							StringBuilder total = new StringBuilder();
							try {
							while ((line = reader.readLine()) != null) {
								total.append(line).append('\n');
							}
							Xml.parse(total.toString(), citySearchHandler);
							currentSearchCities = citySearchHandler.getLocations();
							} finally {
							// The stream is closed whether or not the read and parse succeed.
							is.close();
							}
						} else if (item.callType.equals(WeatherProvider.HOURLY_FORECAST_CALL_TYPE)) {
							if (item.location.getWSILocationID() != null) {		
								InputStream is = loadHourlyForecast(item.location.getWSILocationID());								
								currentHourlyForecastList = WSIWeatherHandler.parseHourlyForecast(is, item.showMetric);								
							} else {
								exception = "WSI Location not found";
							}
							currentHourlyForecastLocationID = item.location.getLocationID();							
						}
					} catch (MalformedURLException e) {	
						Log.d(TAG, "exception=" + e.toString());
						// Only the conditions model is cleared here. Other partial results stay
						// set but go unused, because the error branch runs first.
						currentConditionsModel = null;		
						exception = e.getMessage();
					} catch (IOException e) {
						Log.d(TAG, "exception="+e.toString());
						currentConditionsModel = null;		
						exception = e.getMessage();
					} catch (SAXException e) {
						Log.d(TAG, "exception="+e.toString());
						currentConditionsModel = null;		
						exception = e.getMessage();
					}
					catch (OutOfMemoryError e) {
						// Running out of memory trims the image cache and is reported through the
						// callback like any other load error.
						Model.imageCachetrim();	
						currentConditionsModel = null;		
						exception = e.getMessage();
					}
					// An anonymous class can only capture final locals, so each result is copied
					// into a final variable before being posted.
					final String _exception = exception;
					final WeatherCurrentConditionsModel _currentConditionsModel = currentConditionsModel;
					final ArrayList<WeatherForecastModel> _currentForecastList = currentForecastList;
					final ArrayList<WeatherHourlyForecastModel> _currentHourlyForecastList = currentHourlyForecastList;
					final String _currentHourlyForecastLocationID = currentHourlyForecastLocationID;
					final ArrayList<Location> _currentSearchCities = currentSearchCities;
					final String _currentForecastID = currentForecastID;
					final String _currentAlertID = currentAlertID;
					final String _currentConditionsID = currentConditionsID;				
					final ArrayList<Location.Alert> _currentAlertList = currentAlertList;					
					// new Handler() binds to the Looper of the thread that built this provider, so
					// results are delivered on that thread rather than on the loader thread. The
					// provider must therefore be constructed on a thread that has a Looper.
					handler.post(new Runnable() {
						@Override
						public void run() {			
							// An error takes priority over any partial results. On error only the
							// item's callback hears about it and the controller is not told; on
							// success the controller is always told, and the callback is optional.
							if (_exception != null) {
								if (item.callback != null) {
									item.callback.weatherError(_exception, item.callType);
								}								
							} else if (item.callType.equals(FORECAST_CALL_TYPE)) {
								controller.forecastDataLoaded(_currentForecastList, _currentForecastID);
								if (item.callback != null) {
									item.callback.forecastDataLoaded(_currentForecastList, _currentForecastID);
								}								
							} else if (item.callType.equals(ALERT_CALL_TYPE)) {
								controller.alertDataLoaded(_currentAlertList, _currentAlertID);
								if (item.callback != null) {
									item.callback.alertDataLoaded(_currentAlertList, _currentAlertID);
								}								
							} else if (item.callType.equals(CURRENT_CONDITIONS_CALL_TYPE)) {	
								Log.d(TAG, "conditions loaded callback");
								controller.currentConditionsLoaded(_currentConditionsModel, _currentConditionsID);
								if (item.callback != null) {
									item.callback.currentConditionsLoaded(_currentConditionsModel,_currentConditionsID);
								}								
							} else if (item.callType.equals(CITY_SEARCH_CALL_TYPE)) {
								controller.citySearchLoaded(_currentSearchCities);
								if (item.callback != null) {
									item.callback.citySearchLoaded(_currentSearchCities);
								}								
							} else if (item.callType.equals(HOURLY_FORECAST_CALL_TYPE)) {	
								controller.hourlyForecastLoaded(_currentHourlyForecastList, _currentHourlyForecastLocationID);
								if (item.callback != null) {
									item.callback.hourlyForecastLoaded(_currentHourlyForecastList, _currentHourlyForecastLocationID);
								}								
							}
						}
					});					
				}
			}
        }
    }
    
    /**
     * weatherError receives the failure message together with the call type that failed, so one
     * callback can tell requests apart.
     */
    public interface WeatherCallBackBase {  
		 void weatherError(String exception, String callType);
	}
    public interface WeatherWSICallback  extends WeatherCallBackBase {
    	void weatherLocationIdLoaded(String locationId);
    }
    
	public interface WeatherCallback  extends WeatherCallBackBase {  
		 void currentConditionsLoaded(WeatherCurrentConditionsModel conditions, String locationId);
		 void forecastDataLoaded(ArrayList<WeatherForecastModel> data, String locationId);
		 void alertDataLoaded(ArrayList<Location.Alert> alerts, String locationId);
		 void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> dataTypes);		 
		 void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> forecasts, String locationId);
		 void citySearchLoaded(ArrayList<Location> locations);			       
	}
	
	public enum UnitType {
		MPH,
		KMH,
		INCHES,
		MM,
		CELSIUS,
		FAHRENHEIT;
		
		/**
		 * This takes no argument, so it is separate from the static Enum.valueOf(String). It
		 * returns the lowercase unit name; the default branch cannot be reached for the six
		 * constants.
		 */
		public String valueOf() {
			String unitName = "";
			switch (this) {
			case MPH:
				unitName = "mph";
				break;
			case KMH:
				unitName = "kmh";
				break;	
			case INCHES:
				unitName = "in";
				break;
			case MM:
				unitName = "mm";
				break;
			case CELSIUS:
				unitName = "celsius";
				break;
			case FAHRENHEIT:
				unitName = "fahrenheit";
				break;
			default:
				unitName = "";
				break;				
			}
			return unitName;
		}
	}
}
