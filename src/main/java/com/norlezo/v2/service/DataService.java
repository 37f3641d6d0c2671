/*
 * Acts as a bound local service that fronts the app's data controllers: clients bind, get the
 * instance through the binder, and call its public methods directly, with results coming back
 * through the callbacks they pass in. Each controller field starts null, is built by the first
 * method that needs it and is then reused, so all alert calls share one alerts controller, all
 * weather calls one weather controller, and so on. loadDeviceInfo fills static device and display
 * fields in AppConstants and AppState, resolves a device location, then loads the saved locations.
 * A LocationListener registered while no fix is known re-runs the location lookup; it is removed
 * once a fix is stored or in onDestroy. The last three methods make blocking HTTP requests for ad
 * content, ad statistics and pre-roll tracking on the caller's thread.
 */
package com.norlezo.v2.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.norlezo.v2.controller.AdController;
import com.norlezo.v2.controller.AdPayController;
import com.norlezo.v2.controller.AlertsController;
import com.norlezo.v2.controller.BitlyController;
import com.norlezo.v2.controller.FeedbackController;
import com.norlezo.v2.controller.FeedsController;
import com.norlezo.v2.controller.GasStationController;
import com.norlezo.v2.controller.GeoCodeController;
import com.norlezo.v2.controller.ManifestController;
import com.norlezo.v2.controller.PrepSportsController;
import com.norlezo.v2.controller.StoryImageController;
import com.norlezo.v2.controller.UGCController;
import com.norlezo.v2.controller.WeatherController;
import com.norlezo.v2.controller.ads.AdRequestStats;
import com.norlezo.v2.controller.ads.AdResponse;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.providers.AdPayProvider;
import com.norlezo.v2.service.providers.AdStrategyProvider;
import com.norlezo.v2.service.providers.AlertsProvider;
import com.norlezo.v2.service.providers.BitlyProvider;
import com.norlezo.v2.service.providers.FeedbackProvider;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.service.providers.GasStationProvider;
import com.norlezo.v2.service.providers.GeoCodeProvider;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.StringUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataService extends Service
{
	/**
	 * Tag for the device-info and network logging; the lifecycle methods log under their own
	 * literal tag instead.
	 */
	private String TAG = "DataService";
	/**
	 * Created once in the constructor and returned from every onBind, so every bound client gets
	 * the same binder and therefore the same service instance.
	 */
	private IBinder dataServiceBinder;
	
	/**
	 * Every controller field stays null until the first method that needs it builds one; the shown
	 * code never resets any of them, so one instance lives as long as the service.
	 */
	private ManifestController manifestController = null;
	private AdController adController = null;
	private FeedsController feedsController = null;
	private UGCController ugcController = null;
	private FeedbackController feedbackController = null;
	private WeatherController weatherController = null;
	private StoryImageController storyImageController = null;
	private AdPayController adPayController = null;
	private AlertsController alertsController = null;
	private GeoCodeController geoCodeController = null;
	private GasStationController gasStationController =  null;
	private BitlyController  bitlyController = null; 
		
	private PrepSportsController prepSportsController = null;
		
	public DataService()
	{
		Log.d("NorleZoApp", "DataService instantiate");
		dataServiceBinder = new DataServiceBinder();
	}
	
	/**
	 * Same-process binder: getService hands back the enclosing service instance, so callers cast
	 * the IBinder they receive to this type and then call the service's methods directly.
	 */
	public class DataServiceBinder extends Binder
	{
	      public DataService getService()
	      {
	            return DataService.this;
	      }
	}
        
	@Override
	public IBinder onBind(Intent intent)
	{
		Log.d("NorleZoApp", "DataService - onBind");
		return dataServiceBinder;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d("NorleZoApp", "onCreate DataService ");	
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("NorleZoApp", "DataService - onStartCommand intent is null? " + (intent==null) + " " + flags + " " + startId);
		// START_NOT_STICKY: if the process is killed after a start request, the system does not
		// recreate the service just to redeliver that request.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() 
	{
		// Unregisters the listener that updateAppStateLocation may have registered for network
		// updates, so it no longer calls back into a destroyed service.
		LocationManager locMan = (LocationManager)this.getSystemService(LOCATION_SERVICE);
		if(locMan != null)
			locMan.removeUpdates(locationListener);
		super.onDestroy();
	}

	public void loadAlerts(AlertsProvider.AlertsCallback callback) 
	{
		// Built with the application context; this one instance then also serves the other five
		// alert methods below.
		if(alertsController == null)
			alertsController = new AlertsController(this.getApplicationContext());
		
		alertsController.loadAlerts(callback);
	}
	
	public void loadAlertContent(String alertURL, AlertsProvider.AlertsCallback callback) 
	{
		if(alertsController == null)
			alertsController = new AlertsController(this.getApplicationContext());
		
		alertsController.loadAlertContent(alertURL, callback);
	}
	

	/**
	 * No callback here: the read flag is handed to the controller and no result is reported back
	 * to the caller.
	 */
	public void setAlertRead(String alertID) 
	{
		if(alertsController == null)
			alertsController = new AlertsController(this.getApplicationContext());
		
		alertsController.setAlertsRead(alertID);
	}

	public void setAllAlertsRead(AlertsProvider.AlertsCallback callback) 
	{
		if(alertsController == null)
			alertsController = new AlertsController(this.getApplicationContext());
		
		alertsController.setAllAlertsRead(callback);
	}
	
	public void loadAlertSetupList(AlertsProvider.AlertsCallback callback) 
	{
		if(alertsController == null)
			alertsController = new AlertsController(this.getApplicationContext());
		
		alertsController.loadAlertSetupList(callback);
	}
	
	public void updateAlertSetting(AlertSetupModel setting) 
	{
		if(alertsController == null)
			alertsController = new AlertsController(this.getApplicationContext());
		
		alertsController.updateAlertSetting(setting);
	}
	public void loadManifest(ManifestController.ManifestCallbacks callback) 
	{
		// Manifest loading has its own controller, created on first use and reused for later
		// loads.
		if(manifestController == null)
			manifestController = new ManifestController(this.getApplicationContext());
		
		manifestController.loadManifest(callback);
	}

	public void loadAdStrategy(AdStrategyProvider.AdStrategyCallback callback)
	{
		// The ad controller built here is shared with loadVASTPreroll, whichever of the two runs
		// first.
		if(adController == null)
			adController = new AdController(this.getApplicationContext());
		
		adController.loadAdStrategy(callback);
	}
	
	
	public void loadVASTPreroll(String adTag, com.norlezo.v2.service.providers.AdStrategyProvider.PreRollCallback callback)
   {
      if(adController == null)
         adController = new AdController(this.getApplicationContext());
      
      // The ad tag is passed through unchanged to the controller's DFP VAST method, and the
      // pre-roll result arrives on the callback.
      adController.loadDFPVASTPreroll(adTag, callback);
   }

	public void loadFeedDataForDisplay(V2Display display, String sortStartDate, String page_size, boolean firstDisplayLoad, FeedsProvider.FeedsLoadedCallback callback)
   {
		// The feeds controller takes no context and is shared by the three feed methods in this
		// group.
		if(feedsController == null)
			feedsController = new FeedsController();
		
		feedsController.loadFeedDataForDisplay(display, sortStartDate, page_size, firstDisplayLoad, callback);
   }
	
	public void loadFeedDataForCmd(String queryString, FeedsProvider.FeedsLoadedCallback callback)
   {
		if(feedsController == null)
			feedsController = new FeedsController();
		
		feedsController.loadFeedDataForCmd(queryString, null, callback);
   }
	
	public void loadMultiCatDisplayData(V2Display display, FeedsProvider.FeedsLoadedCallback callback)
	{
		if(feedsController == null)
			feedsController = new FeedsController();
		
		// Requests the display's list with the flag set to true and the display's numeric
		// DisplayID as a string, e.g. DisplayID 42 is sent as "42".
		feedsController.loadFeedDataForDisplayList(display, true, String.valueOf(display.DisplayID), callback);
	}

	public void loadWeatherCurrentConditions(Location location, boolean deviceLocation, WeatherProvider.WeatherCallback callback)
	{
		// This weather controller is shared by the five weather methods here and by
		// loadDeviceInfo, which uses it to load the saved locations.
		if(weatherController == null)
			weatherController = new WeatherController(this.getApplicationContext());
		
		weatherController.loadWeatherCurrentConditions(location, deviceLocation, callback);
	}
	
	public void getShortUrl(final String bitlyLongUrl, final BitlyProvider.BitlyProviderCallbacks callback) {
		
		// The Bitly controller is created on first use; the long URL and callback go straight to
		// it.
		if(bitlyController == null)
			bitlyController = new BitlyController(this.getApplicationContext());
		
		bitlyController.getShortUrl(bitlyLongUrl, callback);
		
	}
	
	public void loadWeatherForecast(Location location, boolean deviceLocation, WeatherProvider.WeatherCallback callback)
	{
		if(weatherController == null)
			weatherController = new WeatherController(this.getApplicationContext());
		
		weatherController.loadWeatherForecast(location, deviceLocation, callback);
	}

	public void loadWeatherAlerts(Location location, WeatherProvider.WeatherCallback callback)
	{
		if(weatherController == null)
			weatherController = new WeatherController(this.getApplicationContext());
		
		weatherController.loadWeatherAlerts(location, callback);
	}
	
	public void searchForLocation(double lat, double lon, String localSearchString, WeatherProvider.WeatherCallback callback)
	{
		if(weatherController == null)
			weatherController = new WeatherController(this.getApplicationContext());
		
		weatherController.searchForLocation(lat, lon, localSearchString, callback);
	}
	
	public void loadWeatherHourlyForecast(Location location, WeatherProvider.WeatherCallback callback)
	{
		// Convenience overload that treats the location as not being the device location, then
		// delegates; the controller is still created lazily by the three-argument version.
		loadWeatherHourlyForecast(location, false, callback);
	}
	
	public void loadWeatherHourlyForecast(Location location, boolean deviceLocation, WeatherProvider.WeatherCallback callback)
	{
		if(weatherController == null)
			weatherController = new WeatherController(this.getApplicationContext());
		
		weatherController.loadWeatherHourlyForecast(location, deviceLocation, callback);
	}

/**
 * Registered only by updateAppStateLocation when no last-known fix exists. Each new fix triggers a
 * full re-scan of providers instead of using the delivered location, and the provider and status
 * callbacks do nothing.
 */
LocationListener locationListener = new LocationListener() {
	@Override
	public void onLocationChanged(android.location.Location location) 
	{
		updateAppStateLocation();

	}
	
	@Override
	public void onProviderEnabled(String provider){}
	
	@Override
	public void onProviderDisabled(String provider){}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras){}
	};
	
/**
 * Resolves the device position into static AppState fields and adds a "Current Location" entry
 * with ID "00000", flagged as the device location, to the weather model.
 */
private void updateAppStateLocation()
{
	// When Play Services is flagged available, no LocationManager query happens here; the entry is
	// built from the coordinates assigned just above.
	if(AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE)
	{
		AppState.CURRENT_LAT = 0;
		AppState.CURRENT_LONG = 0;
		
		Location l = new Location();
		l.setCity("Current Location");
		l.setState("");
		l.setLongitude(AppState.CURRENT_LONG);
		l.setLatitude(AppState.CURRENT_LAT);
		l.setLocationID("00000");
		l.setDeviceLocation(true);	
		
		Model.getWeatherModel().addLocation(l);
		AppState.HAS_LOCATION_INFO = true;
		AppState.LOCATION_ENABLED = true;
	}
	else
	{
		LocationManager locMan = (LocationManager)this.getSystemService(LOCATION_SERVICE);
		// Lists only enabled providers; a null or empty list is treated as location being off and
		// handled by the final else.
		List<String> providers = locMan.getProviders(true);
		if(providers != null && providers.size() >= 1)
		{
			// Keeps the most accurate last-known fix. getAccuracy is a radius in metres, so
			// smaller is better: with gps at 12 and network at 40, gps sets the best value to 12,
			// network's 40 is not below 12, and the gps coordinates stay.
			float bestAccuracy = Float.MAX_VALUE;
			for(String provider : providers) 
			{
				android.location.Location location = locMan.getLastKnownLocation(provider);
				if(location != null) 
				{
					float currentAccuracy = location.getAccuracy();
					if(currentAccuracy < bestAccuracy) 
					{
						bestAccuracy = currentAccuracy;
						AppState.CURRENT_LAT = location.getLatitude();
						AppState.CURRENT_LONG = location.getLongitude();
						AppState.HAS_LOCATION_INFO = true;
						AppState.LOCATION_ENABLED = true;
					}
				}
			}
			// Reads the static flag rather than a local, so a flag already set true by an earlier
			// call also counts here, even if this scan found no fix.
			if(AppState.HAS_LOCATION_INFO) 
			{
				Location l = new Location();
				l.setCity("Current Location");
				l.setState("");
				l.setLongitude(AppState.CURRENT_LONG);
				l.setLatitude(AppState.CURRENT_LAT);
				l.setLocationID("00000");
				l.setDeviceLocation(true);	
				
				Model.getWeatherModel().addLocation(l);
				// With a fix stored, the network listener is dropped; this also ends the cycle
				// that onLocationChanged started by re-running this method.
				locMan.removeUpdates(locationListener);
			}
			else 
			{
				// Still no fix: request network updates with zero minimum time and distance, so
				// the first fix arrives as soon as possible and calls back into this method.
				if(locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
					locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, locationListener);
			}
			
			// This branch only ever raises GPS_ENABLED; it is cleared only in the else below, when
			// no provider is enabled at all.
			if(locMan.isProviderEnabled(LocationManager.GPS_PROVIDER))
				AppState.GPS_ENABLED = true;
		}
		else
		{
			// No enabled provider: all three flags are cleared, while the stored coordinates are
			// left as they were.
			AppState.LOCATION_ENABLED = false;
			AppState.GPS_ENABLED = false;
			AppState.HAS_LOCATION_INFO = false;
			
		}
	}
}



	/**
	 * Fills the static device, display and version fields first, then resolves the location, and
	 * only then loads the saved locations through the weather controller.
	 */
	public void loadDeviceInfo()
	{
		
		AppConstants.DEVICE = Build.DEVICE;
		AppConstants.DEVICE_MODEL = Build.MODEL;
		AppConstants.DEVICE_BRAND = Build.BRAND;
		AppConstants.DEVICE_MANUFACTURER = Build.MANUFACTURER;
		AppConstants.DEVICE_PRODUCT = Build.PRODUCT;
		AppConstants.BUILD_SDK = String.valueOf(android.os.Build.VERSION.SDK_INT);
		AppState.HAS_DEVICE_INFO = true;
		AppConstants.DEVICE_ID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
		AppConstants.USER_AGENT = System.getProperty("http.agent");
		AppConstants.CACHE_DIRECTORY = this.getApplicationContext().getCacheDir();
		AppConstants.EXTERNAL_CACHE_DIRECTORY = Environment.getExternalStorageDirectory(); 
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Pixel size of the display in its current orientation, plus the density scale, where a
		// density of 2.0 means one dp is two pixels.
		AppConstants.DEVICE_HEIGHT = dm.heightPixels;
		AppConstants.DEVICE_WIDTH = dm.widthPixels;
		AppConstants.DEVICE_DENSITY = dm.density;
		
		Log.d(TAG, "device_width=" + AppConstants.DEVICE_WIDTH);
		
		try
		{
		// get the version name from the apk
		AppConstants.APP_VERSION = this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;
		//get carrier information
		TelephonyManager tmanager = (TelephonyManager)getSystemService(this.TELEPHONY_SERVICE);
		// The carrier is read inside the same try, so if the package lookup fails CARRIER is left
		// unset; only NameNotFoundException is caught here, and any other exception reaches the
		// caller.
		AppConstants.CARRIER = tmanager.getNetworkOperatorName();
		}catch(PackageManager.NameNotFoundException e){e.printStackTrace();}
		
		// The display flag is set whether or not the try block completed.
		AppState.HAS_DISPLY_INFO = true;
		// Runs before loadLocations, so any device entry it adds to the weather model is already
		// there when the saved locations are loaded.
		updateAppStateLocation();

		//create the Location list on the device
		if(weatherController == null)
			weatherController = new WeatherController(this.getApplicationContext());
		
		weatherController.loadLocations();
	}
	
	public void postUGCData()
	{
		// Unlike most controllers, the UGC controller receives the service itself rather than the
		// application context.
		if(ugcController == null)
			ugcController = new UGCController(this);
		
		ugcController.postUGCData();
		
	}

	public void postFeedbackData(FeedbackProvider.FeedbackListener callback)
	{
		// The feedback controller is created on first use; the callback passed in receives the
		// post result.
		if(feedbackController == null)
			feedbackController = new FeedbackController(this.getApplicationContext());
		
		feedbackController.postFeedback(callback);
		
	}

	public void loadAdPay(String url,AdPayProvider.AdPayLoadedCallback callback)
	{
		// The ad-pay controller is created on first use and reused for later URLs.
		if(adPayController == null)
			adPayController = new AdPayController(this.getApplicationContext());
			
		adPayController.loadAdPayFromURL(url, callback);
	}
	
	public void loadImageFromURL(String ID, String URL, ImageLoadedCallback callback)
	{
		// The story image controller takes no context and is shared by both loadImageFromURL
		// overloads and by backLoadImageFromURL.
		if(storyImageController == null)
			storyImageController = new StoryImageController();
		// ID and URL both pass through the same replaceRAND step before use, so the two stay
		// consistent with each other.
		String theID = StringUtility.replaceRAND(ID);
		String theURL = StringUtility.replaceRAND(URL);
	// This short overload supplies a tile version of -1 and a 0 by 0 size.
	storyImageController.loadImageFromURL(theID, theURL, -1, 0,0, callback);
	}
	public void loadImageFromURL(String ID, String URL, int tileVersion, int width, int height, ImageLoadedCallback callback)
	{
		if(storyImageController == null)
			storyImageController = new StoryImageController();
		String theID = StringUtility.replaceRAND(ID);
		String theURL = StringUtility.replaceRAND(URL);
		storyImageController.loadImageFromURL(theID, theURL, tileVersion, width, height, callback);
	}

	public void geoCodeLocation(String searchLocation, GeoCodeProvider.GeoCodeProviderCallback callback) {
		
		if(geoCodeController == null)
			geoCodeController = new GeoCodeController(this.getApplicationContext());
		
		geoCodeController.searchLocation(searchLocation, callback);
	}
	
	
	public void searchGasStations(String searchLocation,int radius,int fuelType,int numItems, GasStationProvider.GasStationProviderCallback callback) {
		
		// Both gas-station overloads share this controller; one searches by a location string, the
		// other by a LatLng.
		if(gasStationController == null)
			gasStationController = new GasStationController(this.getApplicationContext());
		
		gasStationController.searchGasStations(searchLocation,radius,fuelType,numItems, callback);
	}
	
	public void searchGasStations(com.google.android.gms.maps.model.LatLng searchLocation,int radius,int fuelType,int numItems, GasStationProvider.GasStationProviderCallback callback) {
		
		if(gasStationController == null)
			gasStationController = new GasStationController(this.getApplicationContext());
		
		gasStationController.searchGasStations(searchLocation,radius,fuelType,numItems, callback);
	}
	
	public void backLoadImageFromURL(String ID, String URL, int tileVersion, int width, int height, ImageLoadedCallback callback)
	{
		if(storyImageController == null)
			storyImageController = new StoryImageController();
		// Unlike loadImageFromURL, the ID and URL reach the controller here without going through
		// replaceRAND.
		storyImageController.backLoadImageFromURL(ID, URL, tileVersion, width, height, callback);
	}

	public void prepSportsClearRequests() 
	{
    	// All prep-sports methods share the one controller built here on first use, so
    	// clearRequests acts on the same instance they use.
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.clearRequests();
	}

public void prepSportsSearchTeams( String search_key, String league_name, PrepSportsProvider.PrepSportsTeamCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.searchTeams(search_key, league_name, callback);
	}

public void prepSportsGetTeamStandings(long subseason_id, long team_instance_id, long team_id, PrepSportsProvider.PrepSportsTeamCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getTeamStandings(subseason_id, team_instance_id, team_id, callback);
	}
public void prepSportsGetDivisionStandings(long subseason_id, long division_instance_id, PrepSportsProvider.PrepSportsDivisionStandingsCallback callback) {
  if(prepSportsController == null)
    prepSportsController = new PrepSportsController(this.getApplicationContext());
  
  prepSportsController.getDivisionStandings(subseason_id, division_instance_id, callback);
}
public void prepSportsLoadTeam(long team_id, PrepSportsProvider.PrepSportsBaseCallBack callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getTeamById(team_id, callback);
	}

public void prepSportsLoadTeamInstance(long team_instance_id, PrepSportsProvider.PrepSportsTeamCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getTeamInstance(team_instance_id, callback);
	}
public void prepSportsLoadTeamRoster(long team_instance_id, PrepSportsProvider.PrepSportsRosterCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getTeamRoster(team_instance_id, callback);
	}

public void prepSportsLoadStatModules(long sport_id, PrepSportsProvider.PrepSportsTeamCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getStatModules(sport_id, callback);
	}

public void prepSportsGetSeasons(String season_key, PrepSportsProvider.PrepSportsSeasonPickerCallback callback) 
	{
	    	if(prepSportsController == null)
	    		prepSportsController = new PrepSportsController(this.getApplicationContext());
	    	
	    	prepSportsController.getSeasons(season_key, callback);
	}

public void prepSportsGetLeague(String league_key, PrepSportsProvider.PrepSportsSeasonPickerCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getLeague(league_key, callback);
	}

public void prepSportsGetSeason(long season_id, PrepSportsProvider.PrepSportsSeasonPickerCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getSeason(season_id, callback);
	}
public void prepSportsGetSubSeason(long subseason_id, PrepSportsProvider.PrepSportsSeasonPickerCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getSubSeason(subseason_id, callback);
	}
public void prepSportsGetDivisions(long subseason_id, PrepSportsProvider.PrepSportsDivisionStandingsCallback callback) {
  if(prepSportsController == null)
    prepSportsController = new PrepSportsController(this.getApplicationContext());
  
  prepSportsController.getDivisions(subseason_id, callback);
}
public void prepSportsGetTeamStatLeaders(long subseason_id, long team_instance_id, String stat_key, String stat_type, PrepSportsProvider.PrepSportsTeamCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getTeamStatLeaders(subseason_id, team_instance_id, stat_key, stat_type, callback);
	}
public void prepSportsGetSubSeasonStatLeaders(long subseason_id, String stat_key, String stat_type, PrepSportsProvider.PrepSportsLeadersCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getSubSeasonStatLeaders(subseason_id, stat_key, stat_type, callback);
	}

public void prepSportsGetPlayerInfo(long player_instance_id, PrepSportsProvider.PrepSportsTeamCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getPlayerInfo(player_instance_id, callback);
	}

public void prepSportsGetGamesBySubseason(long subseason_id, long page_number, Date date, PrepSportsProvider.PrepSportsGamesCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getGamesBySubseason(subseason_id, page_number, date, callback);
	}

public void prepSportsGetGamesRange(long season_id, PrepSportsProvider.PrepSportsGamesCallback callback) {
  if(prepSportsController == null)
    prepSportsController = new PrepSportsController(this.getApplicationContext());
    
    prepSportsController.getGamesRange(season_id, callback);
}

public void prepSportsGetGamesByTeam(long team_instance_id, long page_number, Date date, PrepSportsProvider.PrepSportsGamesCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getGamesByTeam(team_instance_id, page_number, date, callback);
	}

public void prepSportsGetGame(long game_instance_id, String include, PrepSportsProvider.PrepSportsGamesCallback callback) 
	{
    	if(prepSportsController == null)
    		prepSportsController = new PrepSportsController(this.getApplicationContext());
    	
    	prepSportsController.getGame(game_instance_id, include, callback);
	}

	/**
	 * Fetches an ad body synchronously and returns it wrapped in an AdResponse. On any exception
	 * the failure is logged and the response is still returned, holding whatever fields were set
	 * before the failure.
	 */
	public AdResponse requestAd(String adURL)
    {
    	InputStream is = null;
    	AdResponse adResponse = new AdResponse();
    	
    	try
    	{
    		URL url = new URL(adURL);

    		// Clears the process-wide default response cache, which affects every later
    		// URLConnection in the process, not only this request.
    		java.net.ResponseCache.setDefault(null);
    		HttpURLConnection cnx = (HttpURLConnection)url.openConnection();
    		cnx.setUseCaches(false);
    		cnx.setRequestProperty("Content-Type", "text/html");
    		cnx.connect();

    		// getContentLength returns -1 when the server sends no length, so the body is still
    		// read in that case; only an explicit length of 0 skips the read.
    		adResponse.setContentLength(cnx.getContentLength());
    		adResponse.setResponseCode(cnx.getResponseCode());
    		
    		if(cnx.getContentLength() != 0) 
    		{
    			is = cnx.getInputStream();
    			ByteArrayOutputStream out = new ByteArrayOutputStream();
    			byte[] b = new byte[4096];
    			// Copies the body in 4096-byte chunks until read returns -1 at the end of the
    			// stream.
    			for(int n; (n=is.read(b))!=-1;) 
    			{
    				out.write(b, 0, n);
    			}

    			// The bytes are decoded with the platform's default charset.
    			adResponse.setResponse(out.toString());
    		}
    		else 
    		{
    			adResponse.setResponse("");
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		Log.e(TAG, "*** unable to retrieve add from adnetwork: " + adURL);
    		Log.e(TAG, "error: " + e.getMessage());
    	}
    	finally
    	{
    		try
    		{
    			is.close();
    		}catch(Exception e11){}
    	}

    	return adResponse;
    }
    
	/**
	 * Reports which ad networks were tried and how long each took, together with an overall
	 * status, by issuing a GET to the LogAdStats endpoint.
	 */
	public void sendAdNetworkResults(boolean adRetrieved, boolean preempted, ArrayList<AdRequestStats> statsList)
    {
    	InputStream is = null;
    	String networks = "";
    	String times = "";
    	try
    	{
    		for(AdRequestStats stats : statsList)
    		{
    			// Builds comma-joined lists in statsList order. For example, networks 3 and 7 with
    			// times 120 and 340 give "3,7" and "120,340", which are sent URL-encoded as
    			// "3%2C7" and "120%2C340". An empty list sends both as empty strings.
    			networks = networks + (StringUtility.isEmpty(networks) ? stats.getAdNetworkId() : "," + stats.getAdNetworkId());
    			times = times + (StringUtility.isEmpty(times) ? stats.getElapsedTime() : "," + stats.getElapsedTime());
    		}
    		
    		String status = "" ;
    		// adRetrieved takes precedence, so a retrieved ad reports Success even when preempted
    		// is also true.
    		if(adRetrieved) 
    			status = "Success";
    		else if(preempted)
    			status = "UserInterrupt";
    		else 
    			status = "Failed";
    		
    		
    		String url = AppConstants.BASE_URL + "/services/data.ashx/LogAdStats?";
    		url = url + "isTablet=false" + "&networks=" + URLEncoder.encode(networks, "UTF-8") + "&times=" + URLEncoder.encode(times, "UTF-8") + "&status=" + status;

    		URL theURL = new URL(url);
    		java.net.ResponseCache.setDefault(null);
    		HttpURLConnection cnx = (HttpURLConnection)theURL.openConnection();
    		cnx.setUseCaches(false);
    		cnx.setRequestProperty("Content-Type", "application/xml");
    		// The session token is sent as the Cookie header.
    		cnx.setRequestProperty("Cookie", AppState.NS_TOKEN);
    		// Only the connection and the opening of the input stream happen; the response body is
    		// never read, so the request serves only to deliver the query string.
    		cnx.connect();

    		is = cnx.getInputStream();
    	}
    	catch(Exception e)
    	{
    		// Failures are logged and swallowed, so the caller gets no sign that the stats were
    		// not sent.
    		Log.e(TAG, "*** unable to send ad stats to NSAdmin\n" + e.toString());
    	}
    	finally
    	{
    		try
    		{
    			is.close();
    		}catch(Exception e11){}
    	}
    }
	
   /**
    * Fires a pre-roll impression URL with a fixed User-Agent and logs the response code; any error
    * is logged, and the caller receives nothing back.
    */
   public void submitPreRollTracking(String url)
    {
      try
      {
          // send the impression url to trigger tracking
          Log.d(TAG, "PreRoll Impression URL = " + url);

          URL theURL = new URL(url);
          HttpURLConnection cnx = (HttpURLConnection)theURL.openConnection();
          try
          {
          cnx.setRequestProperty("User-Agent", "NorleZo/1.0");
          Log.d(TAG, "PreRoll Impression http user agent = " + cnx.getRequestProperty("User-Agent"));
          cnx.connect();
          // Reading the response code completes the request, so the impression hit is delivered
          // before the connection is released.
          Log.d(TAG, "PreRoll Impression http request response code = " + cnx.getResponseCode());
          }
          finally
          {
              // disconnect runs even if connect or getResponseCode throws; the outer catch then
              // logs the failing URL.
              cnx.disconnect();
          }
      }
      catch(Exception e){Log.e(TAG, "*** unable to send Preroll tracking to adtech " + url);}
    }
	
}
