/*
 * Hosts the home grid fragment and an ad fragment, and passes each data reload to both, home grid
 * first. Once the data service connects, it checks the stored weather alert location. Only when
 * that equals the empty string does it request the alert setup list. The private listener ignores
 * every callback except alertSetupLoaded, which points WeatherCentral alert setups at market
 * locations and stores that location.
 */
package com.norlezo.v2.view.home;

import android.os.Bundle;
import android.util.Log;

import com.norlezo.v2.R;
import com.norlezo.v2.model.AlertDetailsModel;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.service.providers.AlertsProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.home.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
	private String TAG = "HomeActivity";
	private HomeFragment homeFragment;
	private AdFragment adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.home_activity);
		homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.homeFragment);
		adView = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.adFragment);
		// The ad fragment is switched to home keywords right after lookup, so findFragmentById
		// must have found the fragment declared in home_activity or this call fails.
		adView.setUseHomeKeywords(true);
	}
	
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		AppState.CURRENT_DISPLAY_ID = -1;
	}

	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void serviceConnected() {
		// The request is asynchronous and its result arrives in
		// AlertsCallbackListener.alertSetupLoaded. Because that method stores a location, a later
		// connection that finds a non-empty stored value skips the request.
		if("".equals(Model.getWeatherModel().getWeatherAlertLocation(this)))
			dataService.loadAlertSetupList(new AlertsCallbackListener());
	}

	@Override
	protected void reloadData() {
		homeFragment.reloadData();
		adView.reloadData();
	}
	
	/**
	 * Only alertSetupLoaded has a body; loaded alerts, alert content, read state and errors are
	 * all dropped.
	 */
	private class AlertsCallbackListener implements AlertsProvider.AlertsCallback {
		@Override
		public void alertsLoaded(ArrayList<AlertDetailsModel> alerts) {}
		@Override
		public void onAlertContentLoaded(StoryModel content) {}
		@Override
		public void onAlertContentFailed(String error) {}
		@Override
		public void allAlertsRead() {}
		@Override
		public void alertSetupLoaded(List<AlertSetupModel> list) {
			for(AlertSetupModel model : list) {
				// Every WeatherCentral setup gets each market location's ID in turn, pushed
				// and stored each time. With two market locations, the second ID is the one left
				// stored.
				if("WeatherCentral".equals(model.getType())) {
					// Non-market saved locations are skipped, so a WeatherCentral setup is left
					// untouched when no market location is saved.
					for(Location l : Model.getWeatherModel().getSavedlocations()) {
						if(l.isMarketLocation()) {
							model.setCondition(l.getLocationID());
							dataService.updateAlertSetting(model);
							Model.getWeatherModel().setWeatherAlertLocation(HomeActivity.this, l.getLocationID());
						}
					}
				}
			}
		}
		@Override
		public void alertsError(String error) {}
	}
}
