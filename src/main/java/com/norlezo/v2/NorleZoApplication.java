/*
 * Sets up process-wide state when the app starts. It fills AppConstants from resources and package
 * info, fetches the advertising ID on a background thread, then binds DataService and schedules a
 * repeating alarm that starts it again. Once the service connects in a non-preview build, setupApp
 * loads device info and the manifest, with results reported through ManifestCallbacks. Other code
 * uses this class to get a device identifier and a lazily built usage handler. That handler waits
 * on the model's manifest latch, then takes its trackers from the manifest's Reporting settings.
 */
package com.norlezo.v2;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norlezo.v2.controller.ManifestController;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.impl.ComScoreUsageTracker;
import com.norlezo.v2.model.impl.FlurryUsageTracker;
import com.norlezo.v2.model.impl.GoogleAnalyticsTracker;
import com.norlezo.v2.model.impl.OmnitureUsageTracker;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.StringUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public class NorleZoApplication extends Application implements ManifestController.ManifestCallbacks {

	private String TAG = "NorleZoApp";
	/**
	 * The binder is cast only when its class name contains DataServiceBinder. Only then are
	 * dataService and isServiceConnected set, and a non-preview build calls setupApp at once.
	 */
	private ServiceConnection DataServiceConnection = new ServiceConnection() {
			
			public void onServiceDisconnected(ComponentName name) {
				isServiceConnected = false;
			}
			
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(TAG, "Name = " + service.getClass().getName());
				if(service.getClass().getName().contains("DataServiceBinder")){
					DataService.DataServiceBinder binder = (DataService.DataServiceBinder) service;
					dataService = binder.getService();
					isServiceConnected = true;
					
					/**
					 * If this is not the preview app then kick off the setup / launch 
					 * workflow; if preview app then PreviewActivity is launched.
					 */
					if(!AppConstants.IS_PREVIEW_APP){
						setupApp(null);							
					}
				}

			}
		};
	private DataService dataService;
	private boolean isServiceConnected = false;
	private StatUsageHandler statsHandler;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d(TAG, "onCreate - " + android.os.Process.myPid());
		Log.d(TAG, "heapsize=" + Debug.getNativeHeapSize());
		
		// These constants are filled before startDataService runs: the preview check below reads
		// APP_ID, and the setup that starts after binding relies on the rest.
		AppConstants.APP_ID = StringUtility.getAppID(this);
		
		AppConstants.BASE_URL = StringUtility.getServiceDNS(this);
		AppConstants.GCM_PROJECT_ID = StringUtility.getGCMProjectId(this);
		// A launcher built with LaunchActivity's two-argument constructor sets its own name later.
		AppConstants.APP_NAME = getAppLabel();
		AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE = isGoogleServicesAvailable();
		
		// The advertising ID lookup runs off the main thread. Until it completes, or if it throws,
		// GOOGLE_ADVERTISING_ID keeps its earlier value.
		new Thread(new Runnable() {
			
			public void run() {
				if(AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE){
					try {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
						AppConstants.GOOGLE_ADVERTISING_ID = adInfo.getId();
					} catch (IOException e) {
						// Unrecoverable error connecting to Google Play services (e.g.,
			            // the old version of the service doesn't support getting AdvertisingId).
						e.printStackTrace();
					} catch (GooglePlayServicesNotAvailableException e) {
						// Google Play services is not available entirely.
						e.printStackTrace();
					} catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
		// An APP_ID of "225" turns on preview mode, which both LaunchActivity and the service
		// connection check.
		if(AppConstants.APP_ID.equals("225"))
			AppConstants.IS_PREVIEW_APP = true;
		
		// isServiceConnected is false in a new process, so each application start binds the
		// service.
		if(!isServiceConnected && DataServiceConnection != null){
			startDataService();
		}
	}

	

	public void startDataService(){
		Log.d(TAG, "Start Service");
			
			//Start Data Service
			Intent intent = new Intent(this, DataService.class);
			// BIND_AUTO_CREATE creates the service if it is not running; the connection callback
			// then runs setupApp.
			bindService(intent, DataServiceConnection, Context.BIND_AUTO_CREATE);

			Calendar cal = Calendar.getInstance();
			// The same intent is wrapped for the alarm, so the service is started every 20 * 1000
			// ms (20 seconds) from now, with RTC_WAKEUP allowed to wake the device.
			PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					20 * 1000, pintent);
	}
	
	private boolean isGoogleServicesAvailable() {
		int errorCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this.getApplicationContext());
		// SERVICE_VERSION_UPDATE_REQUIRED also counts as available, so an outdated Play services
		// install still tries the advertising ID lookup.
		if (ConnectionResult.SUCCESS == errorCode 
				|| ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED == errorCode)
		{
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Precondition: the service must already be connected, because dataService is assigned only in
	 * onServiceConnected. A null callback makes this application the receiver of the manifest
	 * result.
	 */
	public void setupApp(ManifestController.ManifestCallbacks callback){
		dataService.loadDeviceInfo();
		if(callback != null){
			dataService.loadManifest(callback);
		}
		else{
			dataService.loadManifest(this);
		}
	}
	
	@Override
	public void manifestLoadError(String err) {
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		// Unbinding is done only after a connection was made.
		if(isServiceConnected){
			unbindService(DataServiceConnection);
		}
		
		if(statsHandler != null){
			statsHandler = null;
		}
	}
	
	@Override
	public void onLowMemory(){
		Log.i("MEMORY", "Application onLowMemory");
	}

	@Override
	public void onTrimMemory(int t){
		Log.i("MEMORY", "Application onTrimMemory");
	}
	
	/** Get the app package version name of the application or service
     */
    public String getAppVersionName(){
        String app_ver = null;
        try {
            // The lookup is for this app's own package; if it throws NameNotFoundException, the
            // method returns null.
            PackageInfo pinfo = getPackageManager ().getPackageInfo (new ComponentName (this, this.getClass()).getPackageName(), 0) ;
            app_ver = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return app_ver;
    }
	
    /** 
     * Get the app label
     */
    public String getAppLabel()
    {
    	// label from the package's application info, else "Unknown"
    	PackageManager lPackageManager = getApplicationContext().getPackageManager();
		ApplicationInfo lApplicationInfo = null;
		try {
			lApplicationInfo = lPackageManager.getApplicationInfo(getApplicationInfo().packageName,0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Returns "Unknown" when the application info lookup throws NameNotFoundException.
		return (String) (lApplicationInfo != null ? lPackageManager.getApplicationLabel(lApplicationInfo) : "Unknown");
    }


    /**
     * Get UDID from a variety of different sources: 1st option is ANDROID_ID; 2nd is DeviceID; 
     * 3rd is random UUID; 
     * 
     * @return UUID to use as UDID for unique app installs of device
     */

    public String getDeviceUDID(){
        final TelephonyManager tm = 
        		(TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        final String tmDevice;
        final String androidId;
        final UUID deviceUuid;

        androidId = Settings.Secure.getString(
        			getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
        	// ANDROID_ID is used unless it is null or equal to this one fixed value. Otherwise the
        	// telephony device ID is tried, and a random UUID is the last resort.
        	// nameUUIDFromBytes always maps the same ID to the same UUID, but the random fallback
        	// yields a new value on each call.
        	if (!"9774d56d682e549c".equals(androidId) && androidId != null) {
        		deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
        	}
        	else {
        		tmDevice = tm.getDeviceId();
        		if (tmDevice != null) {
        			deviceUuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8"));
        		} else {
        			deviceUuid = UUID.randomUUID();
        		}
        	}
        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception from getBytes is rethrown unchecked.
            throw new RuntimeException(e);
        }

        Log.d(TAG, "device Id = " + deviceUuid.toString());
        
        return deviceUuid.toString();
    }
    
    /**
     * Because the method is synchronized, concurrent first callers share one handler. The lock is
     * held while the first caller waits on the manifest latch, so other callers block until the
     * manifest load releases it.
     */
    public synchronized StatUsageHandler getStatsHandler(){
    	if(statsHandler == null){
    		statsHandler = new StatUsageHandler();
    		
    		try {
				Model.manifestLoadedLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		
    		// If the manifest is still null after the latch, a handler with no trackers is
    		// returned. It stays cached that way, because statsHandler is already non-null.
    		if(Model.getManifest() != null){
    			String flurryKey = Model.getManifest().Reporting.FlurryPhoneKey;
    			// The first tracker needs a non-empty key; the next two each need both of their
    			// Reporting values to be non-null.
    			if((flurryKey != null && !flurryKey.equals(""))){
		    		statsHandler.addUsageListener(new FlurryUsageTracker(
		    				getApplicationContext(), flurryKey));
		    	}
	
		    	if(Model.getManifest().Reporting.ComScoreC2Value != null && 
		    		Model.getManifest().Reporting.ComScoreSecretCode != null){
			    	String comScoreC2Value = Model.getManifest().Reporting.ComScoreC2Value;
			    	String comScoreSecretCode = Model.getManifest().Reporting.ComScoreSecretCode;
			    	statsHandler.addUsageListener(new ComScoreUsageTracker(
			    		getApplicationContext(), comScoreC2Value, comScoreSecretCode));
		    	}
		    	
		    	if(Model.getManifest().Reporting.OmnitureAccountID != null && 
			    		Model.getManifest().Reporting.OmnitureTrackingServer != null){
			    	String omnitureAccountID = Model.getManifest().Reporting.OmnitureAccountID;
			    	String omnitureTrackingServer = Model.getManifest().Reporting.OmnitureTrackingServer;
			    	statsHandler.addUsageListener(new OmnitureUsageTracker(
			    		getApplicationContext(), this, omnitureAccountID, omnitureTrackingServer));
		    	}
		    	
		    	HashMap<GoogleAnalyticsTracker.TrackerName, String> trackerIds = new HashMap<GoogleAnalyticsTracker.TrackerName, String>();
		    	
		    	// The app tracker is added only when the manifest supplies its ID; the global
		    	// tracker uses a fixed ID.
		    	if(Model.getManifest().Reporting.AdministrativeMobileAppGoogleAnalyticsID != null )
		    		trackerIds.put(GoogleAnalyticsTracker.TrackerName.APP_TRACKER, 
		    			Model.getManifest().Reporting.AdministrativeMobileAppGoogleAnalyticsID);
		    	
		    	if(!"UA-00000000-0".equals("")){
		    		trackerIds.put(GoogleAnalyticsTracker.TrackerName.GLOBAL_TRACKER, 
		    			"UA-00000000-0");
		    	}
		    	
		    	statsHandler.addUsageListener(new GoogleAnalyticsTracker(
		    		getApplicationContext(), trackerIds));
		    	
    		}
    	}
    	
    	return statsHandler;
    }
    

}
