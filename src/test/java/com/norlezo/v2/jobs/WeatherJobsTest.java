/*
 * Drives the weather, traffic and gas-price screens end to end under Robolectric. Each test starts
 * from the home list with a fresh app process and a newly started stub server. Before opening a
 * screen, a test sets the device's last GPS fix and the places the geocoder answers with. It then
 * polls with until, because the screens fill in from asynchronous loads. Assertions read the
 * views, the saved-locations string in the app preferences, the separate radar preferences file
 * and the requests the server received; tearDown stops whichever server is current and restores
 * Play services.
 */
package com.norlezo.v2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.norlezo.v2.AppRun;
import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.GasStation;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.gastracker.GasTrackerActivity;
import com.norlezo.v2.view.traffic.TrafficActivity;
import com.norlezo.v2.view.weather.WeatherAlertsAltActivity;
import com.norlezo.v2.view.weather.WeatherAltActivity;
import com.norlezo.v2.view.weather.WeatherCentralActivity;
import com.norlezo.v2.view.weather.WeatherCityListActivity;
import com.norlezo.v2.view.weather.WeatherManageLocationsActivity;
import com.wsi.android.framework.map.WSIMap;
import com.wsi.android.framework.map.WSIMapRasterLayerDataDisplayMode;
import com.wsi.android.framework.map.WSIMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The weather, traffic and gas jobs, each from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherJobsTest.HostGeocoder.class)
public class WeatherJobsTest {

    /** The device's geocoding service (Robolectric's ShadowGeocoder keeps its places per Geocoder object, and the app makes a new one per lookup): answers with the places put here. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Shared by every Geocoder instance, so places set before a screen opens reach the lookups
         * the app makes later; setUp clears it and place replaces its contents.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Ignores the coordinates and the max count and returns a copy, so the app's changes
            // to a result never alter what a later lookup sees.
            return new ArrayList<>(places);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Name lookups answer with the same places as coordinate lookups, so one place call
            // serves both kinds; clearing the list makes both answer empty.
            return new ArrayList<>(places);
        }
    }

    /** A device without Google Play services, switched off before the app starts. */
    public static class NoPlayServices extends NorleZoApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate so the app's startup already sees Play services as
            // missing; tearDown sets it back because the static outlives the test.
            GooglePlayServicesUtil.available = false;
            super.onCreate();
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh process: the app's statics outlive one test
        AppRun.freshProcess();
        // Places left by an earlier test would otherwise answer this test's lookups.
        HostGeocoder.places.clear();
        // Each test gets its own server; station may swap it for another, which is why this is a
        // field that tearDown reads.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // Undoes NoPlayServices, which only the alt-screen test runs with.
        GooglePlayServicesUtil.available = true;
        server.stop();
    }

    @Test
    public void savedLocationsLoadWithTheDeviceLocationFirst() throws Exception {
        // The fix's latitude 39.0911 replaces the 39.5 stored in the device entry below, as the
        // last assertion checks.
        device(39.0911, -94.4155);
        // Entries are split by | and read city,state,longitude,latitude,code, so Lawrence is at
        // longitude -95.2353 and latitude 38.9717 with code 1008.
        prefs().edit().putString(AppConstants.SAVED_LOCATIONS,
                "Current Location,,-94.5,39.5,00000|Lawrence,KS,-95.2353,38.9717,1008|St. Joseph,MO,-94.8467,39.7675,1007").commit();
        // Traffic opens the city list first, which is where the saved locations show.
        Activity list = open("Traffic");
        assertTrue(list instanceof WeatherCityListActivity);
        assertEquals("[Current Location, Lawrence, St. Joseph]", AppRun.texts(list).toString());
        // The device entry stays first in the model's list, as in the saved string.
        Location device = Model.getWeatherModel().getSavedlocations().get(0);
        assertTrue(device.isDeviceLocation());
        assertEquals(39.0911, device.getLatitude(), 1e-9);
    }

    @Test
    public void weatherCentralShowsDrawerPagesAndKeepsRadarSettings() throws Exception {
        device(39.0911, -94.4155);
        Activity w = open("Weather");
        assertTrue(w instanceof WeatherCentralActivity);
        // the device location's own small page, filled when its own conditions arrive
        assertTrue(until(() -> shows(page(w, R.id.weatherSmallSliderPager, R.id.citynametext, "Current Location"), "72°", "Feels Like 74°", "1 Alerts")));
        AppRun.tapText(w, "1 Alerts");
        // page returns null until the large pager has built this page, so the wait polls for it;
        // the view is then fetched again, since until only reports a boolean.
        assertTrue(until(() -> page(w, R.id.weatherLargeSliderPager, R.id.citynametextFull, "Current Location") != null));
        View page = page(w, R.id.weatherLargeSliderPager, R.id.citynametextFull, "Current Location");
        // Robolectric's WebView shadow records the last loadData call, and the alert text arrives
        // that way, after the page exists.
        assertTrue(until(() -> shadowOf((WebView) page.findViewById(R.id.alertDisplayText)).getLastLoadData() != null));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.alertDisplayText)).getLastLoadData().data.contains("Heat Advisory"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.alertArea).getVisibility());
        // the forecasts come in through their own loads, which may finish after the alerts
        assertTrue(until(() -> ((ViewGroup) page.findViewById(R.id.sevendayList)).getChildCount() == 7));
        assertTrue(until(() -> ((ViewGroup) page.findViewById(R.id.hourlyList)).getChildCount() > 24));

        // Opens the radar's settings list, whose rows row looks up by label.
        w.findViewById(R.id.overlaySettingsButton).performClick();
        for (String setting : new String[] {"Satellite (Clouds)", "Lightning", "Hybrid Map", "Metric"}) {
            // row builds each row afresh from the adapter, so the click reaches the adapter's
            // listener rather than a row on screen; Hybrid Map and Metric end up on, as the kept
            // true|true shows.
            row(w, setting).findViewById(R.id.text1).performClick();
        }
        ((SeekBar) row(w, "Transparency").findViewById(R.id.seekBar1)).setProgress(30);
        // Starts the loop, kept as the LOOPING display mode.
        w.findViewById(R.id.overlayPlayButton).performClick();
        AppRun.idle();
        // With Metric on, the current 72° reads as 22° (72°F is about 22°C).
        assertTrue(until(() -> AppRun.texts(w).contains("22°")));
        // The radar settings live in their own preferences file, apart from the app's saved
        // locations.
        Map<String, ?> kept = RuntimeEnvironment.getApplication().getSharedPreferences("WeatherMapPreferences", 0).getAll();
        assertEquals("Satellite (Clouds)|Lightning|true|true|30|LOOPING", kept.get("activeLayer") + "|" + kept.get("activeOverlays") + "|"
                + kept.get("showHybrid") + "|" + kept.get("showMetric") + "|" + kept.get("transparency") + "|" + kept.get("dataDisplayMode"));

        // back goes to the city list; the radar opened again from there has the settings kept
        w.onBackPressed();
        // Here back leads to the city list, unlike the test whose list comes first, where back
        // only finishes the radar.
        Activity list = AppRun.next(w, 5000);
        assertTrue(list instanceof WeatherCityListActivity);
        AppRun.tapText(list, "St. Joseph");
        Activity again = AppRun.next(list, 5000);
        // The reopened radar reads its layer, mode and transparency back from the kept
        // preferences.
        WSIMap map = ((WSIMapView) again.findViewById(R.id.map)).getWSIMap();
        assertEquals("Satellite (Clouds)", map.getActiveRasterLayer().getName());
        assertEquals(WSIMapRasterLayerDataDisplayMode.LOOPING, map.getActiveRasterLayerDataDisplayMode());
        assertEquals(70, map.getActiveRasterLayerTransparency());
        assertTrue(((CheckBox) row(again, "Hybrid Map").findViewById(R.id.chkbox1)).isChecked());
        // St. Joseph's 68° shows as 20° with Metric still on.
        assertTrue(until(() -> AppRun.texts(again).contains("20°")));
    }

    @Test
    public void longPressOnTheRadarAddsThePlaceAsALocation() throws Exception {
        Activity w = open("Weather");
        // Set after the screen opens but before the long press, so the reverse lookup of the
        // pressed point answers Lawrence.
        place("Lawrence", 38.9717, -95.2353);
        GoogleMap map = ((MapView) ((ViewGroup) w.findViewById(R.id.map)).getChildAt(0)).getMap();
        // Counted before the press, so the check is one more than whatever the map already held.
        int pins = map.getMarkers().size();
        map.performMapLongClick(new LatLng(38.97, -95.24));
        assertTrue(until(() -> AppRun.texts(w).containsAll(List.of("Lawrence", "74°"))));
        assertEquals(pins + 1, map.getMarkers().size());
        // The new place is appended last to the saved string with code 1008, the same entry the
        // first test saves by hand.
        assertTrue(prefs().getString(AppConstants.SAVED_LOCATIONS, "").endsWith("|Lawrence,KS,-95.2353,38.9717,1008"));
    }

    /**
     * Runs under NoPlayServices, so Weather opens its alt screen instead of the radar.
     */
    @Test
    @Config(application = NoPlayServices.class)
    public void withoutPlayServicesWeatherShowsAltScreenAndAlerts() throws Exception {
        device(39.0911, -94.4155);
        Activity w = open("Weather");
        assertTrue(w instanceof WeatherAltActivity);
        // The alt screen shows the same stub conditions as the radar pages, 72° and one alert,
        // without any map.
        assertTrue(until(() -> AppRun.texts(w).containsAll(List.of("72°", "Partly Cloudy", "1 Alert", "78°/61°", "70°/55°"))));
        // The alerts button opens the separate alerts screen, which loads the Heat Advisory text
        // on its own.
        w.findViewById(R.id.altAlertsBtn).performClick();
        Activity alerts = AppRun.next(w, 5000);
        assertTrue(alerts instanceof WeatherAlertsAltActivity);
        assertTrue(until(() -> AppRun.texts(alerts).contains("Heat Advisory")));
    }

    @Test
    public void weatherAlertsDisplayShowsTheFirstLocationsAlerts() throws Exception {
        device(39.0911, -94.4155);
        // The Weather Alerts display goes straight to the alerts screen for the first saved
        // location, here the device fix.
        Activity alerts = open("Weather Alerts");
        assertTrue(alerts instanceof WeatherAlertsAltActivity);
        assertTrue(until(() -> AppRun.texts(alerts).contains("Heat Advisory")));
    }

    @Test
    public void cityListOfWeatherCentralOpensTheRadarAtTheTappedCity() throws Exception {
        // Swaps the manifest's Radar open action for CityList on this test's server, so Weather
        // opens its city list first.
        station("\"OnOpen\": \"Radar\"", "\"OnOpen\": \"CityList\"");
        Activity list = open("Weather");
        assertTrue(list instanceof WeatherCityListActivity);
        assertTrue(until(() -> AppRun.texts(list).containsAll(List.of("Kansas City", "72°", "High: 78°", "St. Joseph", "68°", "Low: 58°"))));
        AppRun.tapText(list, "St. Joseph");
        Activity w = AppRun.next(list, 5000);
        // The radar centers on the tapped city rather than the first one in the list.
        assertEquals("St. Joseph", ((WeatherCentralActivity) w).getLocation().getCity());
        assertTrue(until(() -> AppRun.texts(w).contains("S 12.5 mph")));
        // Drains the starts queued so far, so the check after back sees only a start that back
        // itself causes.
        while (shadowOf(w).getNextStartedActivity() != null) {
            // the starts so far
        }
        w.onBackPressed();
        // With the list below it, back only finishes the radar and starts nothing, unlike the
        // radar opened directly from Weather.
        assertTrue(w.isFinishing());
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void trafficOpensTheRadarInTrafficModeFromItsCityList() throws Exception {
        Activity list = open("Traffic");
        AppRun.tapText(list, "St. Joseph");
        Activity t = AppRun.next(list, 5000);
        assertTrue(t instanceof TrafficActivity);
        WSIMap map = ((WSIMapView) t.findViewById(R.id.map)).getWSIMap();
        // Traffic mode picks the Traffic layer, centers on St. Joseph's latitude 39.7675 at zoom
        // 10, and its settings offer traffic rows without the weather layers.
        assertEquals("Traffic", map.getActiveRasterLayer().getName());
        assertEquals(39.7675, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
        assertTrue(row(t, "Traffic Incidents") != null && row(t, "Lightning") == null && row(t, "Satellite (Clouds)") == null);
    }

    @Test
    public void manageLocationsReordersDeletesSetsAlertCityAndAddsASearchResult() throws Exception {
        Activity list = open("Traffic");
        // the app's start made the market city the city of the weather alerts
        assertTrue(until(() -> !server.received("alertPreference").isEmpty()));
        // Every request sent so far names Kansas City's code 1001, the code its saved entry
        // carries below.
        for (Map<String, String> sent : server.received("alertPreference")) {
            assertEquals(Map.of("id", "2", "type", "WeatherCentral", "condition", "1001"), sent);
        }
        Activity manage = AppRun.menu(list, "Edit");
        // St. Joseph's code is 1007, so picking it sends a new preference with that condition and
        // the same id 2.
        choose(manage, R.id.selectNotificationCity, "St. Joseph");
        assertTrue(until(() -> "1007".equals(last(server.received("alertPreference")).get("condition"))));
        assertEquals("2", last(server.received("alertPreference")).get("id"));

        ViewGroup rows = (ViewGroup) manage.findViewById(R.id.locationsList);
        // Moving Kansas City, third, up swaps it with St. Joseph.
        rows.getChildAt(2).findViewById(R.id.sortUpButton).performClick();
        assertEquals("[Current Location, St. Joseph, Kansas City]", names(rows));
        // Kansas City's delete stays disabled in its new place, while St. Joseph's row, now
        // second, can be deleted.
        assertFalse(rows.getChildAt(2).findViewById(R.id.deleteButton).isEnabled());
        rows.getChildAt(1).findViewById(R.id.deleteButton).performClick();
        assertEquals("[Current Location, Kansas City]", names(rows));
        // No fix was set in this test, so the device entry is stored with 0.0 for both
        // coordinates.
        assertEquals("Current Location,,0.0,0.0,00000|Kansas City,MO,-94.5786,39.0997,1001", prefs().getString(AppConstants.SAVED_LOCATIONS, ""));

        // The country choice changes the search scope, shown in the box's hint.
        choose(manage, R.id.selectCountry, "Canada");
        EditText search = (EditText) manage.findViewById(R.id.citySearchText);
        assertEquals("Search within Canada", search.getHint().toString());
        search.setText("n");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = AppRun.next(manage, 5000);
        // Results load asynchronously; each row reads city, province and country.
        assertTrue(until(() -> AppRun.texts(results).size() == 2));
        assertEquals("[Toronto, ON CA, Winnipeg, MB CA]", AppRun.texts(results).toString());
        ((ViewGroup) results.findViewById(R.id.cityResultsList)).getChildAt(1).performClick();
        // Robolectric doesn't deliver the result back on its own, so it is handed to the manage
        // screen with the results screen's code and data.
        shadowOf(manage).receiveResult(results.getIntent(), shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        assertEquals("[Current Location, Kansas City, Winnipeg]", names(rows));
        // Winnipeg is appended with longitude -97.1384 before latitude 49.8951, in the same field
        // order as every entry.
        assertTrue(prefs().getString(AppConstants.SAVED_LOCATIONS, "").endsWith("|Winnipeg,MB,-97.1384,49.8951,1012"));

        // the screen rebuilt (a rotation) while the country dialog shows: the dialog comes back
        manage.findViewById(R.id.selectCountry).performClick();
        // Lets the dialog fragment show before the state is saved.
        AppRun.idle();
        Bundle state = new Bundle();
        // Saves state as the platform would before the screen is rebuilt, so the dialog fragment
        // goes into the bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(manage, state);
        // A new activity from the same intent, taken through setup with the saved bundle, as after
        // a rotation.
        Activity rebuilt = Robolectric.buildActivity(WeatherManageLocationsActivity.class, manage.getIntent()).setup(state).get();
        AppRun.idle();
        // The fragment manager brings the dialog back under its tag getCountry and shows it again.
        assertTrue(((DialogFragment) ((FragmentActivity) rebuilt).getSupportFragmentManager().findFragmentByTag("getCountry")).getDialog().isShowing());
    }

    @Test
    public void gasTrackerSearchesAroundTheDeviceAndShowsPricesPerFuelType() throws Exception {
        device(39.0911, -94.4155);
        GasTrackerActivity g = (GasTrackerActivity) open("Gas Prices");
        GoogleMap map = ((MapView) g.findViewById(R.id.gasMap)).getMap();
        // Five stations come back around the fix, one marker each.
        assertTrue(until(() -> map.getMarkers().size() == 5));
        // Station 0's name with its marker text, the price shown before premium is picked.
        assertEquals("Noland Road Fuel $2.85", station(g, 0));
        ((CompoundButton) g.findViewById(R.id.viewSwitch)).setChecked(true);
        ListView list = (ListView) g.findViewById(R.id.gasList);
        assertTrue(until(() -> AppRun.texts(g).containsAll(List.of("Noland Road Fuel", "900 S Noland Rd", "Independence, MO 64050", "$2.85"))));
        g.findViewById(R.id.premiumToggle).performClick();
        // stations without premium lose their marker
        assertTrue(until(() -> map.getMarkers().size() == 3 && AppRun.texts(g).contains("$3.45")));
        // The list holds the same three stations as the markers.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void geocodingFindsTheDefaultLocationAndTheSearchedPlace() throws Exception {
        // No fix is set, so the screen's location comes from the geocoder, answered here by Kansas
        // City.
        place("Kansas City", 39.0997, -94.5786);
        GasTrackerActivity g = (GasTrackerActivity) open("Gas Prices");
        GoogleMap map = ((MapView) g.findViewById(R.id.gasMap)).getMap();
        // hasCurrentResults is checked together with the first station, since the search finishes
        // after the screen opens.
        assertTrue(until(() -> g.hasCurrentResults() && "QuikStop Downtown $2.89".equals(station(g, 0))));
        assertEquals(39.0997, map.getCameraPosition().target.latitude, 1e-9);
        // Replaces Kansas City, so the typed search resolves to Blue Springs whatever its text.
        place("Blue Springs", 39.0170, -94.2816);
        g.findViewById(R.id.searchBtn).performClick();
        EditText box = (EditText) g.findViewById(R.id.searchBox);
        box.setText("Blue Springs, MO");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(until(() -> "Springs Stop $2.82".equals(station(g, 0))));
        assertEquals(39.0170, map.getCameraPosition().target.latitude, 1e-9);
        // With no places, the same search ends in the No Results Found alert.
        HostGeocoder.places.clear();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "No Results Found.".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString())));
    }

    // ---- driving the app

    private static boolean until(Callable<Boolean> c) throws Exception {
        // Polls the condition for up to 10000, the limit every wait in these tests shares.
        return AppRun.waitFor(c, 10000);
    }

    private static SharedPreferences prefs() {
        // The app's own preferences, where the saved-locations string lives; mode 0 is
        // MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, 0);
    }

    /** The device's last fix, as the platform's LocationManager keeps it. */
    private static void device(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(10);
        // Stamped with the current time so the fix is recent when the app reads it.
        fix.setTime(System.currentTimeMillis());
        // Enables GPS and gives it this fix as its last known location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void place(String city, double lat, double lon) {
        Address a = new Address(Locale.US);
        a.setLocality(city);
        a.setLatitude(lat);
        a.setLongitude(lon);
        // Clears first, so every lookup answers with just this one place.
        HostGeocoder.places.clear();
        HostGeocoder.places.add(a);
    }

    /** Runs the server on a copy of the sample station whose manifest has the edits (pairs of text and replacement). */
    private void station(String... edits) throws Exception {
        // The current server is replaced by the one AppRun.station returns, so tearDown stops the
        // new one.
        server = AppRun.station(server, edits);
    }

    /** From the app's start: HomeActivity, then the tile of the named display and what it opens. */
    private static Activity open(String name) throws Exception {
        // Picks the named tile on the home list.
        Activity next = AppRun.pick(AppRun.home(), R.id.homeList, name);
        // The condition never holds, so this waits out the 1500 limit and lets the opened screen
        // start its loads before the test reads it.
        AppRun.waitFor(() -> false, 1500);
        return next;
    }




    /** Opens the button's choice dialog, checks the named entry and presses OK. */
    private static void choose(Activity a, int button, String entry) {
        a.findViewById(button).performClick();
        // Runs the click's posted work so the dialog exists before it's read.
        AppRun.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < d.getListView().getCount(); i++) {
            // Compares the adapter's items with equals, so the entry must match an item exactly;
            // if none match, nothing is checked here before OK.
            if (entry.equals(d.getListView().getAdapter().getItem(i))) {
                d.getListView().setItemChecked(i, true);
            }
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the choice's work run before the caller checks its effects.
        AppRun.idle();
    }

    /** The radar settings row with this label, as the settings list builds it (null when the list has none). */
    private static View row(Activity a, String label) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.settingsList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // A null convertView makes the adapter build a new row on each call, so the row
                // reflects the adapter's current state, not necessarily a row on screen.
                View row = adapter.getChildView(g, c, false, null, list);
                if (label.equals(((TextView) row.findViewById(R.id.text1)).getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The page of the weather drawer's pager (small or large, with its city name view) for the city. */
    private static View page(Activity w, int pagerId, int cityNameId, String city) {
        ViewGroup pager = (ViewGroup) w.findViewById(pagerId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the pager has built are children; a page not yet built gives null, which
            // callers inside until treat as not ready.
            if (city.equals(((TextView) pager.getChildAt(i).findViewById(cityNameId)).getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the page shows each of the texts. */
    private static boolean shows(View page, String... texts) {
        for (String text : texts) {
            // A null page counts as not showing, so page lookups can sit inside until.
            if (page == null || AppRun.findText(page, text) == null) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> last(List<Map<String, String>> l) {
        // An empty map when nothing was received, so get returns null and equality checks fail
        // rather than throw.
        return l.isEmpty() ? Map.of() : l.get(l.size() - 1);
    }

    private static String names(ViewGroup rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // In row order, as the manage list shows them after moves and deletes.
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.manageCityNameText)).getText().toString());
        }
        return out.toString();
    }

    /** The n-th station found, with its marker's text. */
    private static String station(GasTrackerActivity g, int n) {
        List<GasStation> found = g.getCurrentResults();
        // null when there are no results yet or fewer than n+1, so polls on it simply keep
        // waiting.
        return found == null || found.size() <= n ? null : found.get(n).getStationName() + " " + found.get(n).getMarkerText();
    }
}
