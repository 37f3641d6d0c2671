/*
 * Builds a season and sub-season picker for one league, acting both as a menu-item click listener
 * and as the data service's callback. Construction starts an asynchronous chain: league (only when
 * the sub-season id is -1), then the league's seasons, then the stored sub-season (only when a
 * callback is set), after which selectListenerReady reports the filled-in selections. Clicking the
 * item shows a dialog whose season spinner requests that season's sub-seasons, which seasonLoaded
 * puts into the second spinner. The shared UserSeasonSelections object is changed in place and
 * handed back through seasonSelected.
 */
package com.norlezo.v2.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.view.MenuItem;
import com.norlezo.v2.R;
import com.norlezo.v2.model.prepsports.LeagueInstanceModel;
import com.norlezo.v2.model.prepsports.LeagueModel;
import com.norlezo.v2.model.prepsports.SeasonModel;
import com.norlezo.v2.model.prepsports.SubSeasonModel;
import com.norlezo.v2.model.prepsports.UserSeasonSelections;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.service.providers.PrepSportsProvider;

import java.util.ArrayList;
import java.util.List;

public class PrepSportsSeasonSelectListener implements MenuItem.OnMenuItemClickListener, PrepSportsProvider.PrepSportsSeasonPickerCallback {

	private final String TAG = "PrepSportsSeasonSelectListener";
	private Context context;
	private Spinner subSeasonSpinner;
	private DataService dataService;
	private PrepSportsSeasonSelectListenerCallbacks callback;
	private UserSeasonSelections currentUserSelections;
	private List<LeagueInstanceModel> seasons;
	private List<SubSeasonModel> subSeasons;
	private String league_id;
	private AlertDialog dialog;

	public PrepSportsSeasonSelectListener(Context context, String league_id,
			UserSeasonSelections currentUserSelections,
			DataService dataService,
			PrepSportsSeasonSelectListenerCallbacks callback) {
		this.context = context;
		this.dataService = dataService;
		this.callback = callback;
		this.currentUserSelections = currentUserSelections;
		this.league_id = league_id;
		// A sub-season id of -1 routes the chain through leagueLoaded first, which stores the
		// league's current season and sub-season ids before the seasons are requested.
		if (currentUserSelections.getSub_season_id() == -1) {
			this.dataService.prepSportsGetLeague(league_id, this);
		} else {
			this.dataService.prepSportsGetSeasons(league_id,  this);
		}
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		// The context must be an Activity, as the cast here and in seasonLoaded requires.
		LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
		builder.setMessage("Select a Season...");
		View view = inflater.inflate(R.layout.prep_sports_season_dialog, null);
		final Spinner seasonSpinner = (Spinner) view.findViewById(R.id.season);
		seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Disabling the sub-season spinner and OK until seasonLoaded re-enables them keeps
				// OK from saving a sub-season list that belongs to the previously chosen season.
				subSeasonSpinner.setEnabled(false);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				updateSubSeasonList(seasons.get(position).getSeason_id());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Requires seasonsLoaded to have stored the season list before the click; the entry whose
		// id matches the stored season id is preselected, else entry 0.
		String[] items = new String[seasons.size()];
		int selectedSeason = 0;
		for (int i = 0; i < seasons.size(); i++) {
			items[i] = seasons.get(i).getSeason_name();
			if (currentUserSelections.getSeason_id() == seasons.get(i).getSeason_id()) {
				selectedSeason = i;
			}
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		seasonSpinner.setAdapter(dataAdapter);
		seasonSpinner.setSelection(selectedSeason);
		// Must be assigned before updateSubSeasonList, because seasonLoaded writes into this
		// spinner.
		subSeasonSpinner = (Spinner) view.findViewById(R.id.subseason);
		updateSubSeasonList(seasons.get(selectedSeason).getSeason_id());
		builder.setView(view);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Leaves the selections and callback untouched while sub-seasons are still loading
				// (spinner disabled) or nothing is selected.
				if (subSeasonSpinner.getSelectedItem() == null || 
						subSeasonSpinner.getSelectedItem().equals("") || 
						!subSeasonSpinner.isEnabled()) {
					return;
				}
				// Matches by display name, so when names repeat the first match wins; the season
				// id comes from the matched sub-season, not from the season spinner.
				for (int i = 0; i < subSeasons.size(); i++) {
					if (subSeasonSpinner.getSelectedItem().equals(subSeasons.get(i).getName())) {
						currentUserSelections.setSeason_id(subSeasons.get(i).getSeason_id());
						currentUserSelections.setSub_season_id(subSeasons.get(i).getId());
						currentUserSelections.setSeason_name(seasonSpinner.getSelectedItem().toString());
						currentUserSelections.setSub_season_name(subSeasonSpinner.getSelectedItem().toString());
						break;
					}
				}
				dialog.dismiss();
				if (callback != null) {
					callback.seasonSelected(currentUserSelections);
				}
			}
		});

		this.dialog = builder.create();
		this.dialog.show();
    	
    	// Returning false leaves the menu click unconsumed.
    	return false;
	}
	
	/**
	 * The answer arrives asynchronously in seasonLoaded.
	 */
	private void updateSubSeasonList(long seasonId) {
		this.dataService.prepSportsGetSeason(seasonId, this);
	}

	@Override
	public void seasonsLoaded(ArrayList<LeagueInstanceModel> seasons) {
		this.seasons = seasons;
		// The sub-season lookup, and so the ready notification, happen only when a callback is
		// set.
		if (callback != null) {
			this.dataService.prepSportsGetSubSeason(currentUserSelections.getSub_season_id(), this);
		}
	}
	
	@Override
	public void leagueLoaded(LeagueModel league) {
		this.currentUserSelections.setSeason_id(league.getCurrent_subseason().getSeason_id());
		this.currentUserSelections.setSub_season_id(league.getCurrent_subseason_id());
		this.dataService.prepSportsGetSeasons(league_id, this);	
	}

	@Override
	public void seasonLoaded(SeasonModel season) {
		// Preselects the sub-season whose id equals the stored one; with no match, entry 0 is
		// selected.
		this.subSeasons = season.getSubseasons();
		String[] subitems = new String[subSeasons.size()];
		int selectedSubSeason = 0;
		for (int i = 0; i < subSeasons.size(); i++) {
			subitems[i] = subSeasons.get(i).getName();
			if (currentUserSelections.getSub_season_id() == subSeasons.get(i).getId()) {
				selectedSubSeason = i;
			}
		}	
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, subitems);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
	    final int selection = selectedSubSeason;
	    // View changes run through runOnUiThread so they happen on the UI thread whichever thread
	    // delivered the data.
	    if (this.context != null) {
		    ((Activity) this.context).runOnUiThread(new Runnable() {
			    	@Override
			        public void run() {
			    		subSeasonSpinner.setAdapter(dataAdapter);
			    		subSeasonSpinner.setEnabled(true);
			    		subSeasonSpinner.setSelection(selection);
			    		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			        }
			    });
	    }
	}

	@Override
	public void subSeasonLoaded(SubSeasonModel subSeason) {
		// The season name is found by the season id already stored in the selections; with no
		// match the previous name is kept.
		this.currentUserSelections.setSub_season_name(subSeason.getName());
		for (int i = 0; i < seasons.size(); i++) {
			if (seasons.get(i).getSeason_id() == currentUserSelections.getSeason_id()) {
				currentUserSelections.setSeason_name(seasons.get(i).getSeason_name());
				break;
			}
		}
		if (this.callback != null) {
			this.callback.selectListenerReady(currentUserSelections);
		}
	}
	
	/**
	 * Implemented by the screen that owns the picker: seasonSelected after OK, selectListenerReady
	 * once the initial selections are complete, onDataError on any load failure.
	 */
	public interface PrepSportsSeasonSelectListenerCallbacks {
		void seasonSelected(UserSeasonSelections userSelections);
		void selectListenerReady(UserSeasonSelections userSelections);
		void onDataError();
	}

	@Override
	public void dataError(String message) {
		if (callback != null) {
			callback.onDataError();
		}
	}
}
