/*
 * Holds static helpers over the loaded manifest and device state. Two recursive searches find a
 * display in a display tree by id or by type. getDisplayInfo copies screen metrics, app version
 * and carrier name into AppConstants once per process, guarded by AppState.HAS_DISPLY_INFO.
 * updateLocationInfo keeps a single device "Current Location" entry in the weather model's saved
 * locations in step with a platform Location, mirroring the coordinates and flags into AppState.
 * removeCurrentLocation undoes that.
 */
package com.norlezo.v2.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.Tile;
import com.norlezo.v2.model.manifest.V2Display;

import java.lang.reflect.Field;
import java.util.List;

public class ManifestUtilty {
	/**
	 * Searches the array of displays on a manifest for the appropriute one.
	 * 
	 * @param displayID
	 * @param displayList
	 * @return
	 */
	public static V2Display searchforDisplayById(int displayID, List<V2Display> displayList) {
		// Depth-first, pre-order search where the first match wins. A display that matches is
		// returned without searching its children, and a display's children are searched only when
		// the display itself does not match.
		V2Display returnVal = null;
		//search the list of models
		for(V2Display d: displayList) {
			if (d.DisplayID == displayID) {
				returnVal = d;
			} else if (d.ChildDisplays.size() > 0){
				returnVal = ManifestUtilty.searchforDisplayById(displayID, d.ChildDisplays);
			}
			if(returnVal != null) {
				break;
			}
		}
		return returnVal;
	}
	
	public static V2Display searchforDisplayByType(String type, List<V2Display> displayList) {
		V2Display returnVal = null;
		//search the list of models
		for(V2Display d: displayList) {
			// Calling equals on type means a display with a null DisplayType is skipped rather
			// than throwing.
			if (type.equals(d.DisplayType)) {
				returnVal = d;
			} else if (d.ChildDisplays.size() > 0){
				returnVal = ManifestUtilty.searchforDisplayByType(type, d.ChildDisplays);
			}
			if(returnVal != null) {
				break;
			}
		}
		return returnVal;
	}

	/**
	 * Sets the display info byhooking into to acivities context and getting the info from there
	 * @param context pass the main acticities context is needed
	 */
	public static void getDisplayInfo(Context context) {
		// Runs its body only on the first call; context must be an Activity, since it is cast to
		// one.
		if(!AppState.HAS_DISPLY_INFO) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			AppConstants.DEVICE_HEIGHT = dm.heightPixels;
			AppConstants.DEVICE_WIDTH = dm.widthPixels;
			AppConstants.DEVICE_DENSITY = dm.density;
			AppConstants.DEVICE_DENSITY_DPI = dm.densityDpi;
			
			PackageInfo pInfo;
			try {
				pInfo = ((Activity) context).getPackageManager().getPackageInfo(((Activity) context).getPackageName(), 0);
				AppConstants.APP_VERSION = pInfo.versionName;
				TelephonyManager tmanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				AppConstants.CARRIER = tmanager.getNetworkOperatorName();
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				 
			}
		
			AppState.HAS_DISPLY_INFO =true;
			//Looks up the xlarge screen layout constant by reflection
			try {
				  Field textApperanace = Configuration.class.getDeclaredField ("SCREENLAYOUT_SIZE_XLARGE");
				  textApperanace.getInt(Configuration.class);
				  
			  } catch (NoSuchFieldException nse ) {

				}  catch (IllegalAccessException iae) {
				
				}  catch (Exception e) {
					
				}
		}	
	}
	
	
	
	/**
	 * 
	 * Updates the device location in the saved locations, or removes it when there is none
	 * 
	 * @param currentLocation users current location
	 */
	public static void updateLocationInfo(Location currentLocation) {
		
		boolean hasLocationInList = false;
		// A fix counts only if it is not null and not exactly at 0,0; anything else removes the
		// device entry instead.
		if(currentLocation != null && (currentLocation.getLongitude() != 0 || currentLocation.getLatitude() != 0 )  ) {
			for(com.norlezo.v2.model.Location location : Model.getWeatherModel().getSavedlocations()) {
				
				// Only the first saved entry flagged as the device location is updated, because
				// the loop breaks after it.
				if(!location.isDeviceLocation()) {
					continue;
				}
				
				AppState.CURRENT_LAT = currentLocation.getLatitude();
				AppState.CURRENT_LONG = currentLocation.getLongitude();
				AppState.HAS_LOCATION_INFO = true;
				AppState.LOCATION_ENABLED = true;
				
				// Stored coordinates change only if latitude or longitude moves by 0.01 degrees or
				// more. For example, 40.000 to 40.005 keeps the old values while AppState still
				// gets the new ones. A larger move overwrites both and clears the WSI location ID.
				if (Math.abs(location.getLatitude() - currentLocation.getLatitude()) >= 0.01
						|| Math.abs(location.getLongitude() - currentLocation.getLongitude()) >= 0.01){
					location.setLatitude(currentLocation.getLatitude());
					location.setLongitude(currentLocation.getLongitude());
					location.setWSILocationID(null);
				}
				hasLocationInList = true;
				break;		
			}
			
			if(!hasLocationInList) {
				
				AppState.CURRENT_LAT = currentLocation.getLatitude();
				AppState.CURRENT_LONG = currentLocation.getLongitude();
				AppState.HAS_LOCATION_INFO = true;
				AppState.LOCATION_ENABLED = true;
				
				// When no device entry exists yet, one is appended with city "Current Location",
				// ID "00000" and the device flag set.
				com.norlezo.v2.model.Location currentLocationModel = new com.norlezo.v2.model.Location();
				currentLocationModel.setCity("Current Location");
				currentLocationModel.setState("");
				currentLocationModel.setLongitude(AppState.CURRENT_LONG);
				currentLocationModel.setLatitude(AppState.CURRENT_LAT);
				currentLocationModel.setLocationID("00000");
				currentLocationModel.setDeviceLocation(true);
				currentLocationModel.setWSILocationID(null);
				Model.getWeatherModel().addLocation(currentLocationModel);
					
			}
		
		} else {
			removeCurrentLocation();
		
		}		
	}
	
	public static void removeCurrentLocation() {
		for(com.norlezo.v2.model.Location location : Model.getWeatherModel().getSavedlocations()) {
			if(location.isDeviceLocation()) {
				// The break right after remove stops the for-each iterator from advancing over the
				// changed list, which would otherwise throw ConcurrentModificationException.
				Model.getWeatherModel().getSavedlocations().remove(location);
				break;
			}
		}
		// Both flags are cleared even when no device entry was found.
		AppState.HAS_LOCATION_INFO = false;
		AppState.LOCATION_ENABLED = false;
	}
	
	/**
	 * Linear scan of the manifest's tiles that returns the first tile with a matching ID, or null.
	 * The manifest and its Tiles must be loaded, since they are dereferenced without null checks.
	 */
	public static Tile getTileById(int tileID) {
		
		Tile returnTile = null;
		
		for(Tile tile:Model.getManifest().Tiles.Tiles) {
			if(tile.TileID == tileID) {
				returnTile = tile;
				break;
			}
			
		}
		return returnTile;
	}
	
}
