package com.norlezo.v2.util;

import java.io.File;

/**
 * App-wide settings and names. The fields that are not final are filled at start-up (application,
 * data service, manifest) and read everywhere else.
 *
 * Every server URL points at the station's servers; here they all run on this machine at
 * http://localhost:8642. BASE_URL is read from res/values (service_dns) and has no trailing "/";
 * the *_URL pieces below are appended to it, so each starts with "/".
 */
public class AppConstants {

	/* Start-up configuration, set by NorleZoApplication and PreviewActivity */
	public static String APP_ID = "";
	public static String APP_NAME = "";
	public static String APP_VERSION = "";
	public static String BASE_URL = "";
	public static String GCM_PROJECT_ID = "";
	public static boolean GOOGLE_PLAY_SERVICES_AVAILABLE = false;
	public static String GOOGLE_ADVERTISING_ID = "";
	public static boolean IS_PREVIEW_APP = false;
	/** The manifest's DisableTileHomescreen: true opens the first display instead of the home screen. */
	public static boolean displayHomeScreen = false;

	/* Device fields, set by DataService.loadDeviceInfo and ManifestUtilty.getDisplayInfo */
	public static String DEVICE = "";
	public static String DEVICE_MODEL = "";
	public static String DEVICE_BRAND = "";
	public static String DEVICE_MANUFACTURER = "";
	public static String DEVICE_PRODUCT = "";
	public static String DEVICE_ID = "";
	public static String BUILD_SDK = "";
	public static String USER_AGENT = "";
	public static String CARRIER = "";
	public static int DEVICE_WIDTH = 0;
	public static int DEVICE_HEIGHT = 0;
	public static float DEVICE_DENSITY = 1.0f;
	public static int DEVICE_DENSITY_DPI = 0;
	public static File CACHE_DIRECTORY = null;
	public static File EXTERNAL_CACHE_DIRECTORY = null;
	/** Age in milliseconds after which an unversioned cached image file is fetched again: one day. */
	public static final long IMAGE_CACHE_TTL = 24L * 60 * 60 * 1000;
	/** Push messages shown since the app was last opened from a notification. */
	public static int NUM_MESSAGES = 0;

	/* Manifest: BASE_URL + MANIFEST_URL_PREFIX + APP_ID + MANIFEST_URL_POSTFIX, then "&deviceID=...&version=..." */
	public static final String MANIFEST_URL_PREFIX = "/services/manifest/";
	public static final String MANIFEST_URL_POSTFIX = "?platform=android";
	/**
	 * Preview manifest: PreviewActivity replaces {manifestType} with the chosen environment
	 * ("Live" or "Staging") and {previewCode} with the formatted code (e.g. "123-4567" or
	 * "A-123-4567") into MANIFEST_PREVIEW_URL, and MANIFEST_URL_POSTFIX follows it, e.g.
	 * http://localhost:8642/services/preview/Live/123-4567?platform=android&deviceID=...&version=...
	 */
	public static final String MANIFEST_PREVIEW_TEMPLATE = "http://localhost:8642/services/preview/{manifestType}/{previewCode}";
	public static String MANIFEST_PREVIEW_URL = "";
	/* Set from the manifest's Urls; the asset root ends with "/" */
	public static String MANIFEST_ASSET_ROOT = "";
	/** Stays "Unknown" until a manifest is applied; FeedsController waits for it. */
	public static String MANIFEST_FEEDS_ROOT = "Unknown";
	/** Secret joined into the daily feed hash (FeedURLUtil). */
	public static final String MANIFEST_FEEDS_KEY = "stationfeedkey";

	/* App logo files under MANIFEST_ASSET_ROOT, by screen density, and the key of the loaded logo */
	public static final String V2_APP_LOGO_DEFAULT = "logo.png";
	public static final String V2_APP_LOGO_MDPI = "logo_mdpi.png";
	public static final String V2_APP_LOGO_HDPI = "logo_hdpi.png";
	public static final String V2_APP_LOGO_XHDPI = "logo_xhdpi.png";
	public static final String V2_APP_LOGO_XXHDPI = "logo_xxhdpi.png";
	public static final String V2_APP_LOGO_XXXHDPI = "logo_xxxhdpi.png";
	public static final String V2_APP_LOGO_NAME = "V2AppLogo";

	/* Preference files and keys */
	public static final String PREFS_NAME = "NS_AppPrefs";
	public static final String PREFS_NAME_GCM = "NS_GCMPrefs";
	public static final String HAS_MANIFEST = "HasManifest";
	public static final String TOKEN_NAME = "NSToken";
	public static final String NGIN_TOKEN_NAME = "NGINToken";
	public static final String NGIN_USER_AUTH_NAME = "NGINUserAuth";
	public static final String NGIN_API_VERSION_NAME = "NGINApiVersion";
	public static final String MANIFEST_LOADED_DATE = "ManifestLoadedDate";
	public static final String SAVED_LOCATIONS = "SavedLocations";
	public static final String FONT_PREFERENCE = "FontPreference";
	public static final String PUSH_PREFERENCE_SETTING = "PushPreferenceSetting";
	public static final String PUSH_PREFERENCE_QUESTION = "PushPreferenceQuestion";
	public static final String NGIN_SAVED_TEAMS = "NginSavedTeams";

	/* Intent extras */
	public static final String PUSH_MESSAGE = "pushMessage";
	/** The same literal NSWidget and StackRemoteViewsFactory use. */
	public static final String WIDGET_TYPE = "WIDGET_TYPE";
	public static final String NEWS_WIDGET = "NewsWidget";
	public static final String WEATHER_WIDGET = "WeatherWidget";
	/** "latitude,longitude,locationID" of the weather location to open. */
	public static final String WX_INIT_LAT_LON = "WxInitLatLon";

	/* CMS pieces appended to BASE_URL */
	/** Followed by APP_ID. */
	public static final String AD_STRATEGY_URL = "/services/data.ashx/GetAdStrategy?appID=";
	/** Followed by the encoded long URL. */
	public static final String BITLY_LOOKUP_URL = "/services/data.ashx/GetBitlyUrl?url=";
	/** Form POST of the feedback fields. */
	public static final String FEEDBACK_BASE_URL = "/services/data.ashx/SubmitFeedback";
	/** Followed by "location=...&miles=...&fuelType=...&maxResults=...". */
	public static final String GAS_SEARCH_URL = "/services/data.ashx/SearchGasStations?";
	/** Followed by "sessionID=...&index=..."; the body is one chunk of the upload. */
	public static final String UGC_BASE_CHUNK_URL = "/services/data.ashx/UploadUGCChunk?";
	/** Followed by "sessionID=...". */
	public static final String UGC_BASE_FINISH = "/services/data.ashx/FinishUGC?";
	/**
	 * City search: BASE + COUNTRY + code [+ SEARCH + text] + RETURN + count + LAT + lat + LON + lon,
	 * answered in the format CitySearchHandler reads.
	 */
	public static final String WX_CITY_SEARCH_BASE_URL = "/services/data.ashx/CitySearch?";
	public static final String WX_CITY_SEARCH_COUNTRY_URL = "country=";
	public static final String WX_CITY_SEARCH_SEARCH_URL = "&search=";
	public static final String WX_CITY_SEARCH_RETURN_URL = "&return=";
	public static final String WX_CITY_SEARCH_LAT_URL = "&lat=";
	public static final String WX_CITY_SEARCH_LON_URL = "&lon=";

	/*
	 * Weather data service (WSI): WSI_BASE_URL/WSI_VERSION/WSI_SERVICE_ID/WSI_WEATHER_REQUEST/
	 * locationId?<data type query>, and WSI_BASE_URL/WSI_VERSION/WSI_SERVICE_ID/WSI_LOCATION_REQUEST/
	 * lat/lon for the location lookup.
	 */
	public static final String WSI_BASE_URL = "http://localhost:8642/wsi";
	public static final String WSI_VERSION = "v1";
	/** Replaced by the manifest's Wsi.ServiceID when that is not blank. */
	public static String WSI_SERVICE_ID = "default";
	public static final String WSI_WEATHER_REQUEST = "WeatherReport";
	public static final String WSI_LOCATION_REQUEST = "Locations";
	public static final String WSI_WEATHER_REQUEST_CURRENT_CONDITIONS = "dataTypes=CurrentConditions";
	public static final String WSI_WEATHER_REQUEST_FORECAST_DAILY = "dataTypes=DailyForecast";
	public static final String WSI_WEATHER_REQUEST_FORECAST_HOURLY = "dataTypes=HourlyForecast";
	public static final String WSI_WEATHER_REQUEST_CURRENT_ALERTS = "dataTypes=Alerts";

	/* Weather map data type names and their variants */
	public static final String WX_DATA_TYPE_RADAR = "RADAR";
	public static final String WX_DATA_TYPE_SATELLITE = "SATELLITE";
	public static final String WX_DATA_TYPE_STORMCELL = "STORMCELL";
	public static final String WX_DATA_TYPE_LIGHTNING = "LIGHTNING";
	public static final String WX_DATA_TYPE_FORECAST = "FORECAST";
	public static final String WX_DATA_TYPE_VAR_REFLECTIVITY = "REFLECTIVITY";
	public static final String WX_DATA_TYPE_VAR_IRPLUS = "IRPLUS";
	public static final String WX_DATA_TYPE_VAR_CLOUDS = "CLOUDS";
	public static final String WX_DATA_TYPE_VAR_TEMPERATURE = "TEMPERATURE";
	public static final String WX_DATA_TYPE_VAR_ACCUM_RAIN = "ACCUMRAIN";
	public static final String WX_DATA_TYPE_VAR_ACCUM_SNOW = "ACCUMSNOW";
	public static final String WX_SLIDER_TILE_TYPE_DAY = "day";
	public static final String WX_SLIDER_TILE_TYPE_HOUR = "hour";

	/** Base of the sports statistics service (PrepSportsProvider). */
	public static final String NGIN_API_URL = "http://localhost:8642/ngin";
}
