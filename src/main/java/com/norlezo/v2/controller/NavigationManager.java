/*
 * Maps a display-type string to the activity class that shows it, and builds the Intent that
 * starts that activity. getNextNavIntent stores the given display in a field, resolves the class,
 * then attaches the caller's class name and the display encoded as bytes. It also records the
 * display's ID in the shared AppState. resolveClass reads that stored display for the Traffic and
 * WeatherCentral types, so for those types getNextNavIntent must have stored a non-null display
 * first. The story helpers always resolve the Story type and carry channel or alert data instead
 * of a display.
 */
package com.norlezo.v2.controller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.Traffic;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.WeatherCentralOnOpenSetting;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.adpay.AdPayActivity;
import com.norlezo.v2.view.adpay.AdPayMenuActivity;
import com.norlezo.v2.view.deals.DealsDisplayActivity;
import com.norlezo.v2.view.feedback.FeedbackActivity;
import com.norlezo.v2.view.gastracker.GasTrackerActivity;
import com.norlezo.v2.view.home.HomeActivity;
import com.norlezo.v2.view.imagedisplay.ImageDisplayActivity;
import com.norlezo.v2.view.info.InfoActivity;
import com.norlezo.v2.view.livestream.LiveStreamActivity;
import com.norlezo.v2.view.menu.MenuDisplayActivity;
import com.norlezo.v2.view.multicat.MultiCatActivity;
import com.norlezo.v2.view.prepsports.PrepSportsActivity;
import com.norlezo.v2.view.qrreader.QRReaderActivity;
import com.norlezo.v2.view.story.StoryActivity;
import com.norlezo.v2.view.storylist.StoryListActivity;
import com.norlezo.v2.view.traffic.TrafficActivity;
import com.norlezo.v2.view.ugc.UGCDisplayActivity;
import com.norlezo.v2.view.weather.WeatherAlertsAltActivity;
import com.norlezo.v2.view.weather.WeatherAltActivity;
import com.norlezo.v2.view.weather.WeatherCentralActivity;
import com.norlezo.v2.view.weather.WeatherCityListActivity;
import com.norlezo.v2.view.webpage.WebPageActivity;
import com.squareup.wire.Wire;

public class NavigationManager {
	
	private static final String TAG = "NavigationManager";
	
	/**
	 * Last display passed to getNextNavIntent; resolveClass reads its Settings in the Traffic and
	 * WeatherCentral branches.
	 */
	private V2Display display;
	
	
	public Intent getNextNavIntent(String _displayType, V2Display display, Context context){
		this.display = display;
		Intent returnIntent = null;
		
		// Passing the caller's class name lets resolveClass avoid sending Traffic and
		// WeatherCentral back to the city list when the caller already is that list.
		Class<?> clas = resolveClass(_displayType, context.getClass().getName(), context);
		
		// An unrecognised display type yields a null class, so this method then returns null and
		// callers must check before starting it.
		if(clas!=null){
			returnIntent = new Intent(context, clas);
			returnIntent.putExtra("callingActivity", context.getClass().getName());
			
			if(display!=null){
				// The display is sent as its Wire-encoded bytes under "displayTag" so the started
				// activity can rebuild the same V2Display.
				returnIntent.putExtra("displayTag", display.toByteArray());

			}

		}
		
		// The current display ID is updated even when no class resolved, and a null display is
		// recorded as -1.
		if(display!=null){
			AppState.CURRENT_DISPLAY_ID = display.DisplayID;
		}else{
			AppState.CURRENT_DISPLAY_ID = -1;
		}
		
		return returnIntent;
	}
	
	public Intent getStartDisplayIntent(Context context){
		Intent intent;
		if(AppConstants.displayHomeScreen){

			// The manifest needs at least one display here; its first entry is the start screen,
			// and its own DisplayType picks the activity.
			V2Display display = Model.getManifest().Displays.get(0);
			//return the display from the first index

			intent = getNextNavIntent(display.DisplayType, display, context);

		}else{

			// When the flag is off, HomeActivity starts with no extras, and the current display ID
			// is left unchanged.
			intent = new Intent(context, HomeActivity.class);

		}
		
		return intent;
	}
	
	public Intent getStoryIntentByChannel(String channelId, int storyIndex, String displayAdKeywords, Context context){
		
		// "Story" resolves to StoryActivity without reading the stored display, so this works
		// before any getNextNavIntent call.
		Intent i = new Intent(context, resolveClass("Story",context.getClass().getName(), context));
		i.putExtra("ChannelId", channelId);
		i.putExtra("StoryIndex", storyIndex);
		i.putExtra("displayAdKeywords", displayAdKeywords);
		
		return i;
	}
	
	public Intent getStoryIntentByAlert(String alertId, Context context){
		
		Intent i = new Intent(context, resolveClass("Story",context.getClass().getName(), context));
		i.putExtra("AlertId", alertId);
		i.putExtra("StoryIndex", 0);
		return i;
	}
	
	
	
	/**
	 * id must be non-null because it is compared with equals; matching is exact and
	 * case-sensitive, and any other value falls through to a null result.
	 */
	public Class<?> resolveClass(String id, String ActivityName, Context context){
		
		Class<?> activityClass = null; 
		if(id.equals("AdPayClassifieds")){
			Log.i(TAG, "Loading AdPayActivity");
			activityClass = AdPayActivity.class;
		}else if(id.equals("StoryList")){
			Log.i(TAG, "Loading StoryListActivity");
			activityClass = StoryListActivity.class;
		}else if(id.equals("WebPage")){
			Log.i(TAG, "Loading WebPageActivity");
			activityClass = WebPageActivity.class;
		}else if(id.equals("LiveStream")){
			Log.i(TAG, "Loading LiveStreamActivity");
			activityClass = LiveStreamActivity.class;
		}else if(id.equals("HighSchoolSports")){
			Log.i(TAG, "Loading PrepSportsActivity");
			activityClass = PrepSportsActivity.class;
		}else if(id.equals("ImageDisplay")){
			Log.i(TAG, "Loading ImageDisplayActivity");
			activityClass = ImageDisplayActivity.class;
		}else if(id.equals("Traffic")){

			//this is to check to see if the config is set to allow the user to go straight to the map option
			if(!Wire.get(display.Settings.Traffic.IsGoStraightToMapOptionEnabled, Traffic.DEFAULT_ISGOSTRAIGHTTOMAPOPTIONENABLED) && !ActivityName.contains("WeatherCityListActivity")){
				// Wire.get uses the Traffic default when the setting is null. The city list is
				// chosen only when the go-straight-to-map option is off and the caller is not the
				// city list; for example, with the option off, a call from HomeActivity gives
				// WeatherCityListActivity, and the same type from WeatherCityListActivity gives
				// TrafficActivity.
				Log.i(TAG, "Loading WeatherCityListActivity");
				activityClass = WeatherCityListActivity.class;
			}else{
				Log.i(TAG, "Loading TrafficActivity");
				activityClass = TrafficActivity.class;
			}

		}else if(id.equals("WeatherCentral")){

			// The city list is chosen only when OnOpen is CityList and the caller is not already
			// that list; a null OnOpen goes straight to the weather screen.
			if(display.Settings.WeatherCentral.OnOpen!=null && display.Settings.WeatherCentral.OnOpen.equals(WeatherCentralOnOpenSetting.CityList) && !ActivityName.contains("WeatherCityListActivity")){
				Log.i(TAG, "Loading WeatherCityListActivity");
				activityClass = WeatherCityListActivity.class;
			}else{

				Log.i(TAG, "Loading WeatherCentralActivity");

				// A true GOOGLE_PLAY_SERVICES_AVAILABLE gives WeatherCentralActivity, and false
				// gives WeatherAltActivity.
				if(AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE){
					activityClass = WeatherCentralActivity.class;
				}else{
					activityClass = WeatherAltActivity.class;
				}


			}

		}else if(id.equals("WeatherAlerts")){
			activityClass = WeatherAlertsAltActivity.class;
		}else if(id.equals("MultiCat")){
			Log.i(TAG, "Loading MultiCatActivity");
			activityClass = MultiCatActivity.class;
		}else if(id.equals("Menu")){
			Log.i(TAG, "Loading MenuDisplayActivity");
			activityClass = MenuDisplayActivity.class;
		}else if(id.equals("QRReader")){
			Log.i(TAG, "Loading QRReaderActivity");
			activityClass = QRReaderActivity.class;
		}else if(id.equals("UGC")){
			Log.i(TAG, "Loading UGCDisplayActivity");
			activityClass = UGCDisplayActivity.class;
		}else if(id.equals("Deals")){
			Log.i(TAG, "Loading DealsDisplayActivity");
			activityClass = DealsDisplayActivity.class;
		}else if(id.equals("AdPayMenu")){
			Log.i(TAG, "Loading AdPayMenuActivity");
			activityClass = AdPayMenuActivity.class;
		}else if(id.equals("FeedbackDisplay")){
			Log.i(TAG, "Loading FeedbackActivity");
			activityClass = FeedbackActivity.class;
		}else if(id.equals("InfoDisplay")){
			Log.i(TAG, "Loading InfoActivity");
			activityClass = InfoActivity.class;
		}else if(id.equals("Story")){
			Log.i(TAG, "Loading StoryActivity");
			activityClass = StoryActivity.class;
		}else if(id.equals("GasTrackMap")){
			Log.i(TAG, "Loading GasTrackerActivity");
			activityClass = GasTrackerActivity.class;
		}else{
			Log.i(TAG, "Loading null");
		}

		return activityClass;
	}
}
