/*
 * Shows a division's standings for the season the user picks, and lets the user switch division or
 * open a team. onCreateView binds the data service, and serviceConnected then builds the
 * season-select listener; its ready and selected callbacks request divisions for the sub-season.
 * divisionsLoaded stores the divisions and calls getStandings, which requests standings for the
 * chosen division, and divisionStandingsResults fills the list or shows the empty text. One
 * progressDialog field is reused across these steps: when it is already showing, only its message
 * changes. Tapping a row loads that team, and teamLoaded opens TeamActivity.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.PrepSportsSeasonSelectListener;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.prepsports.DivisionInstanceModel;
import com.norlezo.v2.model.prepsports.StandingModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.model.prepsports.UserSeasonSelections;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.StandingsActivity;
import com.norlezo.v2.view.prepsports.TeamActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment passes itself as the callback for each dataService request, so divisions,
 * standings, team and error results all arrive here.
 */
public class StandingsFragment extends ServiceBindingFragment implements
		PrepSportsProvider.PrepSportsDivisionStandingsCallback {

	private final String TAG = "StandingsFragment";
	/**
	 * Stays null until divisionsLoaded runs, and the change-division button does nothing before
	 * then.
	 */
	private List<DivisionInstanceModel> divisions;
	private TextView currentDivision;
	private TextView currentSeason;
	private Button changeDivision;
	private ListView standingsList;
	private StandingsAdapter standingsAdapter;
	private TextView noResults;
	private V2Display currentDisplay;
	/**
	 * Created in serviceConnected because it needs the bound dataService, and handed to the
	 * activity once the season data is ready.
	 */
	public MenuItem.OnMenuItemClickListener seasonSelectListener;
	private UserSeasonSelections currentUserSelections;
	private ProgressDialog progressDialog;
	/**
	 * Index into divisions of the division to show; getStandings checks it against the list size.
	 */
	private int selectedDivision = 0;
	/**
	 * Division id of the last division shown, with 0 meaning none yet; divisionsLoaded uses it to
	 * find the same division again after a season change.
	 */
	private long selectedDivisionId = 0;
	private StandingsActivity parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The service is bound first, but dataService is only used after serviceConnected fires.
		bindDataService();
		View view = inflater.inflate(R.layout.prep_sports_standings_fragment,
				container, false);
		// Starts empty and is replaced by the selections the season-select listener reports.
		currentUserSelections = new UserSeasonSelections();

		currentDisplay = AppState.getCurrentDisplay();
		currentSeason = (TextView) view.findViewById(R.id.currentSeason);
		currentDivision = (TextView) view
				.findViewById(R.id.currentDivisionName);
		changeDivision = (Button) view.findViewById(R.id.buttonChangeDivision);
		standingsList = (ListView) view.findViewById(R.id.standingsList);
		noResults = (TextView) view.findViewById(R.id.no_results);

		changeDivision.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				if (divisions != null) {
					String[] items = new String[divisions.size()];
					for (int i = 0; i < divisions.size(); i++) {
						// Dialog items follow the order of divisions, so a chosen index is also a
						// position in divisions.
						items[i] = divisions.get(i).getDivision().getName();
					}
					DivisionSelectDialog dialog = new DivisionSelectDialog();
					Bundle args = new Bundle();
					args.putStringArray("prepSportsDivisionsArray", items);
					dialog.setArguments(args);
					dialog.show(fm, "division_select_dialog");
				}
			}

		});
		
		standingsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The dialog is cancelable, and teamLoaded dismisses it.
				progressDialog = ProgressDialog.show(getActivity(),null,"Loading...", false, true);
				// Uses the team id from the tapped row's standing, and teamLoaded receives the
				// result.
				dataService.prepSportsLoadTeam(standingsAdapter.getItem(position).getTeam_instance().getTeam_id(), StandingsFragment.this);
			}
			
		});

		// Cached for serviceConnected, which needs the activity to build the listener and to set
		// the season button listener.
		parent = (StandingsActivity) getActivity();

		return view;
	}

	/**
	 * Expects divisions to be loaded; an index past the end makes getStandings show the empty
	 * view.
	 */
	public void changeDivision(int selectedDivision) {
		this.selectedDivision = selectedDivision;
		getStandings();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing progress dialog from outliving the fragment before
		// the service is unbound.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		unbindDataService();
	}

	@Override
	protected void serviceConnected() {
		// Shown first as "Loading Seasons...", and later steps only change its message while it
		// stays open.
		progressDialog = ProgressDialog.show(getActivity(),null,
				"Loading Seasons...", false, true);

		// setting the listener here so it can have this data service
		seasonSelectListener = new PrepSportsSeasonSelectListener(parent,
				currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId,
				currentUserSelections, dataService,
				new PrepSportsSeasonSelectListener.PrepSportsSeasonSelectListenerCallbacks() {
					@Override
					public void selectListenerReady(UserSeasonSelections usettings){
						// Saved before the UI hop; nothing is updated when the fragment is no
						// longer attached.
						currentUserSelections = usettings;
						if (getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.d(TAG,currentUserSelections.getSeason_id()+" - "+currentUserSelections.getSub_season_id());
									currentSeason.setText(currentUserSelections.getSeason_name()+ " - "+ currentUserSelections.getSub_season_name());
									//set the listener on the thing
									parent.setSeasonButtonListener(seasonSelectListener);
									if (progressDialog != null){
										progressDialog.setMessage("Loading Divisions...");
									} else {
										progressDialog = ProgressDialog.show(getActivity(),null,
												"Loading Divisions...", false, true);
									}
									// Divisions are fetched per sub-season id, and the reply comes
									// back through divisionsLoaded.
									dataService.prepSportsGetDivisions(currentUserSelections.getSub_season_id(), StandingsFragment.this);
								}
							});
						}
					}
					@Override
					public void seasonSelected(UserSeasonSelections usettings) {
						// A new season choice reloads the divisions; selectedDivisionId is left as
						// is so divisionsLoaded can reselect the same division.
						currentUserSelections = usettings;
						currentSeason.setText(currentUserSelections
								.getSeason_name()
								+ " - "
								+ currentUserSelections.getSub_season_name());
						Log.d(TAG,
								currentUserSelections.getSeason_id()
										+ " - "+ currentUserSelections
												.getSub_season_id());

						if (progressDialog != null){
							progressDialog.setMessage("Loading Divisions...");
						} else {
							progressDialog = ProgressDialog.show(getActivity(),null,
									"Loading Divisions...", false, true);
						}
						
						dataService.prepSportsGetDivisions(currentUserSelections.getSub_season_id(),
								StandingsFragment.this);
					}

					@Override
					public void onDataError() {
						// On failure the dialog is dismissed, and tapping OK finishes the host
						// activity, unlike dataError, which leaves it open.
						if (getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog != null){
										progressDialog.dismiss();
										progressDialog = null;
									}
									
									new AlertDialog.Builder(getActivity())
								    .setTitle("Data Error")
								    .setMessage("Unalble to retrieve data. Please try again later.")
								    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) { 
								            getActivity().finish();
								        }
								     })
								     .create().show();
								}
							});
						}
					}
					
				});
	}

	@Override
	public void reloadData() {

	}

	@Override
	public void divisionStandingsResults(
			final ArrayList<StandingModel> standings) {
		// The dialog is dismissed whether or not any rows arrived.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Null or empty results hide the list and show the no-results text instead.
					if (standings != null && standings.size() > 0) {
						standingsAdapter = new StandingsAdapter(standings);
						standingsList.setAdapter(standingsAdapter);
						standingsList.setVisibility(View.VISIBLE);
						noResults.setVisibility(View.GONE);
	
					} else {
						standingsList.setVisibility(View.GONE);
						noResults.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void dataError(String error) {
		Log.e(TAG, "data error - " + error);
		if (getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					new AlertDialog.Builder(getActivity())
					.setTitle("Data Error")
					.setMessage("Unable to retrieve data. Please try again later.")
					.setPositiveButton("OK", null)
					.create().show();
				}
			});
		}

	}

	private void getStandings() {
		// The bounds check covers a stale index, for example 3 against a 3-item list, which takes
		// the else branch and shows the empty view.
		if (selectedDivision < divisions.size()) {
			// Stores the division id, while the standings request below uses the division instance
			// id from getId.
			selectedDivisionId = divisions.get(selectedDivision).getDivision_id();
			Log.d(TAG,
					"division instance - "
							+ divisions.get(selectedDivision).getId());
			currentDivision.setText(divisions.get(selectedDivision)
					.getDivision().getName());
			if (progressDialog != null){
				progressDialog.setMessage("Loading Standings...");
			} else {
				progressDialog = ProgressDialog.show(getActivity(),null,
						"Loading Standings...", false, true);
			}
			// Standings are keyed by both sub-season id and division instance id, and the reply
			// arrives in divisionStandingsResults.
			dataService.prepSportsGetDivisionStandings(
					currentUserSelections.getSub_season_id(), divisions.get(selectedDivision).getId(), this);
		} else {
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (getActivity() != null){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						standingsList.setVisibility(View.GONE);
						noResults.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	/**
	 * Inflates a new row for every getView call without reusing convertView, and loads each team
	 * image asynchronously into that row.
	 */
	private class StandingsAdapter extends BaseAdapter {

		private ArrayList<StandingModel> standings;

		public StandingsAdapter(ArrayList<StandingModel> standings) {
			this.standings = standings;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return standings != null ? standings.size() : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.prep_sports_standings_item,
					null);

			StandingModel standing = standings.get(position);
			final TeamModel team = standing.getTeam_instance().getTeam();

			final TextView t = (TextView) view.findViewById(R.id.itemName);
			t.setText(team.getName());

			TextView r1 = (TextView) view.findViewById(R.id.record1);
			r1.setText(standing.getSecondary_record());

			TextView r2 = (TextView) view.findViewById(R.id.record2);
			// Formats the record as wins-losses-ties, so 5, 2 and 1 become "(5-2-1)".
			r2.setText("(" + standing.getWin_count() + "-"
					+ standing.getLoss_count() + "-" + standing.getTie_count()
					+ ")");

			final ImageView i = (ImageView) view.findViewById(R.id.teamImage);
			// The medium-square thumbnail URL is passed both as the URL and as the load id; a null
			// or empty URL, or a load error, falls back to the banner drawable.
			if (team.getThumbnails().getMedium_square() != null
					&& !"".equals(team.getThumbnails().getMedium_square())) {
				dataService.loadImageFromURL(team.getThumbnails()
						.getMedium_square(),team.getThumbnails().getMedium_square(),
						new ImageLoadedCallback() {
							@Override
							public void imageLoading(String id) {}
							
							@Override
							public void imageLoaded(Bitmap img, String imgUrl) {
								i.setImageBitmap(img);
							}

							@Override
							public void imageLoadedError(String exception) {
								i.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.ngin_banner));
							}
						});
			} else {
				i.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ngin_banner));
			}

			return view;
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the standing's own id, not its position.
			return standings.get(position).getId();
		}

		@Override
		public StandingModel getItem(int position) {
			return standings.get(position);
		}

	}

	@Override
	public void teamLoaded(final TeamModel team) {
		if (getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (progressDialog != null){
						progressDialog.dismiss();					
					}
					// The field is cleared even when no dialog was showing.
					progressDialog = null;
					Intent intent = new Intent(getActivity(),
							TeamActivity.class);
					// TeamActivity receives the team and the current season selections as extras.
					intent.putExtra("prepSportsTeam", team);
					intent.putExtra("prepSportsCurrentSeason", currentUserSelections);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void divisionsLoaded(ArrayList<DivisionInstanceModel> divisions) {
		this.divisions = divisions;
		// With 0, meaning no division shown yet, the index keeps its current value; if the
		// previous id is not in the new list, the old index also stays, and getStandings shows the
		// empty view when that index falls past the end.
		if (selectedDivisionId != 0){
			for (int i = 0; i < this.divisions.size(); i++){
				if (selectedDivisionId == this.divisions.get(i).getDivision_id()){
					selectedDivision = i;
					break;
				}
			}
		}
		if (getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Runs on the UI thread because getStandings updates views.
					getStandings();
				}
			});
		}
	}

}
