/*
 * Routes the app from launch to its first screen. It first starts a preview or splash activity
 * with request code 0; when that returns, onActivityResult checks the shared AppState flags. If
 * the manifest failed to load, it offers a retry dialog. Otherwise the launching intent's extras
 * choose a news story, a weather view, the alert list or the default start display, each started
 * with request code 1. When a code-1 screen returns, the launcher finishes itself, so the request
 * codes mark which stage of the flow has ended.
 */
package com.norlezo.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.PreviewActivity;
import com.norlezo.v2.view.SplashActivity;
import com.norlezo.v2.view.alerts.AlertListActivity;
import com.norlezo.v2.view.story.StoryActivity;
import com.norlezo.v2.view.weather.WeatherCentralActivity;
import com.squareup.wire.Wire;

import java.io.IOException;

public class LaunchActivity extends FragmentActivity {
	private String TAG = "LaunchActivity";
	
	// splash image resource id set by the extensible constructor; -1 when unset
	public static int splashDrawable = -1;
	
	/**
	 * default constructor
	 */
	public LaunchActivity() {
		Log.d(TAG, "instantiate");
	}
	
	/**
	 * extensible constructor for launching activity with alternate
	 * splash screen and app name
	 * @param _splashDrawable - resource id of splash image
	 * @param _appName - text for app name
	 */
	public LaunchActivity(int _splashDrawable, String _appName){
		// Both values are static, so they stay in effect for every later LaunchActivity instance
		// in the process, including ones built with the default constructor.
		AppConstants.APP_NAME = _appName;
		splashDrawable = _splashDrawable;
		Log.d(TAG, "instantiate 2");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		
		// Both branches use request code 0, which onActivityResult reads as the end of the splash
		// or preview stage.
		if(AppConstants.IS_PREVIEW_APP){
			launchPreviewScreen();
		}
		else{
			launchSplashScreen();
		}

	}

	@Override
	public void onStart(){
		super.onStart();
		// The extra is only logged here; routing on a push happens later, from the PUSH_MESSAGE
		// extra in onActivityResult.
		String msg = getIntent().getStringExtra("pushMessage");
		if(msg != null && !"".equals(msg)){
			Log.d(TAG, "push message to app = " + msg);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	
	private void launchPreviewScreen()
	{
		Intent intent = new Intent(this, PreviewActivity.class);
		startActivityForResult(intent, 0);
	}
	
	private void launchSplashScreen() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivityForResult(intent, 0);
	}
	
	private void launchFirstDisplay(){
		NavigationManager navigationManager = new NavigationManager();
		Intent intent = navigationManager.getStartDisplayIntent(
				getApplicationContext());
		// Request code 1 marks a content screen; when it returns, onActivityResult finishes this
		// launcher.
		startActivityForResult(intent, 1);
	}
	
	private void launchAlertsDisplay(){
		Intent intent = new Intent(this, AlertListActivity.class);
		startActivityForResult(intent,  1);
	}
	
	private void launchWeatherDisplay(){
		Intent intent = new Intent(this, WeatherCentralActivity.class);
		// The intent that started this activity supplies the initial coordinates and a serialized
		// display descriptor.
		Intent widgetIntent = getIntent();
		intent.putExtra(AppConstants.WX_INIT_LAT_LON, 
			widgetIntent.getStringExtra(AppConstants.WX_INIT_LAT_LON));
		Wire w = new Wire();
		V2Display display = null;
		try {
			// If Wire parsing throws IOException, display stays null and the default start display
			// opens instead.
			display = w.parseFrom(widgetIntent.getByteArrayExtra("displayTag"), V2Display.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(display != null){
			// The parsed message is serialized again, so the weather screen receives the bytes of
			// a descriptor that parsed.
			intent.putExtra("displayTag", display.toByteArray());
			intent.putExtra("callingActivity", "Widget");
			startActivityForResult(intent, 1);					
		}
		else{
			launchFirstDisplay();
		}
	}
	
	private void launchStoryDisplay(){
		Intent intent = new Intent(this, StoryActivity.class);
		Intent widgetIntent = getIntent();
		// The story index defaults to 0 when the launching intent has none.
		intent.putExtra("StoryIndex", widgetIntent.getIntExtra("StoryIndex", 0));
		intent.putExtra("ChannelId", widgetIntent.getStringExtra("ChannelId"));
		// The display bytes are read through getExtras() and cast, so the launching intent must
		// carry extras with a byte array under displayTag.
		intent.putExtra("displayTag", 
			(byte[]) widgetIntent.getExtras().get("displayTag"));
		intent.putExtra("callingActivity", "Widget");
		startActivityForResult(intent, 1);					
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		
		// If the manifest is neither loaded nor marked as failed, no branch runs and the launcher
		// stays on screen.
		if(!AppState.MANIFEST_LOADED)
		{
			if(AppState.MANIFEST_LOAD_ERROR){
				String msg = "";
				// The wording depends on connectivity: when online, the data itself could not be
				// loaded; when offline, the connection is missing.
				if(AppState.isOnline(this)){
					msg = "Unable to load app info. Please check your internet connection and that you are not in airplane mode and try again.";
				}
				else{
					msg = "Unable to get internet connection. Please restore internet connection and try again.";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(msg);
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// clear model manifest, clear model weather locations, get device
						// info, reload manifest, then launch splash screen
						Model.clearManifest();
						for(Location l : Model.getWeatherModel().getSavedlocations()){
							l.setForecastList(null);
							l.setHourlyForecasts(null);
							l.setCurrentConditions(null);
						}
						
						// The latch is reset before setupApp starts the new load; getStatsHandler
						// in NorleZoApplication waits on Model.manifestLoadedLatch.
						Model.resetManifestLatch();
						((NorleZoApplication) getApplication()).setupApp(null);
							
						// Splash is started again with code 0, so its return runs this method
						// again and repeats the manifest check.
						launchSplashScreen();
					}
				});
				builder.setTitle("Data Load Error");
				builder.show();
			}
		}
		else{
			// Code 0 is the splash or preview returning; any other code means a content screen
			// returned, so the launcher closes.
			if(requestCode == 0){
				// clear any notifications		
				AppConstants.NUM_MESSAGES = 0;
				// A widget type is checked before the push flag: NEWS_WIDGET opens a story, and
				// any other non-null type opens weather.
				if(getIntent().getStringExtra(AppConstants.WIDGET_TYPE)!= null){
					if(getIntent().getStringExtra(AppConstants.WIDGET_TYPE).equals(AppConstants.NEWS_WIDGET)){
						launchStoryDisplay();
					}
					else{
						launchWeatherDisplay();
					}
				}
				else if(getIntent().getStringExtra(AppConstants.PUSH_MESSAGE) != null &&
					getIntent().getStringExtra(AppConstants.PUSH_MESSAGE).equals("true")){
					// go to alerts list view
					launchAlertsDisplay();
				}
				else{
					// With no widget type and a push flag other than "true", NavigationManager
					// picks the start display.
					launchFirstDisplay();
				}
			}
			else{
				finish();
			}
		}
	}


    

}
