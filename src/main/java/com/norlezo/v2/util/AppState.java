/*
 * Holds process-wide mutable state as public static fields: manifest load flags, location and
 * device-info flags, current coordinates, ad sizes, tokens and the currently viewed UGC, feedback
 * and display. Other utilities write many of these directly. For example, ManifestUtilty sets
 * HAS_DISPLY_INFO, the location flags and CURRENT_LAT/CURRENT_LONG. The static helpers resolve the
 * current display from the manifest by CURRENT_DISPLAY_ID, check whether the network is connected
 * and fast, and save the weather model's saved locations into SharedPreferences as one delimited
 * string.
 */
package com.norlezo.v2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norlezo.v2.model.FeedbackModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.UGCModel;
import com.norlezo.v2.model.manifest.V2Display;

import java.util.concurrent.CountDownLatch;

public class AppState {
	
	public static String NS_TOKEN;
	
	//Determines app status
	public static boolean MANIFEST_LOADED = false;
	public static boolean MANIFEST_LOAD_ERROR = false;
	
	//Determines if GPS is enabled for weather and map display
	public static boolean GPS_ENABLED = false;
	/**
	 * Set true together with HAS_LOCATION_INFO when ManifestUtilty.updateLocationInfo receives a
	 * usable fix, and cleared by removeCurrentLocation.
	 */
	public static boolean LOCATION_ENABLED = false;
	
	
	//Coords of the current location
	public static double CURRENT_LAT = 0;
	/**
	 * Both stay 0 until updateLocationInfo copies a non-zero fix into them.
	 */
	public static double CURRENT_LONG = 0;
	
	
	//Deterimines if the app has location info. 
	public static boolean HAS_LOCATION_INFO = false;
	public static boolean HAS_DEVICE_INFO = false;
	/**
	 * Once getDisplayInfo has filled the device metrics, it sets this flag so later calls skip the
	 * work.
	 */
	public static boolean HAS_DISPLY_INFO = false;
	
	
	public static boolean MANIFEST_LOADED_FROM_CACHE = false;
	
	//Latch used to stop ui tread till we can load a logo.
	public static final CountDownLatch HAS_APP_V2_LOGO = new CountDownLatch(1);
	
	//Flag used to tell if the ad server has come back with an ad strategy.
	public static boolean HAS_AD_STRATEGY = false;
	
	//Current display Id
	public static int CURRENT_DISPLAY_ID = -1; 
	
	public static boolean HAS_PLAY_SERVICES = false;
	
	public static String NGIN_TOKEN = null;
	public static String NGIN_USER_AUTH = null;
	public static String NGIN_API_VERSION = null;
	
	public static int MIN_AD_SIZE_Y = 50;
	public static int MIN_AD_SIZE_X = 320;
	
	public static int AD_SIZE_Y = 50;
	public static int AD_SIZE_X = 320;
	
	public static String ADS_TRIED = "";
	
	//Current UGC that is being viewed
	public static UGCModel CURRENT_UGC_SELECTED = new UGCModel();

	//Current Feedabackform that is being viewed
	public static FeedbackModel CURRENT_FEEDBACK_MODEL = new FeedbackModel();
	
	/**
	 * Searches the manifest's display tree depth-first for CURRENT_DISPLAY_ID. The result is null
	 * when no manifest is loaded, when it has no Displays list, or when no display has that id, as
	 * with the default -1 unless a display uses -1.
	 */
	public static V2Display getCurrentDisplay() {
		V2Display returnVal = null;
		if(Model.getManifest() != null && Model.getManifest().Displays != null) {
			returnVal = ManifestUtilty.searchforDisplayById(CURRENT_DISPLAY_ID, Model.getManifest().Displays);
				
		}
		return returnVal;
	}
	
	/**
	 * Makes a call out to check the state of the network connectivity
	 * @param c
	 * @return
	 */
	public static boolean isOnline(Context c) {
		// A missing active network makes getActiveNetworkInfo return null, which falls through to
		// false; a network that is still connecting already counts as online.
		ConnectivityManager cm =
	        (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	            return true;
	        }
	        return false;
	    }
	
	/**
	 * Tells whether we have a fast connection or not.
	 * 
	 * @param context
	 * @return true for wifi or a fast mobile network type
	 */
	public static boolean isConnectionFast(Context context){
		  // Starts true, so any mobile type not marked slow below keeps the connection rated fast.
		  boolean goodConnection = true;
		  if (context == null)
		    throw new NullPointerException("context cannot be null");
		 
		  TelephonyManager telephonyManager = (TelephonyManager) 
		            context.getSystemService(Context.TELEPHONY_SERVICE);
		  ConnectivityManager connManager = (ConnectivityManager) 
		            context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		  // Wi-Fi is checked first, so a connected Wi-Fi network returns true whatever the
		  // cellular type is.
		  NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 
		  int subType = telephonyManager.getNetworkType();
		 
		  if(wifiInfo.isConnected()){
		    Log.i("NetworkSpeed", "Network Speed: Wifi");
		    return goodConnection;
		  }else{
		    Log.i("NetworkSpeed", "Network Speed: Mobile");
		    // 1xRTT, CDMA, EDGE, GPRS and UNKNOWN are rated slow; EVDO_0, EVDO_A, HSDPA, HSPA,
		    // HSUPA and UMTS stay fast.
		    switch (subType) {
		 
		      case TelephonyManager.NETWORK_TYPE_1xRTT:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_1xRTT");
		        goodConnection = false;
		        break;
		      case TelephonyManager.NETWORK_TYPE_CDMA:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_CDMA");
		        goodConnection = false;
		        break;
		      case TelephonyManager.NETWORK_TYPE_EDGE:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_EDGE");
		        goodConnection = false;
		        break;
		      case TelephonyManager.NETWORK_TYPE_EVDO_0:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_EVDO_0");
		        break;
		      case TelephonyManager.NETWORK_TYPE_EVDO_A:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_EVDO_A");
		        break;
		      case TelephonyManager.NETWORK_TYPE_GPRS:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_GPRS");
		        goodConnection =false;
		        break;
		      case TelephonyManager.NETWORK_TYPE_HSDPA:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_HSDPA");
		        break;
		      case TelephonyManager.NETWORK_TYPE_HSPA:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_HSPA");
		        break;
		      case TelephonyManager.NETWORK_TYPE_HSUPA:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_HSUPA");
		        break;
		      case TelephonyManager.NETWORK_TYPE_UMTS:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_UMTS");
		        break;
		      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		        Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_UNKNOWN");
		        goodConnection =false;  // Unknown
		        break;
		      default:
		        try {
		            // Any other type is compared with constants read by name at runtime. Here IDEN
		            // counts as slow; EVDO_B, EHRPD, LTE and HSPAP count as fast; anything left is
		            // slow. getInt ignores its argument for these static fields.
		            Class tm = Class.forName("android.telephony.TelephonyManager");

		            // newer network types are looked up by reflection
		            if (subType == tm.getField("NETWORK_TYPE_IDEN").getInt(tm)) {
		                Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_IDEN");
		                goodConnection =false;
		            }else if (subType== tm.getField("NETWORK_TYPE_EVDO_B").getInt(tm)){
		                Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_EVDO_B");
		            } else if (subType== tm.getField("NETWORK_TYPE_EHRPD").getInt(tm)){
		                Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_EHRPD");
		            } else if (subType== tm.getField("NETWORK_TYPE_LTE").getInt(tm)){
		                Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_LTE");
		            } else if (subType== tm.getField("NETWORK_TYPE_HSPAP").getInt(tm)){
		                Log.i("NetworkSpeed", "Network Speed: NETWORK_TYPE_HSPAP");
		            } else {
		              Log.i("NetworkSpeed", "Network Speed: Nothing matched, assuming slow");
		                goodConnection =false;
		            }
		            
		        } catch (Exception e) {
		          // A failed reflective lookup, such as a constant absent on the running platform,
		          // is also rated slow.
		          Log.i("NetworkSpeed", "Network Speed: Caught Exception, assuming slow");
		            goodConnection =false;
		        }
		    }
		}
		return goodConnection;
	}
	/**
	 * Saves the weather locations in preferences
	 * @param context
	 */
	public static void setSavedLocations(Context context) {
		
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = context.getSharedPreferences(
	            AppConstants.PREFS_NAME, 0);
	        SharedPreferences.Editor editor = settings.edit();
   
	    String locationString = "";
	    // count places a "|" between entries but not after the last one. Two locations give
	    // "city,state,lon,lat,id|city,state,lon,lat,id", with longitude before latitude. An empty
	    // list stores "".
	    int count = 0;
	    
	    for(Location location: Model.getWeatherModel().getSavedlocations()) {
	    	locationString += location.getCity() + "," +location.getState() + "," +String.valueOf(location.getLongitude())+ "," + String.valueOf(location.getLatitude())+ "," +location.getLocationID();
	    	
	    	count++;
	    	if(count != Model.getWeatherModel().getSavedlocations().size()) {
		    	locationString += "|" ;
		    }	
	    	
	    }
	    editor.putString(AppConstants.SAVED_LOCATIONS, locationString);
        // commit writes synchronously on the calling thread.
        editor.commit();
	}
	
}
