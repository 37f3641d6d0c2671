/*
 * Menu for the classifieds section: lists the child displays of the parent activity's display
 * either as icon tiles or as a one-column text list, chosen by the manifest's AdPay menu display
 * mode. Once the data service is connected, serviceConnected fills the grid when the manifest has
 * loaded and asks the service for feed data for each StoryList or ImageDisplay child. Tapping an
 * entry asks NavigationManager for the next intent and starts it.
 */
package com.norlezo.v2.view.adpay.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.manifest.AdPayMenu;
import com.norlezo.v2.model.manifest.MenuDisplayMode;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.adpay.AdPayMenuActivity;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.menu.fragments.MenuVerticalListTile;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class AdPayMenuVerticalListFragment extends ServiceBindingFragment {
	
	private GridView grid;
	private AdPayGridAdapter apAdapter;
	private LayoutInflater inflater;
	private V2Display display;
	private boolean isTiles = true;
	private AdPayMenuActivity parent;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		
		// Initialize the view and grid
		View view = inflater.inflate(R.layout.ad_pay_menu_vertical_list_fragment, container);
		grid = (GridView)view.findViewById(R.id.adPayGrid);
		parent = (AdPayMenuActivity)getActivity();
		
		bindDataService();
		
		// Set the display settings
		display = parent.display;
		
		// Wire.get falls back to the default mode when the manifest leaves the field null; only
		// IconGridView gives tiles.
		isTiles = Wire.get(parent.display.Settings.AdPayMenu.DisplayMode, AdPayMenu.DEFAULT_DISPLAYMODE) == MenuDisplayMode.IconGridView;
		
		if (!isTiles) {
			// In list mode the grid background shows through the one-density-unit spacing as
			// divider lines between rows.
			grid.setNumColumns(1);
			grid.setVerticalSpacing((int)AppConstants.DEVICE_DENSITY);
			grid.setBackgroundColor(getResources().getColor(R.color.menu_light_list_divider));
			
			view.setBackgroundColor(getResources().getColor(R.color.list_item_background));
		}
		
		return view;
	}
	
	public void onResume() {
		super.onResume();
		if (!isServiceConnected) {
			bindDataService();
		}
	}
	
	public void onStop() {
		super.onStop();
		
		// Only tile mode has tile children; weather tiles are skipped by class name, and the rest
		// have their images cleared. Only the children currently attached to the grid are visited.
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
		// The grid is filled only once the manifest has loaded, but the feed requests below run
		// either way.
		if (AppState.MANIFEST_LOADED) {												
			// Go ahead and populate the list from the model; we may be a rehydrated activity
			populateList();
		}
		
		for (V2Display child : display.ChildDisplays) {
			if (child.DisplayType.equals("StoryList") || child.DisplayType.equals("ImageDisplay")) {
				dataService.loadFeedDataForDisplay(child, "0", "1", true, null);
			}
		}
	}

	private void populateList() {
		// The adapter is built once from a filtered copy of ChildDisplays; later calls only notify
		// it, so children added afterwards do not appear.
		if (apAdapter == null) {
			apAdapter = new AdPayGridAdapter(display.ChildDisplays);
			grid.setAdapter(apAdapter);
		} else {
			apAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void reloadData() {
		// When the service is not yet connected, nothing happens here; serviceConnected does the
		// work once the connection comes.
		if (isServiceConnected) { serviceConnected(); }
	}
	
	public class AdPayGridAdapter extends BaseAdapter {
		
		private List<V2Display> displays = new ArrayList<V2Display>();

		public AdPayGridAdapter(List<V2Display> childDisplays) {
			// Displays of type Deals are left out, so adapter positions index this filtered list
			// and not ChildDisplays.
			for (V2Display d : childDisplays) {
				if (!d.DisplayType.equals("Deals")) {
					displays.add(d);
				}
			}
		}

		@Override
		public int getCount() {
			return displays.size();
		}

		@Override
		public Object getItem(int i) {
			return displays.get(i);
		}

		@Override
		public long getItemId(int i) {
			return displays.get(i).DisplayID;
		}
		
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View v;
			V2Display child = displays.get(i);
			
			if (isTiles) {
				// A recycled view is reused only when it is a tile and is cleared before being
				// bound again; list mode always inflates a new row.
				if (view == null || !(view instanceof MenuVerticalListTile)) {
					v = new MenuVerticalListTile(parent);
				} else {
					v = view;
					((MenuVerticalListTile)v).clear();
				}
				((MenuVerticalListTile)v).setDisplay(child, dataService, i, null);
				
			} else {
				v = inflater.inflate(R.layout.list_item, null);
				TextView text = (TextView) v.findViewById(R.id.itemName);
				text.setText(child.Name);
			}
			
			// A new listener is attached on each bind, so a recycled view always opens the child
			// it now shows.
			v.setOnClickListener(new MenuTileClick(child));
			
			return v;
		}
	}
	
	/*
	 * Click listener for the menu tiles and list items
	 */
	private class MenuTileClick implements View.OnClickListener {
		private V2Display display; 
		
		private String type;
		private NavigationManager navigationManager;
		
		public MenuTileClick (V2Display tileDisplay){
			display = tileDisplay;
		}
		@Override
		public void onClick(View v) {
			type = this.display.DisplayType;
			
			// One NavigationManager is created on the first click and kept for later clicks on the
			// same entry.
			if(navigationManager == null){
				navigationManager = new NavigationManager();
			}
			
			Intent intent = navigationManager.getNextNavIntent(type, display, parent);
			
			getActivity().startActivity(intent);
		}
	}
}
