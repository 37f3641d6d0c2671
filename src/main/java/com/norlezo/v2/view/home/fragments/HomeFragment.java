/*
 * Fills a grid with one tile per manifest display, leaving out displays of type Deals, and starts
 * the matching screen when a tile is tapped. Tiles need the bound data service, so onResume either
 * fills the grid or binds the service. serviceConnected fills it only once
 * AppState.MANIFEST_LOADED is set. WeatherCentral displays get a weather tile fed with data for
 * the first saved location, and every other type gets a menu tile whose image is cleared in
 * onStop.
 */
package com.norlezo.v2.view.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.home.HomeActivity;
import com.norlezo.v2.view.menu.fragments.MenuVerticalListTile;
import com.norlezo.v2.view.weather.fragments.WeatherMenuVerticalListTile;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends ServiceBindingFragment  {
	private String TAG = "HomeFragment";
	private LayoutInflater inflater;
	private View view;
	private GridView grid;
	private HomeGridAdapter hgAdapter;
	private HomeActivity parent;
	private boolean showMetric;

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {
		inflater = _inflater;
		view = inflater.inflate(R.layout.home_fragment, container);
		grid = (GridView) view.findViewById(R.id.homeList);
		parent = (HomeActivity) getActivity();
		showMetric  = getActivity().getSharedPreferences("WeatherMapPreferences", 0).getBoolean("showMetric", false);
		return view;
	}

	public void onResume() {
		super.onResume();
		// The preference is re-read on every resume so a unit change made on another screen
		// reaches tiles built afterwards.
		showMetric  = getActivity().getSharedPreferences("WeatherMapPreferences", 0).getBoolean("showMetric", false);
		Log.d(TAG, "onResume isServiceConnected=" + isServiceConnected);
		if(isServiceConnected)
			populateList();
		else
			bindDataService();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		if(grid != null) {
			for(int i = 0; i < grid.getChildCount(); i++){
				// Weather tiles are recognised by class name and skipped, so only menu tiles are
				// cast and have their images cleared.
				if(!grid.getChildAt(i).getClass().toString().contains("WeatherMenuVerticalListTile")){
					MenuVerticalListTile tile = (MenuVerticalListTile)grid.getChildAt(i);
					if(tile != null)
						tile.clearImage();
				}
			}
		}
	}
	
	@Override
	protected void serviceConnected() {
		// Without a loaded manifest nothing is drawn on this path, and reloadData, which comes
		// through here, does nothing either.
		if(AppState.MANIFEST_LOADED)
			populateList();
	}
	
	private void populateList() {
		// The adapter is built once and keeps its own filtered copy of the manifest list, so later
		// calls redraw that copy rather than reading the manifest again.
		if(hgAdapter == null) {
			hgAdapter = new HomeGridAdapter(Model.getManifest().Displays);
			grid.setAdapter(hgAdapter);
		} else
			hgAdapter.notifyDataSetChanged();
	}

	@Override
	public void reloadData() {
		if(isServiceConnected)
			serviceConnected();
	}
	
	public class HomeGridAdapter extends BaseAdapter {
		private List<V2Display> displays = new ArrayList<V2Display>();

		public HomeGridAdapter(List<V2Display> _displays) {
			// For example, five manifest displays with one of type Deals give a four-tile grid.
			// Position i then indexes this filtered list, not the manifest.
			for(V2Display d : _displays ) {
				if (!d.DisplayType.equals("Deals"))
					displays.add(d);
			}
		}

		public int getCount() {
			return displays.size();
		}

		@Override
		public Object getItem(int i) {
			return displays.get(i);
		}

		@Override
		public long getItemId(int i) {
			return displays.get(i).DisplayID.intValue();
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			V2Display display = displays.get(i);
			View tile = null;
			if(display.DisplayType.equals("WeatherCentral")) {
				WeatherMenuVerticalListTile wtile = new WeatherMenuVerticalListTile(parent);
				// home page tile needs first saved location
				
				if(Model.getWeatherModel().getSavedlocations() != null && Model.getWeatherModel().getSavedlocations().size()>0) {
					Location loc = Model.getWeatherModel().getSavedlocations().get(0);
					wtile.setLocationId(loc.getLocationID());
					loc.setShowMetric(showMetric);
					// Loads run only when both coordinates are non-zero; a location with either at
					// zero gets a tile with just its ID and unit setting.
					if(loc.getLongitude() != 0 && loc.getLatitude() != 0) {
						// Current conditions and forecast are delivered to the tile, while hourly
						// forecast and alerts are loaded with no callback.
						dataService.loadWeatherCurrentConditions(loc, false, wtile);
						dataService.loadWeatherForecast(loc, false, wtile);
						dataService.loadWeatherHourlyForecast(loc, null);
						dataService.loadWeatherAlerts(loc, null);
					}
				}
				tile = wtile;
			}
			else {
				MenuVerticalListTile menuTile = new MenuVerticalListTile(parent);
				menuTile.setDisplay(display, dataService, i, null);
				tile = menuTile;
			}
			tile.setOnClickListener(new MenuTileClick(display));
			return tile;
		}
	}
	
	private class MenuTileClick implements android.view.View.OnClickListener {
		private V2Display display;
		private NavigationManager navigationManager;
		private String type;
		
		public MenuTileClick(V2Display _display) {
			display = _display;
		}
		
		@Override
		public void onClick(View v) {
			type = display.DisplayType;
			// The manager is created on the first click and reused, and a null intent means no
			// screen is started.
			if(navigationManager == null)
				navigationManager = new NavigationManager();
			Intent intent = navigationManager.getNextNavIntent(type, display, parent);
			if(intent != null)
				getActivity().startActivity(intent);
		}
	}
}
