/*
 * Fetches a banner over HTTP through the HttpAdRequest base class. The constructor points the base
 * at the banner host. initFromUI saves the context, access key and callback, and registers a
 * listener that turns the base class's outcomes into AdRequestResponse calls. retrieveAd builds
 * the query parameters, including a device id, and starts the base fetch. Story-swipe requests,
 * and requests with no access key, fail at once without a fetch. getAdContent renders whatever the
 * base fetched.
 */
package com.norlezo.v2.controller.ads.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.controller.ads.AdNetwork;
import com.norlezo.v2.model.AdNetworkModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.util.AppConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class xAdRequest extends HttpAdRequest implements AdNetwork {

    private String TAG = "xAdRequest";

    private Context context = null;
    public static final String XAD_TYPE_ID = "XAD";
    private String networkId = "";
    private AdRequestResponse callback;
    private AdRequestType adRequestType;
    public static final String X_AD_ACCESS_KEY = "AndroidAccessKey";
    private String accessKey = "";
    private static final String X_AD_HOST = AppConstants.BASE_URL + "/rest/banner";

    public xAdRequest(String networkId, DataService dataSource, Context context) {
        super(dataSource, context);
        Log.d(TAG, "instantiate");
        this.networkId = networkId;
        setAdHost(X_AD_HOST);
    }

    /**
     * Field initialisers run before the constructor body, so this listener exists from the start.
     * It reads callback, which stays null until initFromUI runs.
     */
    private HttpAdRequest.AdRequestCallbacks AdRequestListner = new HttpAdRequest.AdRequestCallbacks() {
        @Override
        public void AdRetrieveSuccess() {
            callback.adLoadSuccessful(xAdRequest.this);
        }

        @Override
        public void AdRetrieveFailed() {
            callback.adLoadFailed(xAdRequest.this);
        }
    };

    @Override
    public void initFromUI(Context context, AdNetworkModel model, AdRequestType adRequestType, AdRequestResponse responseCallback) {
        Log.d(TAG, "initFromUI");

        this.context = context;
        // get returns null when the key is absent; retrieveAd then fails at once.
        accessKey = model.getKeys().get(X_AD_ACCESS_KEY);
        this.adRequestType = adRequestType;
        this.callback = responseCallback;

        setCallbacks(AdRequestListner);
    }

    @Override
    public String getNetworkId() {
        return networkId;
    }

    @Override
    public String getNetworkName() {
        return "xAd";
    }

    @Override
    public String getNetworkType() {
        return XAD_TYPE_ID;
    }

    @Override
    public AdRequestType getRequestType() {
        return adRequestType;
    }

    @Override
    public boolean getAdObjectAfterSuccess() {
        return true;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void retrieveAd(String searchText, String searchKeywork, Location loc, boolean useLocation) {
        Log.d(TAG, "retrieveAd");
        // Story-swipe requests are never fetched; the failure reaches the caller at once, from
        // inside this call.
        if (adRequestType == AdRequestType.STORYSWIPE) {
            callback.adLoadFailed(this);
        } else {

            // Without an access key no request is made and the load fails at once.
            if (accessKey != null && !"".equals(accessKey)) {

                String adId = "";
                String ad_type = "Android_Id|SHA1";
                // With Play services flagged available, the advertising id is sent raw. If that id
                // is empty, the check below replaces it.
                if (AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE) {
                    adId = AppConstants.GOOGLE_ADVERTISING_ID;
                    ad_type = "IDFA|RAW";
                }

                // If there is still no id, fall back to the SHA1 hash of the Android id.
                if (adId.equals("")) {
                    // ANDROID_ID can come back null; sha1Hex then returns "", so uid is sent
                    // empty.
                    adId = sha1Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                    // The type is reset so it always matches the hashed id, even after the
                    // advertising-id branch above.
                    ad_type = "Android_Id|SHA1";
                }

                Map<String, String> params = new HashMap<>();
                params.put("v", "1.2");
                params.put("k", accessKey);
                // Coordinates are sent only when a location is given.
                if (loc != null) {
                    params.put("lat", Double.toString(loc.getLatitude()));
                    params.put("long", Double.toString(loc.getLongitude()));
                }
                // The size is fixed, since only non-swipe requests reach this point.
                params.put("size", "320x50");
                params.put("uid", adId);
                params.put("uid-type", ad_type);

                params.put("devid", "other");
                params.put("pt", "app");
                params.put("os", "Android");
                params.put("paid", "0");
                params.put("bundle", context.getPackageName());
                params.put("appver", AppConstants.APP_VERSION);
                // The application context must be a NorleZoApplication, or this cast throws.
                params.put("appname", (((NorleZoApplication) context.getApplicationContext()).getAppLabel()));
                params.put("api", "5");
                params.put("pname", "EXAMPLEPUB");

                try {
                    // Encoding UTF-8 is always supported, so the catch only logs. If it ever ran,
                    // appurl and cat would be left out of the map.
                    params.put("appurl", URLEncoder.encode("http://www.publisher.example/d/" + AppConstants.APP_ID + ".aspx", "UTF-8"));
                    params.put("cat", URLEncoder.encode("Google Play", "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The parameters are handed over before the base fetch starts, so they are part of
                // this request.
                setParameters(params);
                super.retrieveAd();
            } else {
                callback.adLoadFailed(this);
            }

        }
    }

    /**
     * Hashes the UTF-8 bytes of the value with SHA-1 and returns 40 lowercase hex digits. A null
     * value or a failed digest gives "".
     */
    private static String sha1Hex(String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Adding 0x100 to the unsigned byte gives 256..511, which is always three hex
                // digits; dropping the first keeps two with a leading zero. For example, byte 0x0a
                // gives 10+256=266, then "10a", then "0a".
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void retrieveInjectAd(String searchText, int numResults, String searchKeywork, Location loc, boolean useLocation) {

    }

    @Override
    public void finishAdRequest(String searchText) {
        Log.d(TAG, "finishAdRequest");
    }

    @Override
    public View getAdContent() {
        Log.d(TAG, "getAdContent");
        // Takes the base class's content with the flag set to false and renders it with the
        // context saved in initFromUI.
        return renderAdContent(context, super.getAdContent(false));
    }
}
