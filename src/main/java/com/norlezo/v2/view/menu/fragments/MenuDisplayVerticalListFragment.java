/*
 * Shows a display's child displays in a GridView, either as image tiles or as a one-column text
 * list, depending on the parent display's phone layout setting. It takes the display from the
 * hosting MenuDisplayActivity and fills the grid once the data service is bound. On connect it
 * also asks the service for the newest feed item of each StoryList or ImageDisplay child. The
 * adapter builds weather tiles, reusable menu tiles or plain text rows, and each row opens the
 * next screen through NavigationManager when clicked. onStop drops tile images.
 */
package com.norlezo.v2.view.menu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.Menu;
import com.norlezo.v2.model.manifest.PhoneLayoutEnum;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.menu.MenuDisplayActivity;
import com.norlezo.v2.view.weather.fragments.WeatherMenuVerticalListTile;
import com.squareup.wire.Wire;

import java.util.List;

public class MenuDisplayVerticalListFragment extends ServiceBindingFragment {
	private String TAG = "MenuDisplayVerticalListFragment";
	
	private MenuDisplayActivity parent;
	private GridView grid;

	private LayoutInflater inflater;
	private MenuGridAdapter mgAdapter;
	private V2Display display;

	private boolean isTiles;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.menu_display_vertical_list_fragment, container);
		grid = (GridView)view.findViewById(R.id.menuList);

		parent = (MenuDisplayActivity)getActivity();
        display = parent.display;
		// Wire.get falls back to Menu.DEFAULT_PHONELAYOUT when the setting is unset; display
		// itself must be non-null here, so the activity's decode must have succeeded.
		isTiles = (Wire.get(display.Settings.Menu.PhoneLayout, Menu.DEFAULT_PHONELAYOUT) == PhoneLayoutEnum.PhoneLayoutTiles);
		if (!isTiles) {
			grid.setNumColumns(1);
	        // In list mode the grid background shows through the vertical gap between rows as a
	        // divider, DEVICE_DENSITY pixels tall after truncation, for example 1 at a density of
	        // 1.5.
	        grid.setVerticalSpacing((int) AppConstants.DEVICE_DENSITY);
			grid.setBackgroundColor(getResources().getColor(R.color.menu_light_list_divider));
			view.setBackgroundColor(getResources().getColor(R.color.list_item_background));
		}

		return view;
	}

    @Override
    public void onStart() {
        super.onStart();
        setListeners();
    }

	@Override
	public void onResume() {
		super.onResume();
		
		// On the first resume the service is usually not bound yet, so binding starts and
		// serviceConnected fills the list later; later resumes refresh the list directly.
		if(isServiceConnected) {
			populateList();
		} else {
			bindDataService();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
        removeListeners();
		// Only tile mode holds image tiles. Weather tiles are skipped by matching their class
		// name, because only MenuVerticalListTile has clearImage.
		if (grid != null && isTiles) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (!grid.getChildAt(i).getClass().toString().contains("WeatherMenuVerticalListTile")) {
					MenuVerticalListTile tile = (MenuVerticalListTile)grid.getChildAt(i);
					if (tile != null) {
						tile.clearImage();
					}
				}
			}
		}
	}
	
	@Override
	protected void serviceConnected() {
		// The list is filled only once the manifest has loaded, but the feed requests below run
		// either way.
		if (AppState.MANIFEST_LOADED) {
			populateList();
		}
		for (V2Display child : display.ChildDisplays) {
			if (child.DisplayType.equals("StoryList") || child.DisplayType.equals("ImageDisplay")) {
				// Requests the first story ("0", "1") of each story or image child with a null
				// callback; the tiles later make their own requests with themselves as callback.
				dataService.loadFeedDataForDisplay(child, "0", "1", true, null);
			}
		}		
	}
	
	private void populateList() {
		// The adapter is built once over the display's ChildDisplays list; later calls only notify
		// it, so changes to that same list show up on refresh.
		if (mgAdapter == null) {
			mgAdapter = new MenuGridAdapter(display.ChildDisplays);
			grid.setAdapter(mgAdapter);
		} else {
			mgAdapter.notifyDataSetChanged();
		}
	}
	
	private void setListeners() {

	}

	private void removeListeners() {

	}

	@Override
	public void reloadData() {
        // Does nothing while the service is unbound; the refresh then happens through the normal
        // connect path.
        if(isServiceConnected) {
			serviceConnected();
        }
	}

	/**
	 * Adapter over child displays; the row type depends on isTiles and on each child's
	 * DisplayType.
	 */
	public class MenuGridAdapter extends BaseAdapter {
		private List<V2Display> displays;
		
		public MenuGridAdapter(List<V2Display> children) {
			this.displays = children;
		}
		
		@Override
		public int getCount() {
			return displays.size();
		}

		@Override
		public Object getItem(int position) {
			return displays.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are the children's DisplayID values.
			return displays.get(position).DisplayID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tile;
			final V2Display child = displays.get(position);
			if (isTiles) {
				// Weather tiles are never recycled: a new one is created and its loads are started
				// on every getView call.
				if (child.DisplayType.equals("WeatherCentral")) {
					WeatherMenuVerticalListTile wTile = new WeatherMenuVerticalListTile(MenuDisplayVerticalListFragment.this.parent);
					// Only the first saved location is used. Its metric flag comes from shared
					// preferences and defaults to false.
					if (Model.getWeatherModel().getSavedlocations() != null && Model.getWeatherModel().getSavedlocations().size() > 0) {
						Location loc = (Location) Model.getWeatherModel().getSavedlocations().get(0);
						wTile.setLocationId(loc.getLocationID());

						SharedPreferences settings = getActivity().getSharedPreferences("WeatherMapPreferences", Activity.MODE_PRIVATE);
						boolean show = settings.getBoolean("showMetric", false);
						loc.setShowMetric(show);
						// A location with either coordinate exactly 0.0 gets a tile that shows the
						// location ID but loads no weather.
						if (loc.getLongitude() != 0.0 && loc.getLatitude() != 0.0) {
							dataService.loadWeatherCurrentConditions(loc, false, wTile);
			 			    dataService.loadWeatherForecast(loc, false, wTile);	
			 			    dataService.loadWeatherHourlyForecast(loc, null);
			 			    dataService.loadWeatherAlerts(loc, null);
						}
					}
					tile = wTile;
				} else {
					// Only a recycled MenuVerticalListTile is reused; clear resets it before
					// rebinding, and any other view type is replaced.
					if (convertView != null && convertView instanceof MenuVerticalListTile) {
						tile = convertView;
						((MenuVerticalListTile)tile).clear();
					} else {
						tile = new MenuVerticalListTile(MenuDisplayVerticalListFragment.this.parent);
					}
					((MenuVerticalListTile)tile).setDisplay(child, dataService, position, null);
				}
			} else {
				// List rows are inflated again on every call, without reusing convertView.
				tile = inflater.inflate(R.layout.list_item, null);
				TextView text = (TextView)tile.findViewById(R.id.itemName);
				text.setText(child.Name);
			}
			// The listener is set on every bind, so a recycled tile always opens the child it
			// shows now.
			tile.setOnClickListener(new MenuTileClick(child));
			
			return tile;
		}

	}

	/**
	 * Opens the screen for one child display. The NavigationManager is created on the first click
	 * and reused, and the display type decides which intent it returns.
	 */
	private class MenuTileClick implements View.OnClickListener {

		private V2Display display;
		private String type;
		private NavigationManager navigationManager;

		public MenuTileClick(V2Display display) {
			this.display = display;
		}

		@Override
		public void onClick(View v) {
			type = this.display.DisplayType;
			if(navigationManager == null) {
				navigationManager = new NavigationManager();
			}
			Intent intent = navigationManager.getNextNavIntent(type, this.display, MenuDisplayVerticalListFragment.this.parent);
			MenuDisplayVerticalListFragment.this.getActivity().startActivity(intent);
		}
	}

}
