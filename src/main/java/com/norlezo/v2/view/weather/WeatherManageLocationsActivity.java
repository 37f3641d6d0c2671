/*
 * Lets the user manage saved weather locations: onCreate wires the search, country and
 * notification-city controls, restores the country code from the weather model, then builds one
 * tile per saved location. A search, from the button or an editor action, packs the country code
 * and the encoded query into a "search" extra and starts the results activity for a result. A
 * returned "locationid" is added to the model, persisted through AppState and the tiles are
 * rebuilt. Two static dialog fragments change the search country or the alert city through
 * getActivity(); picking a city stores it in newAlertCity before loading the alert setup, whose
 * callback reads it.
 */
package com.norlezo.v2.view.weather;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.AlertDetailsModel;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.Country;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.service.providers.AlertsProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.CountryUtility;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.weather.fragments.WeatherManageLocationsTile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WeatherManageLocationsActivity extends BaseActivity {
	private ImageButton searchButton;
	private EditText citySearchText;
	private LinearLayout locationsList;
	/**
	 * Default used until onCreate reads the stored code; it becomes the first comma-separated
	 * field of the search string.
	 */
	private String countryCode = "US";
	/**
	 * Sent as text in the third field of the search string.
	 */
	private String retrieveAllResultsString = "true";
	private Button countryButton;
	private Button notificationCityButton;
	/**
	 * Written by the notification-city dialog before loadAlertSetupList is called, and read later
	 * in alertSetupLoaded, so that order must hold.
	 */
	private String newAlertCity = "";
	private AdFragment adFragment;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_manage_locations_activity);
        adFragment = (AdFragment)getSupportFragmentManager().findFragmentById(R.id.manageLocationsPageAdView);

        locationsList = (LinearLayout)findViewById(R.id.locationsList);
        
        citySearchText = (EditText)findViewById(R.id.citySearchText);
        citySearchText.setOnEditorActionListener(new OnEnterKeyListener());
        searchButton = (ImageButton)findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new onSearchListener());
        notificationCityButton = (Button)findViewById(R.id.selectNotificationCity);
        notificationCityButton.setOnClickListener(new onNotificationCityListener());
        countryButton = (Button)findViewById(R.id.selectCountry);
        countryButton.setOnClickListener(new onCountryListener());
        // An empty stored code falls back to "US"; the getter is called a second time for the
        // non-empty case.
        countryCode = "".equals(Model.getWeatherModel().getWeatherContryCode(this))?"US":Model.getWeatherModel().getWeatherContryCode(this);
        // The country codes must be initialised before countryMap is read for the hint below.
        CountryUtility.initCountryCodes();
        citySearchText.setHint("Search within " + CountryUtility.countryMap.get(countryCode));
        
        populateList();
    }

    //populate manage locations list
    private void populateList(){
    	// Clears old tiles first so that rebuilding after a change never duplicates entries.
    	if (locationsList.getChildCount() > 0){
    		locationsList.removeAllViews();
    	}
	    // Each tile gets only its position in the saved list, so tiles are valid only while that
	    // list keeps its order; any change to it must be followed by populateList.
	    for (int count = 0; count < Model.getWeatherModel().getSavedlocations().size(); count++){
	    	WeatherManageLocationsTile tile = new WeatherManageLocationsTile(this);
	    	tile.setLocationIndex(count);
	    	locationsList.addView(tile);
	    }
    }
	
	private class onSearchListener implements View.OnClickListener {
		public void onClick(View v) {
			String raw = citySearchText.getText().toString().trim();
			searchForCities(raw);

		}
	}

	private class OnEnterKeyListener implements TextView.OnEditorActionListener {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// A hardware Enter key reports both key down and key up; only key down starts a search.
			if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
				return true;
			}
			String raw = v.getText().toString().trim();
			searchForCities(raw);
			// Any other editor action starts a search, and returning true consumes it.
			return true;
		}
	}

	private class onCountryListener implements View.OnClickListener {

		public void onClick(View v) {
			SelectCountryDialogFragment dialog = new SelectCountryDialogFragment();
			dialog.show(getSupportFragmentManager(), "getCountry");
		}
	}
	
	private class onNotificationCityListener implements View.OnClickListener {

		public void onClick(View v) {
			SelectNotificationCityDialogFragment dialog = new SelectNotificationCityDialogFragment();
			dialog.show(getSupportFragmentManager(), "getNewCity");
		}
	}
	
	/**
	 * Static, so the fragment manager can create it again after a restart. The dialog reads and
	 * writes the activity's countryCode and citySearchText through getActivity().
	 */
	@SuppressLint("ValidFragment")
	public static class SelectCountryDialogFragment extends DialogFragment {
		
		public SelectCountryDialogFragment() {
		}
		
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    // The cast requires that this dialog is hosted by WeatherManageLocationsActivity.
		    final WeatherManageLocationsActivity activity = (WeatherManageLocationsActivity) getActivity();
		    final List<Country> countryList = CountryUtility.getCountryList();
		    String[] countries = new String[countryList.size()];
		    int i = 0;
		    // Stays 0 when no country code matches, so the first country is preselected.
		    int selected = 0;
		    for (Country c : countryList) {
		    	countries[i] = c.getCountryName();
		    	if (c.getCountryCode().equals(activity.countryCode)) {
		    		selected = i;
		    	}
		    	i++;
		    }
		    builder.setTitle(R.string.wx_select_notification_country)
		           .setSingleChoiceItems(countries, selected, null)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    // User clicked OK button
		            	    int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
		            	    // The checked position indexes countryList directly, because countries
		            	    // was filled in the same order.
		            	    Country c = countryList.get(selectedPosition);
		            	    activity.countryCode = c.getCountryCode();
		            	    // Persisting the code lets the next onCreate restore it.
		            	    Model.getWeatherModel().setWeatherCountryCode(activity, activity.countryCode);
		            	    activity.citySearchText.setHint("Search within " + CountryUtility.countryMap.get(activity.countryCode));
		            	    SelectCountryDialogFragment.this.dismiss();
		               }
		           })
		           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   SelectCountryDialogFragment.this.dismiss();
		               }
		           });
		    // Create the AlertDialog object and return it
		    return builder.create();
		}

	}
	
	@SuppressLint("ValidFragment")
	public static class SelectNotificationCityDialogFragment extends DialogFragment {
		
		public SelectNotificationCityDialogFragment() {
		}
		
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    final WeatherManageLocationsActivity activity = (WeatherManageLocationsActivity) getActivity();
		    // Sized on the rule that, when HAS_LOCATION_INFO is true, one saved location is the
		    // device location, which the loop skips; for example, 4 saved locations with the flag
		    // set give 3 slots.
		    String[] cities = new String[Model.getWeatherModel().getSavedlocations().size() - (AppState.HAS_LOCATION_INFO?1:0)];
		    // Kept parallel to cities so a list position maps back to its Location.
		    final ArrayList<Location> savedCities = new ArrayList<>();
		    int i = 0;
		    int selected = 0;
		    // The stored alert location id; the matching city is preselected, otherwise the first
		    // one.
		    String selectedId = Model.getWeatherModel().getWeatherAlertLocation(activity);
		    for (Location l : Model.getWeatherModel().getSavedlocations()) {
		    	if (!l.isDeviceLocation()) {
		    		cities[i] = l.getCity();
		    		savedCities.add(l);
		    		if (l.getLocationID().equals(selectedId)) {
		    			selected = i;
		    		}
		    		i++;
		    	}
		    }
		    builder.setTitle(R.string.wx_select_notification_city)
		           .setSingleChoiceItems(cities, selected, null)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    // User clicked OK button
		            	    int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
		            	    // With no checked item, or a position past the list, the dialog closes
		            	    // without changing anything.
		            	    if (selectedPosition < 0 || selectedPosition >= savedCities.size()) {
		            	    	SelectNotificationCityDialogFragment.this.dismiss();
		            	    	return;
		            	    }
		            	    Location l = savedCities.get(selectedPosition);
		            	    Model.getWeatherModel().setWeatherAlertLocation(activity, l.getLocationID());
		            	    // newAlertCity must be set before the load is started, because the
		            	    // AlertSetupListener callback reads it.
		            	    activity.newAlertCity = l.getLocationID();
		            	    activity.dataService.loadAlertSetupList(activity.new AlertSetupListener());
		            	    SelectNotificationCityDialogFragment.this.dismiss();
		               }
		           })
		           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   SelectNotificationCityDialogFragment.this.dismiss();
		               }
		           });
		    // Create the AlertDialog object and return it
		    return builder.create();
		}

	}
	 
	
	private void searchForCities(String search){
		// When the data service is not connected, the search is silently dropped.
		if (isServiceConnected) {
			try {
				// For example, country "US" and query "New York" give "US,New+York,true"; encoding
				// also turns a comma in the query into %2C, so it cannot split the fields.
				search = this.countryCode + "," + URLEncoder.encode(search, "UTF-8") + "," + retrieveAllResultsString;
				Intent searchIntent = new Intent(this, WeatherCitySearchResultsActivity.class);
				searchIntent.putExtra("search", search);
				// Request code 0; onActivityResult does not check it and handles any OK result
				// carrying a "locationid".
				startActivityForResult(searchIntent, 0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only an OK result that carries extras is used; a cancelled search leaves the list
            // unchanged.
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                    String id = data.getExtras().getString("locationid");
                    if (id != null) {
                            // The id is looked up in the weather model, added to the saved list,
                            // persisted, and then the tiles are rebuilt and the search box
                            // cleared.
                            Location locationToAdd = Model.getWeatherModel().getCityLocationByID(id);
                            Model.getWeatherModel().addLocation(locationToAdd);
                            AppState.setSavedLocations(this);
                            populateList();
                            citySearchText.setText("");
                    }                       
            }
    }
    
    /**
     * Does the same persist, rebuild and clear steps as onActivityResult, without adding a
     * location.
     */
    public void updateCityList() {
		AppState.setSavedLocations(this);
		populateList();
		citySearchText.setText("");
	}

	@Override
	protected void reloadData() {
		adFragment.reloadData();
		populateList();
	}
	
	/**
	 * Only alertSetupLoaded acts; every other callback is ignored.
	 */
	private class AlertSetupListener implements AlertsProvider.AlertsCallback {
		
		public void onAlertContentLoaded(StoryModel model) {
			// ignore
		}
		
		public void onAlertContentFailed(String str) {
			// ignore
		}

		public void alertsLoaded(ArrayList<AlertDetailsModel> list) {
			// ignore
		}
		
		public void alertsError(String str) {
			// ignore
		}


		public void alertSetupLoaded(List<AlertSetupModel> list) {
			for (AlertSetupModel model : list) {
				// Only setups of type "WeatherCentral" get the new city as their condition and are
				// sent back through updateAlertSetting; all others are left unchanged.
				if ("WeatherCentral".equals(model.getType())) {
					model.setCondition(newAlertCity);
					dataService.updateAlertSetting(model);
				}
			}
		}
		
		public void allAlertsRead() {}

	}

}
