/*
 * Loads the app manifest once for any number of waiting callers. loadManifest queues each caller
 * and, guarded by isLoading, starts a request only when none is running. getManifest is handed
 * this controller, whose manifestLoaded, manifestError and manifestPreviewError finish the load:
 * each notifies the queued callers, resets isLoading and clears the queue. A successful load
 * publishes the manifest and its URLs into Model, AppState and AppConstants, saves the load date
 * and tokens to SharedPreferences, starts the asset load for the app logo and seeds weather
 * locations from the manifest's market city.
 */
package com.norlezo.v2.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.norlezo.v2.model.ImageModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.ManifestV2;
import com.norlezo.v2.model.manifest.OptionalCity;
import com.norlezo.v2.model.manifest.V2Settings;
import com.norlezo.v2.model.manifest.WeatherCentralV2;
import com.norlezo.v2.service.providers.ManifestAssetsProvider;
import com.norlezo.v2.service.providers.ManifestProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ManifestController implements ManifestAssetsProvider.ManifestAssetsLoadedCallback {

    private final String TAG = "ManifestController";

    private ManifestProvider manifestProvider;
    private boolean isLoading;
    private Context context;
    /**
     * Callers waiting for the load in progress; loadManifest fills it and each completion path
     * empties it.
     */
    private ArrayList<ManifestCallbacks> callbacks;
    private ManifestAssetsProvider manifestAssetsProvider;

    /**
     * Epoch milliseconds at request start and at arrival; their difference is stored in Model as
     * the manifest load time.
     */
    private long manifestStartLoad;
    private long manifestEndLoad;

    private WeatherController weatherController;

    public ManifestController(Context _context)
    {
        if(_context == null){
            throw new NullPointerException("Must provide a valid context for ManifestController");

        }
        context = _context;
        manifestProvider = new ManifestProvider(_context);
        manifestAssetsProvider = new ManifestAssetsProvider();
        isLoading = false;
        callbacks = new ArrayList<ManifestCallbacks>();
    }

    public void loadManifest(ManifestCallbacks callbacks) {
        Log.d(TAG,"loadManifest - " + callbacks.getClass().toString());

        // Every caller is queued, even while a load is already running, and is answered when that
        // load ends.
        this.callbacks.add(callbacks);

        // Only a call made while idle starts work; calls during a load just wait in the queue.
        if (!isLoading) {
            isLoading = true;

            Date now = new Date();

            manifestStartLoad = now.getTime();

            SharedPreferences settings = context.getSharedPreferences(AppConstants.PREFS_NAME,0);
            boolean hasManifest = settings.getBoolean(AppConstants.HAS_MANIFEST, false);

            // Tokens are read back from preferences before any request and default to unknown when
            // never saved; manifestLoaded writes them back after a network load.
            AppState.NS_TOKEN = settings.getString(AppConstants.TOKEN_NAME, "unknown");
            AppState.NGIN_TOKEN = settings.getString(AppConstants.NGIN_TOKEN_NAME, "unknown");
            AppState.NGIN_USER_AUTH = settings.getString(AppConstants.NGIN_USER_AUTH_NAME,"unknown");
            AppState.NGIN_API_VERSION = settings.getString(AppConstants.NGIN_API_VERSION_NAME,"unknown");

            // HAS_MANIFEST is set true only by manifestLoaded after a non-cached load, so a first
            // install always goes to the network.
            if (!hasManifest) {
                Log.d(TAG,"Manifest first load");
                this.manifestProvider.getManifest(this);
                AppState.MANIFEST_LOADED_FROM_CACHE = false;
                // The Model load date marks when the request started, not when the manifest
                // arrived.
                Date loadedDate = new Date();
                Model.setManifestLoadedDate(loadedDate);
            } else {
                // determine if the current manifest is good
                // get the current manifest's loaded date

                // default fallback
                long lastLoad = settings.getLong(AppConstants.MANIFEST_LOADED_DATE, now.getTime() - (16 * 60 * 1000));

                // has this load added 15 minutes to last load and compared to now
                if( ( now.getTime() - (15 * 60 * 1000) ) <= lastLoad && Model.getManifest() != null &&  AppState.MANIFEST_LOADED){
                    // Reached when the last load is at most 15 minutes old and a manifest is
                    // already in the Model and applied. The 16-minute default forces a reload when
                    // no date is stored. Queued callbacks are given the cached manifest and cleared.
                    Log.d(TAG,"Manifest cache is still good");
                    // @TODO add what to do if this fails -> delete from shared pref and refresh
                    isLoading = false;
                    // The queue is copied and cleared before calling out, so a callback that calls
                    // loadManifest again is queued afresh rather than visited in this loop.
                    // Callers that implement only ManifestCallbacks get nothing on this path.
                    ArrayList<ManifestCallbacks> waiting = new ArrayList<ManifestCallbacks>(this.callbacks);
                    this.callbacks.clear();
                    for(ManifestCallbacks callback : waiting) {
                        if(callback instanceof ManifestCallbacksV2){
                            ((ManifestCallbacksV2)callback).manifestLoaded(Model.getManifest());
                        }
                    }

                } else {
                    Log.d(TAG,"Manifest load fresh");
                    // Reached when the stored date is more than 15 minutes old (stored at 12:00,
                    // now 12:16), or when Model has no manifest or AppState does not mark one as
                    // applied.
                    this.manifestProvider.getManifest(this);
                    AppState.MANIFEST_LOADED_FROM_CACHE = false;
                    Date loadedDate = new Date();
                    Model.setManifestLoadedDate(loadedDate);
                }
            }
        }
    }

    @Override
    public void manifestAssetsLoaded(HashMap<String,Object> assetsLoaded) {
        // Only the logo is taken from the loaded assets; a missing key leaves the ImageModel
        // holding a null bitmap.
        Bitmap bmp = (Bitmap)assetsLoaded.get(AppConstants.V2_APP_LOGO_NAME);
        ImageModel img = new ImageModel();
        img.setBmp(bmp);
        Model.setAppV2Logo(img);
    }

    @Override
    public void manifestAssetsError(String error) {
        // Asset failures are shown only as a long toast, and the manifest state and queued callers
        // are left untouched.
        Toast.makeText(this.context,"manifest assets load error: "+error, Toast.LENGTH_LONG).show();
    }

    public void manifestLoaded(ManifestV2 manifest) {

        // Wire.get falls back to V2Settings' default when DisableTileHomescreen is null.
        AppConstants.displayHomeScreen = ((Boolean) Wire.get(manifest.Settings.DisableTileHomescreen,
                V2Settings.DEFAULT_DISABLETILEHOMESCREEN));

        Model.setManifest(manifest);

        // This flag, together with the manifest set in Model, is what lets loadManifest reuse the
        // cached manifest later.
        AppState.MANIFEST_LOADED = true;

        // FeedsController blocks on the manifest latch only while the feeds root still equals
        // Unknown, so it stops waiting once this is set.
        AppConstants.MANIFEST_ASSET_ROOT = manifest.Urls.AssetRoot;
        AppConstants.MANIFEST_FEEDS_ROOT = manifest.Urls.Feeds;
        // The service id is left as it was when the manifest's value is null or empty.
        if(!((String) Wire.get(manifest.Wsi.ServiceID,"")).equals("")) {
            AppConstants.WSI_SERVICE_ID = (String) Wire.get(manifest.Wsi.ServiceID,"");
        }

        Date d = new Date();

        // Preferences are written only when the manifest did not come from cache, and both
        // branches then start the asset load.
        if(!AppState.MANIFEST_LOADED_FROM_CACHE ) {
            SharedPreferences settings = this.context.getSharedPreferences(AppConstants.PREFS_NAME,0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(AppConstants.MANIFEST_LOADED_DATE, d.getTime());
            editor.putBoolean(AppConstants.HAS_MANIFEST, true);
            editor.putString(AppConstants.TOKEN_NAME, AppState.NS_TOKEN);
            editor.putString(AppConstants.NGIN_TOKEN_NAME, AppState.NGIN_TOKEN);
            editor.putString(AppConstants.NGIN_USER_AUTH_NAME, AppState.NGIN_USER_AUTH);
            editor.putString(AppConstants.NGIN_API_VERSION_NAME, AppState.NGIN_API_VERSION);
            // commit writes synchronously, so the saved date and tokens are in place before the
            // asset load begins.
            editor.commit();
            this.manifestAssetsProvider.getManifestAssets(this.context,this);
        }else{
            this.manifestAssetsProvider.getManifestAssets(this.context,this);
        }

        this.manifestEndLoad = d.getTime();

        Model.setManifestLoadTime(manifestEndLoad - manifestStartLoad);

        // Runs before callers are notified, so they already see the market locations in the
        // weather model.
        loadMarketLocation();

        // Send manifest back to each objects that is waiting on load
        for(ManifestCallbacks callback : callbacks) {
            // Success reaches only ManifestCallbacksV2 callers, because only that interface has
            // manifestLoaded.
            if(callback instanceof ManifestCallbacksV2){
                ((ManifestCallbacksV2)callback).manifestLoaded(manifest);
            }
        }

        // The queue is cleared only after every waiting caller has been answered.
        isLoading = false;

        // Once Callbacks have been called, clear the list
        this.callbacks.clear();
    }

    /**
     * Seeds the weather model from the manifest's WeatherCentral block. With at most one saved
     * location it adds the market city and then each optional city; with more, it only flags saved
     * locations whose id matches the market city.
     */
    private void loadMarketLocation() {
        if(Model.getManifest().WeatherCentral != null) {
            WeatherCentralV2 wc = Model.getManifest().WeatherCentral;


            // A saved list of zero or one location counts as not yet seeded, so with one saved
            // location the market city is added next to it.
            if (Model.getWeatherModel().getSavedlocations().size() <= 1) {
                // A city id of 0, including a null field that defaults to it, means there is no
                // market city, so nothing is added, optional cities included.
                if (Wire.get(wc.CityID, WeatherCentralV2.DEFAULT_CITYID) != 0) {
                    Location defaultLocation = new Location();
                    defaultLocation.setLocationID(Integer.toString(Wire.get(wc.CityID, WeatherCentralV2.DEFAULT_CITYID)));
                    defaultLocation.setCity(wc.CityName);
                    defaultLocation.setState(wc.State);
                    defaultLocation.setLatitude(wc.Latitude);
                    defaultLocation.setLongitude(wc.Longitude);
                    defaultLocation.setCountry(wc.CountryCode);
                    defaultLocation.setMarketLocation(true);

                    // add default location to the weather model
                    Model.getWeatherModel().addLocation(defaultLocation);

                    // Optional cities are added after the market city and without the market flag.
                    for (OptionalCity c : wc.OptionalCities) {
                        Location optLoc = new Location();
                        optLoc.setLocationID(Integer.toString(c.CityID));
                        optLoc.setCity(c.CityName);
                        optLoc.setState(c.State);
                        optLoc.setLatitude(c.Latitude);
                        optLoc.setLongitude(c.Longitude);
                        optLoc.setCountry(c.CountryCode);

                        // add optional city to the weather model
                        Model.getWeatherModel().addLocation(optLoc);

                    }
                }
            } else {
                for(Location l : Model.getWeatherModel().getSavedlocations()) {
                    // Ids are compared as decimal strings, so a CityID of 1234 matches a saved id
                    // of "1234".
                    if(l.getLocationID().equals(Integer.toString(Wire.get(wc.CityID, WeatherCentralV2.DEFAULT_CITYID)))) {
                        l.setMarketLocation(true);
                    }
                }
            }
        }
    }

    /**
     * The error flag is set and the latch released before any caller is notified, so code blocked
     * on the latch resumes even if a callback throws.
     */
    public void manifestError(String errorMsg) {
        AppState.MANIFEST_LOAD_ERROR = true;

        // release the latch so other items can continue
        Model.manifestLoadedLatch.countDown();

        // pass call to callbacks
        for(ManifestCallbacks callback : callbacks) {
            // Every queued caller hears about the error, whether or not it implements the V2
            // interface.
            callback.manifestLoadError("manifest load error: "+ errorMsg);
        }

        isLoading = false;

        // Once Callbacks have been called, clear the list
        this.callbacks.clear();
    }

    /**
     * Takes the same release and notify steps as manifestError but leaves MANIFEST_LOAD_ERROR
     * unset.
     */
    public void manifestPreviewError() {
        // release the latch so other items can continue
        Model.manifestLoadedLatch.countDown();

        for(ManifestCallbacks callback : callbacks) {
            callback.manifestLoadError("Manifest not found for the seleted preview code/environment.");
        }

        isLoading = false;

        // Once Callbacks have been called, clear the list
        this.callbacks.clear();

    }



    // Callback Interfaces

    public interface ManifestCallbacks {
        /**
         * The one method every waiting caller must implement; success is delivered only through
         * ManifestCallbacksV2.
         */
        public void manifestLoadError(String error);
    }
    public interface ManifestCallbacksV2 extends ManifestCallbacks {
        public void manifestLoaded(ManifestV2 manifest);
    }
}
