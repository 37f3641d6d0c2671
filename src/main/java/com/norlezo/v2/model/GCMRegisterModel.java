package com.norlezo.v2.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class GCMRegisterModel {
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id_v2";
	private final String TAG = "GCMRegisterModel";
	
	private GoogleCloudMessaging gcm;
	private String regid;
	private Context context = null;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	public GCMRegisterModel(Context cntx){
		this.context = cntx;
	   	regid = getRegistrationId(context);
	}
	
	public void registerDevice(){

        // Check device for Play Services APK.
        if (checkPlayServices() && !"".equals(AppConstants.GCM_PROJECT_ID)) {
            gcm = GoogleCloudMessaging.getInstance(context);
            
            // check for registration or should we register
    		if(regid == null || "".equals(regid)){           
            	registerInBackground();
            }else{
            	Log.d(TAG, "reg id from storage = " + regid);
            }
            
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }		
	}
	
	/**
	 * Registers with GCM and stores the new registration ID,
	 * then unregisters the device.
	 * 
	 * Does not require the regid to be set before the call.
	 * 
	 * */
	public void unRegisterFreshInstall(){
		 new AsyncTask<Void, Void, String>() {
			    @Override
			    protected String doInBackground(Void... params) {
			        String msg = "";
			        try {
			            if (gcm == null) {
			                gcm = GoogleCloudMessaging.getInstance(context);
			            }
			            regid = gcm.register(AppConstants.GCM_PROJECT_ID);
			            msg = "Device registered, registration ID=" + regid;

			            storeRegistrationId(context, regid);
			        } catch (IOException ex) {
			            msg = "Error :" + ex.getMessage();
			        }
					return msg;
			    }

			    @Override
			    protected void onPostExecute(String msg) {
			       Log.d(TAG,"Unregister fresh install: " + msg);
			       unRegisterDevice();
			    }
			}.execute(null, null, null);
	}

	public void unRegisterDevice(){

		clearRegistrationId();
		
		// we need to make a api call on another thread.
		new Thread(new Runnable() {
			public void run() {
				sendUnRegisterToBackend();
			}
		}).start();
		
	}
	
    /**
     * Checks whether push is available. If it is not flagged as available and
     * Google Play Services reports a user-recoverable error, shows a dialog
     * that lets the user resolve it.
     */
    private boolean checkPlayServices() {
        boolean pushAvailable;
        if(!AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE){
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d(TAG, "Unsupported Push device.");
            }
            pushAvailable = false;
        }else{
	        	pushAvailable = true;
        }
        return pushAvailable;
    }
    
    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId == null || "".equals(registrationId)) {
            Log.d(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored registration ID is discarded.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
    
    private void clearRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences();
		SharedPreferences.Editor settings = prefs.edit();
		settings.putString(PROPERTY_REG_ID, "");
		// Commit the edits!
		settings.commit();
    }
    
    /**
     * @return Application's {@code SharedPreferences}.
     */   
    private SharedPreferences getGCMPreferences() {
        return context.getSharedPreferences(AppConstants.PREFS_NAME_GCM,
                Context.MODE_PRIVATE);
    }
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Sends the registration ID to the backend and stores it, together with
     * the app versionCode, in the application's shared preferences.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(AppConstants.GCM_PROJECT_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // Persists the regID once the backend accepts it - no need to register again.
                    sendRegistrationIdToBackend();
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            	Log.d(TAG,"Registerd: " + msg);
            }
        }.execute(null, null, null);
    }
    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
    
    /*
     * This is the device registration API 
     */
    private void sendRegistrationIdToBackend() {
    	try {
			String urlString = AppConstants.BASE_URL + "/services/data.ashx/PushSubscribe" + "?version=" + getAppVersion(context) + "&pushToken=" + regid;
			String testMacAddress = getTestEmailAccount();
			if(!"".equals(testMacAddress)){
				urlString += "&testDeviceMacAddress=" + testMacAddress;
			}
			
			URL url = new URL(urlString);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			try {

			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/xml");
			con.setRequestProperty("Cookie", AppState.NS_TOKEN);
			con.connect();

			if(con.getResponseCode() != HttpURLConnection.HTTP_OK){
				throw( new Exception ( "Failed, Service error " +con.getResponseCode() + " url=" + urlString));
			}else{
				InputStream is = con.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null){
				    total.append(line);
				}
				reader.close();
				String xml = total.toString();
				if(!xml.contains("true")){
					throw( new Exception ("Service returned subscription failed. url=" + urlString) );
				}else{
					Log.d(TAG, xml);
				}
				
				Log.d(TAG, "sendRegistrationIdToBackend successful! url="+urlString);
				// Persist the regID - no need to register again.
				storeRegistrationId(context, regid);
			}
			} finally {
				con.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /*
     * Allows a developer to set the address of a device in order
     * to get test notifications from PUSH service.
     * 
     * @return String - Empty string means not found, otherwise it's address of found account.
     * 
     * NOTE: The tester must create a contact with the display name queried below in the address book. 
     * 		 Then place your mac address in the contact email address.
     */
    private String getTestEmailAccount(){
    	String returnAddress = "";

    	try{
    		ContentResolver cr = context.getContentResolver();
	        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, 
	        		ContactsContract.Contacts.DISPLAY_NAME + " = ?", 
	        		new String[]{"Inergize Push"}, null);
	        
	        if (cur != null && cur.getCount() > 0) {
	            if (cur.moveToNext()) {
	                String id = cur.getString(
	                        cur.getColumnIndex(ContactsContract.Contacts._ID));
	                
	                Cursor emailCur = cr.query( 
	                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
	                        null,
	                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
	                        new String[]{id}, null);
	                if(emailCur != null){
			                while (emailCur.moveToNext()) { 
			                
			                	returnAddress = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				                break;
			                }
			                if(emailCur != null)
			                	emailCur.close();
	                }
	            }
	        }
	        
	        if(cur != null)
	        	cur.close();
	        if(returnAddress != null && !returnAddress.equals("")){
	        	Log.d(TAG, "test email found " + returnAddress);
	        }
    	}catch(Exception e){

    	}
    	
        return returnAddress;
    }
    
    /*
     * This is the device un-registration API 
     */
    private void sendUnRegisterToBackend() {
    	try {
			String urlString = AppConstants.BASE_URL + "/services/data.ashx/PushUnsubscribe" + "?pushToken=" + regid;
			URL url = new URL(urlString);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			try {
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/xml");
			con.setRequestProperty("Cookie", AppState.NS_TOKEN);
			con.connect();

			if(con.getResponseCode() != HttpURLConnection.HTTP_OK){
				throw( new Exception ( "Failed, Service error " + con.getResponseCode() + " url=" + urlString));
			}else{
				Log.d(TAG, "sendUnRegisterToBackend successful! url=" + urlString);
			}
			} finally {
				con.disconnect();
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
}
